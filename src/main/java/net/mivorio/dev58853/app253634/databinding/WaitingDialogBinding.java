/*
 * Wraps the waiting_dialog layout, whose only bound view is its CardView root. inflate builds the
 * tree and passes it to bind, which just checks and casts the root. No child ids are looked up.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import net.mivorio.dev58853.app253634.R;

public final class WaitingDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private WaitingDialogBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so the CardView itself is returned and passed to
    // bind. It is added to parent only on request.
    View root = inflater.inflate(R.layout.waiting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitingDialogBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so this explicit check gives a
    // NullPointerException named rootView instead of a failure later on.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any CardView is accepted because nothing inside it is required. A non-CardView root throws
    // ClassCastException.
    return new WaitingDialogBinding((CardView) rootView);
  }
}
