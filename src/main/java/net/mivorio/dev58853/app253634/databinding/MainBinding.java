/*
 * Binds the main layout. inflate builds it and hands the RelativeLayout root to bind, which finds
 * six views by ID in a fixed order: two LinearLayouts, a RelativeLayout, a TabLayout, a Toolbar
 * and a ViewPager. The private constructor stores them with the root. bind throws on the first
 * view it cannot find, so a returned binding never has a null field.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.mivorio.dev58853.app253634.R;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final LinearLayout mainActivityNativeContainer;

  @NonNull
  public final RelativeLayout mainBanner;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * This is the appcompat Toolbar, not the framework one. A toolbar view of the other class under
   * this ID fails the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only bind calls this, once all six views are found.
   */
  private MainBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout adView,
      @NonNull LinearLayout mainActivityNativeContainer, @NonNull RelativeLayout mainBanner,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.adView = adView;
    this.mainActivityNativeContainer = mainActivityNativeContainer;
    this.mainBanner = mainBanner;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // inflate returns the root itself because attachToRoot is false. Attaching, when asked for,
    // happens through addView below.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first failed lookup breaks out with id still set to its ID. For example, if tab_layout
    // is missing, the error names tab_layout, and toolbar and view_pager are never searched.
    missingId: {
      id = R.id.adView;
      // findChildViewById searches below the root and returns null when no descendant has the ID.
      LinearLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.main_activity_native_container;
      LinearLayout mainActivityNativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainActivityNativeContainer == null) {
        break missingId;
      }

      id = R.id.main_banner;
      RelativeLayout mainBanner = ViewBindings.findChildViewById(rootView, id);
      if (mainBanner == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout or this cast throws ClassCastException.
      return new MainBinding((RelativeLayout) rootView, adView, mainActivityNativeContainer,
          mainBanner, tabLayout, toolbar, viewPager);
    }
    // getResourceName gives the readable name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
