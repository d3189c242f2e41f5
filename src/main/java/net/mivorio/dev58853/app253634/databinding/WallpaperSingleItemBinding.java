/*
 * Binds the wallpaper_single_item layout, a CardView holding a constraint layout with an image
 * view and two text views. inflate creates the tree and passes it to bind. bind resolves the four
 * children by id and throws on the first one that is missing. The root is exposed both through
 * getRoot and as a public field.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.mivorio.dev58853.app253634.R;

public final class WallpaperSingleItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This is the same object as the root. bind casts the root itself rather than searching for a
   * child.
   */
  @NonNull
  public final CardView parentCardView;

  @NonNull
  public final ConstraintLayout parentContsraint;

  @NonNull
  public final TextView singleImageTitle;

  @NonNull
  public final TextView singleImageUserName;

  @NonNull
  public final ImageView singleItemImageview;

  private WallpaperSingleItemBinding(@NonNull CardView rootView, @NonNull CardView parentCardView,
      @NonNull ConstraintLayout parentContsraint, @NonNull TextView singleImageTitle,
      @NonNull TextView singleImageUserName, @NonNull ImageView singleItemImageview) {
    this.rootView = rootView;
    this.parentCardView = parentCardView;
    this.parentContsraint = parentContsraint;
    this.singleImageTitle = singleImageTitle;
    this.singleImageUserName = singleImageUserName;
    this.singleItemImageview = singleItemImageview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wallpaper_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperSingleItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a non-CardView root throws ClassCastException before
      // any missing-id error can be reported.
      CardView parentCardView = (CardView) rootView;

      // Lookups go from the constraint layout to the image view. After a break, id holds the first
      // missing one. For example, if the title and the image view are both gone,
      // single_image_title is reported.
      id = R.id.parentContsraint;
      ConstraintLayout parentContsraint = ViewBindings.findChildViewById(rootView, id);
      if (parentContsraint == null) {
        break missingId;
      }

      id = R.id.single_image_title;
      TextView singleImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (singleImageTitle == null) {
        break missingId;
      }

      id = R.id.single_image_user_name;
      TextView singleImageUserName = ViewBindings.findChildViewById(rootView, id);
      if (singleImageUserName == null) {
        break missingId;
      }

      id = R.id.single_item_imageview;
      ImageView singleItemImageview = ViewBindings.findChildViewById(rootView, id);
      if (singleItemImageview == null) {
        break missingId;
      }

      // Only reached when all four children were found. The root and parentCardView are passed as
      // the same CardView.
      return new WallpaperSingleItemBinding((CardView) rootView, parentCardView, parentContsraint,
          singleImageTitle, singleImageUserName, singleItemImageview);
    }
    // getResourceName turns the numeric id into its readable name for the message. An id without a
    // name throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
