/*
 * Binds the rating_dialog_layout resource, a ScrollView root holding a title, icon, custom rating
 * bar, a button row and its two text-based buttons. Both inflate overloads inflate the tree and
 * pass it to bind. bind resolves the six children by id in a fixed order and throws on the first
 * one that is missing. All references are final once the constructor has run.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kikt.view.CustomRatingBar;

import net.mivorio.dev58853.app253634.R;

public final class RatingDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The negative and positive controls are TextViews, not Buttons. Code that wires clicks must use
   * the view's own listeners, and the layout must keep them as TextViews or the lookup in bind
   * fails its cast.
   */
  @NonNull
  public final TextView dialogRatingButtonNegative;

  @NonNull
  public final TextView dialogRatingButtonPositive;

  @NonNull
  public final LinearLayout dialogRatingButtons;

  @NonNull
  public final ImageView dialogRatingIcon;

  @NonNull
  public final CustomRatingBar dialogRatingRatingBar;

  @NonNull
  public final TextView dialogRatingTitle;

  private RatingDialogLayoutBinding(@NonNull ScrollView rootView,
      @NonNull TextView dialogRatingButtonNegative, @NonNull TextView dialogRatingButtonPositive,
      @NonNull LinearLayout dialogRatingButtons, @NonNull ImageView dialogRatingIcon,
      @NonNull CustomRatingBar dialogRatingRatingBar, @NonNull TextView dialogRatingTitle) {
    this.rootView = rootView;
    this.dialogRatingButtonNegative = dialogRatingButtonNegative;
    this.dialogRatingButtonPositive = dialogRatingButtonPositive;
    this.dialogRatingButtons = dialogRatingButtons;
    this.dialogRatingIcon = dialogRatingIcon;
    this.dialogRatingRatingBar = dialogRatingRatingBar;
    this.dialogRatingTitle = dialogRatingTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the inflater returns the ScrollView root rather than the
    // parent. That root is what bind needs.
    View root = inflater.inflate(R.layout.rating_dialog_layout, parent, false);
    // When attachToParent is true, parent must not be null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingDialogLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // The negative button is checked first and the title last. The reported id is whichever of
    // these is missing first. For example, a layout without the icon and the rating bar reports
    // dialog_rating_icon.
    missingId: {
      id = R.id.dialog_rating_button_negative;
      TextView dialogRatingButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingButtonNegative == null) {
        break missingId;
      }

      id = R.id.dialog_rating_button_positive;
      TextView dialogRatingButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingButtonPositive == null) {
        break missingId;
      }

      id = R.id.dialog_rating_buttons;
      LinearLayout dialogRatingButtons = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingButtons == null) {
        break missingId;
      }

      id = R.id.dialog_rating_icon;
      ImageView dialogRatingIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingIcon == null) {
        break missingId;
      }

      id = R.id.dialog_rating_rating_bar;
      CustomRatingBar dialogRatingRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingRatingBar == null) {
        break missingId;
      }

      id = R.id.dialog_rating_title;
      TextView dialogRatingTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingTitle == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded. The root must be a ScrollView, or this cast
      // throws ClassCastException.
      return new RatingDialogLayoutBinding((ScrollView) rootView, dialogRatingButtonNegative,
          dialogRatingButtonPositive, dialogRatingButtons, dialogRatingIcon, dialogRatingRatingBar,
          dialogRatingTitle);
    }
    // The numeric id becomes its package:type/entry name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
