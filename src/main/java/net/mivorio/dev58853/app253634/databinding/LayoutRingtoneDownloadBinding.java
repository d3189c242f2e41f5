/*
 * Binds the layout_ringtone_download card layout. inflate builds the tree and calls bind, which
 * looks up ten child views by ID in declaration order and constructs the binding only when all are
 * present. A missing view ends the lookups and raises a NullPointerException naming it. The root
 * is kept as a CardView and returned typed by getRoot.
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

public final class LayoutRingtoneDownloadBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Declared as a plain View, so callers cast it themselves for anything beyond View methods.
   */
  @NonNull
  public final View actionBG;

  @NonNull
  public final View iconBG;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final ImageView pause;

  @NonNull
  public final ImageView play;

  @NonNull
  public final ImageView ringtone;

  @NonNull
  public final ConstraintLayout thiva;

  @NonNull
  public final TextView tvSonglistCat;

  @NonNull
  public final TextView tvSonglistName;

  @NonNull
  public final TextView tvSonglistVie;

  /**
   * Called only from bind after all ten lookups succeed; the references are stored unchanged.
   */
  private LayoutRingtoneDownloadBinding(@NonNull CardView rootView, @NonNull View actionBG,
      @NonNull View iconBG, @NonNull ImageView ivOption, @NonNull ImageView pause,
      @NonNull ImageView play, @NonNull ImageView ringtone, @NonNull ConstraintLayout thiva,
      @NonNull TextView tvSonglistCat, @NonNull TextView tvSonglistName,
      @NonNull TextView tvSonglistVie) {
    this.rootView = rootView;
    this.actionBG = actionBG;
    this.iconBG = iconBG;
    this.ivOption = ivOption;
    this.pause = pause;
    this.play = play;
    this.ringtone = ringtone;
    this.thiva = thiva;
    this.tvSonglistCat = tvSonglistCat;
    this.tvSonglistName = tvSonglistName;
    this.tvSonglistVie = tvSonglistVie;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRingtoneDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent gives the root no parent layout params and keeps it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRingtoneDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the card itself. The parent, if any, only shapes
    // its layout params until addView runs.
    View root = inflater.inflate(R.layout.layout_ringtone_download, parent, false);
    if (attachToParent) {
      // attachToParent requires a non-null parent; otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRingtoneDownloadBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // id is assigned before each lookup, so on a break it identifies the first absent view. For
    // example, if iv_option is missing, id is R.id.iv_option and pause and the later views are
    // never searched.
    missingId: {
      id = R.id.actionBG;
      // findChildViewById searches the root's descendants and returns null when none has the ID.
      View actionBG = ViewBindings.findChildViewById(rootView, id);
      if (actionBG == null) {
        break missingId;
      }

      id = R.id.iconBG;
      View iconBG = ViewBindings.findChildViewById(rootView, id);
      if (iconBG == null) {
        break missingId;
      }

      id = R.id.iv_option;
      ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageView pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.ringtone;
      ImageView ringtone = ViewBindings.findChildViewById(rootView, id);
      if (ringtone == null) {
        break missingId;
      }

      id = R.id.thiva;
      // A view with this ID that is not a ConstraintLayout fails the implicit cast with
      // ClassCastException instead of the null check.
      ConstraintLayout thiva = ViewBindings.findChildViewById(rootView, id);
      if (thiva == null) {
        break missingId;
      }

      id = R.id.tv_songlist_cat;
      TextView tvSonglistCat = ViewBindings.findChildViewById(rootView, id);
      if (tvSonglistCat == null) {
        break missingId;
      }

      id = R.id.tv_songlist_name;
      TextView tvSonglistName = ViewBindings.findChildViewById(rootView, id);
      if (tvSonglistName == null) {
        break missingId;
      }

      id = R.id.tv_songlist_vie;
      TextView tvSonglistVie = ViewBindings.findChildViewById(rootView, id);
      if (tvSonglistVie == null) {
        break missingId;
      }

      // The layout root must be a CardView for this cast to succeed.
      return new LayoutRingtoneDownloadBinding((CardView) rootView, actionBG, iconBG, ivOption,
          pause, play, ringtone, thiva, tvSonglistCat, tvSonglistName, tvSonglistVie);
    }
    // The int ID is turned into its resource name so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
