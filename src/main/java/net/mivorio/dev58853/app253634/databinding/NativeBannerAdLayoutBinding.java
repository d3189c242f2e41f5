/*
 * Gives typed access to the views of the native_banner_ad_layout resource: title, social context,
 * sponsored label, call-to-action button, icon view and choices container. Both inflate overloads
 * build the tree and pass it to bind. bind resolves the six children by id in a fixed order and
 * throws on the first one that is absent. Unlike the full native ad binding, no field aliases the
 * root view.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.ads.MediaView;

import net.mivorio.dev58853.app253634.R;

public final class NativeBannerAdLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is typed as RelativeLayout, so the view with this id in the banner layout must be a
   * RelativeLayout. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout adChoicesContainer;

  @NonNull
  public final Button nativeAdCallToAction;

  @NonNull
  public final TextView nativeAdSocialContext;

  @NonNull
  public final TextView nativeAdSponsoredLabel;

  @NonNull
  public final TextView nativeAdTitle;

  @NonNull
  public final MediaView nativeIconView;

  private NativeBannerAdLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout adChoicesContainer, @NonNull Button nativeAdCallToAction,
      @NonNull TextView nativeAdSocialContext, @NonNull TextView nativeAdSponsoredLabel,
      @NonNull TextView nativeAdTitle, @NonNull MediaView nativeIconView) {
    this.rootView = rootView;
    this.adChoicesContainer = adChoicesContainer;
    this.nativeAdCallToAction = nativeAdCallToAction;
    this.nativeAdSocialContext = nativeAdSocialContext;
    this.nativeAdSponsoredLabel = nativeAdSponsoredLabel;
    this.nativeAdTitle = nativeAdTitle;
    this.nativeIconView = nativeIconView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeBannerAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeBannerAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the root by hand keeps the inflated root as the value
    // passed to bind. The parent, when present, still provides the layout params.
    View root = inflater.inflate(R.layout.native_banner_ad_layout, parent, false);
    // If attachToParent is true with a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeBannerAdLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run from the choices container to the icon view. After a break, id names only the
    // first missing view. For example, if the social context and title are both gone,
    // native_ad_social_context is the one reported.
    missingId: {
      id = R.id.ad_choices_container;
      RelativeLayout adChoicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (adChoicesContainer == null) {
        break missingId;
      }

      id = R.id.native_ad_call_to_action;
      Button nativeAdCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdCallToAction == null) {
        break missingId;
      }

      id = R.id.native_ad_social_context;
      TextView nativeAdSocialContext = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdSocialContext == null) {
        break missingId;
      }

      id = R.id.native_ad_sponsored_label;
      TextView nativeAdSponsoredLabel = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdSponsoredLabel == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      TextView nativeAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      id = R.id.native_icon_view;
      MediaView nativeIconView = ViewBindings.findChildViewById(rootView, id);
      if (nativeIconView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all six
      // children were found.
      return new NativeBannerAdLayoutBinding((LinearLayout) rootView, adChoicesContainer,
          nativeAdCallToAction, nativeAdSocialContext, nativeAdSponsoredLabel, nativeAdTitle,
          nativeIconView);
    }
    // The id is resolved to its resource name so the message shows a readable name, not a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
