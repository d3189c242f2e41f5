/*
 * Wraps the activity_main_cutter layout, giving typed access to its root LinearLayout, a
 * FrameLayout container and a toolbar. The inflate overloads build the view tree and pass its root
 * to bind. bind reuses the root for the drawerLayout field and searches for the other two ids in
 * order. It returns a full binding, or throws naming the first missing id.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.mivorio.dev58853.app253634.R;

public final class ActivityMainCutterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a LinearLayout and filled with the root itself, so it and rootView are one object.
   */
  @NonNull
  public final LinearLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final Toolbar toolbarCutter;

  private ActivityMainCutterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drawerLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull Toolbar toolbarCutter) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.toolbarCutter = toolbarCutter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainCutterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainCutterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main_cutter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainCutterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Reuses the root instead of looking it up, so a root that is not a LinearLayout throws
      // ClassCastException before any child lookup.
      LinearLayout drawerLayout = (LinearLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_cutter;
      Toolbar toolbarCutter = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCutter == null) {
        break missingId;
      }

      // rootView and drawerLayout both receive the same root; only fragmentContainer and
      // toolbarCutter came from lookups.
      return new ActivityMainCutterBinding((LinearLayout) rootView, drawerLayout, fragmentContainer,
          toolbarCutter);
    }
    // id still holds whichever of fragment_container or toolbar_cutter was not found, and its
    // resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
