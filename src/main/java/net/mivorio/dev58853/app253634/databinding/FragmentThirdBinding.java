/*
 * Binds fragment_third: inflate builds the view tree and passes it to bind, which looks up the
 * buttons and wraps them with the root in a binding whose fields never change.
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

/**
 * Holds the two buttons of fragment_third, both non-null. bind throws if either is absent.
 */
public final class FragmentThirdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button thirdNextButton;

  @NonNull
  public final Button thirdNextButton2;

  private FragmentThirdBinding(@NonNull LinearLayout rootView, @NonNull Button thirdNextButton,
      @NonNull Button thirdNextButton2) {
    this.rootView = rootView;
    this.thirdNextButton = thirdNextButton;
    this.thirdNextButton2 = thirdNextButton2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThirdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards makes root the layout's own
    // top view, not the parent, which is what bind and getRoot need.
    View root = inflater.inflate(R.layout.fragment_third, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThirdBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID looked up, so breaking out of the block reports the view that
    // was missing.
    missingId: {
      id = R.id.third_next_button;
      Button thirdNextButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdNextButton == null) {
        break missingId;
      }

      id = R.id.third_next_button2;
      Button thirdNextButton2 = ViewBindings.findChildViewById(rootView, id);
      if (thirdNextButton2 == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a LinearLayout; any other type throws
      // ClassCastException.
      return new FragmentThirdBinding((LinearLayout) rootView, thirdNextButton, thirdNextButton2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
