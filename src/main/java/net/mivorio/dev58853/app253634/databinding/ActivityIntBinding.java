/*
 * Wraps the activity_int layout, giving typed, non-null access to its button and toolbar. The
 * inflate overloads build the layout and hand its root to bind, which either returns a full
 * binding or throws naming the missing id.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.mivorio.dev58853.app253634.R;

public final class ActivityIntBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final Toolbar toolbar;

  private ActivityIntBinding(@NonNull RelativeLayout rootView, @NonNull Button btn,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btn = btn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; parent only supplies layout params, and attaching
    // happens below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_int, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn is checked before toolbar, so if both are absent the error names btn.
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityIntBinding((RelativeLayout) rootView, btn, toolbar);
    }
    // Turns the id left in id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
