/*
 * Binds the nav_header_main layout, whose only required child is one button. inflate builds the
 * tree and hands it to bind. bind looks the button up by id and throws, naming the id, if it is
 * absent. The root must be a LinearLayout.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.mivorio.dev58853.app253634.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button aboutCloseButton1;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull Button aboutCloseButton1) {
    this.rootView = rootView;
    this.aboutCloseButton1 = aboutCloseButton1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so the returned root is the header itself. Attaching
    // happens separately, and only when asked for, which requires a non-null parent.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // There is just one lookup, so a break always means about_close_button_1 is missing.
    missingId: {
      id = R.id.about_close_button_1;
      Button aboutCloseButton1 = ViewBindings.findChildViewById(rootView, id);
      if (aboutCloseButton1 == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root view is not a LinearLayout.
      return new NavHeaderMainBinding((LinearLayout) rootView, aboutCloseButton1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
