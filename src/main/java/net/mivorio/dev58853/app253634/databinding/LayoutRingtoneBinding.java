/*
 * Binds the layout_ringtone card layout. inflate builds it and hands the root to bind, which
 * fetches twelve child views by ID in a fixed order and passes them, with the root, to the private
 * constructor. If any lookup fails, bind stops at that view and throws with its resource name, so
 * a returned binding always has every field set. getRoot returns the CardView with its own type,
 * so callers need no cast.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.mivorio.dev58853.app253634.R;

public final class LayoutRingtoneBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as a plain View, so widget-specific methods need a cast by the caller.
   */
  @NonNull
  public final View actionBG;

  @NonNull
  public final View iconBG;

  @NonNull
  public final ImageView imageViewFavHome;

  @NonNull
  public final ImageView pause;

  @NonNull
  public final ImageView play;

  @NonNull
  public final ProgressBar progressbarNew;

  @NonNull
  public final ImageView ringtone;

  @NonNull
  public final ConstraintLayout thiva;

  @NonNull
  public final TextView totalDownlod;

  @NonNull
  public final TextView tvSonglistCat;

  @NonNull
  public final TextView tvSonglistName;

  @NonNull
  public final TextView tvSonglistVie;

  /**
   * Reached only from bind once all twelve views are found; each argument is stored as given.
   */
  private LayoutRingtoneBinding(@NonNull CardView rootView, @NonNull View actionBG,
      @NonNull View iconBG, @NonNull ImageView imageViewFavHome, @NonNull ImageView pause,
      @NonNull ImageView play, @NonNull ProgressBar progressbarNew, @NonNull ImageView ringtone,
      @NonNull ConstraintLayout thiva, @NonNull TextView totalDownlod, @NonNull TextView tvSonglistCat,
      @NonNull TextView tvSonglistName, @NonNull TextView tvSonglistVie) {
    this.rootView = rootView;
    this.actionBG = actionBG;
    this.iconBG = iconBG;
    this.imageViewFavHome = imageViewFavHome;
    this.pause = pause;
    this.play = play;
    this.progressbarNew = progressbarNew;
    this.ringtone = ringtone;
    this.thiva = thiva;
    this.totalDownlod = totalDownlod;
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
  public static LayoutRingtoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the card gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRingtoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the card root itself. Any attaching is done
    // by addView below, so the returned view is the same either way.
    View root = inflater.inflate(R.layout.layout_ringtone, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRingtoneBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Leaving this block early means a view was missing, and id still holds its ID. For example,
    // if the first seven views are found but thiva is not, id is R.id.thiva and nothing after it
    // is looked up.
    missingId: {
      id = R.id.actionBG;
      // findChildViewById searches below the root, not the root itself, and returns null when no
      // view has the ID.
      View actionBG = ViewBindings.findChildViewById(rootView, id);
      if (actionBG == null) {
        break missingId;
      }

      id = R.id.iconBG;
      View iconBG = ViewBindings.findChildViewById(rootView, id);
      if (iconBG == null) {
        break missingId;
      }

      id = R.id.imageView_fav_home;
      ImageView imageViewFavHome = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFavHome == null) {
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

      id = R.id.progressbar_new;
      ProgressBar progressbarNew = ViewBindings.findChildViewById(rootView, id);
      if (progressbarNew == null) {
        break missingId;
      }

      id = R.id.ringtone;
      ImageView ringtone = ViewBindings.findChildViewById(rootView, id);
      if (ringtone == null) {
        break missingId;
      }

      id = R.id.thiva;
      // The declared type fixes the expected class. A view with this ID but a different class
      // fails the implicit cast with ClassCastException rather than reaching the null check.
      ConstraintLayout thiva = ViewBindings.findChildViewById(rootView, id);
      if (thiva == null) {
        break missingId;
      }

      id = R.id.total_downlod;
      TextView totalDownlod = ViewBindings.findChildViewById(rootView, id);
      if (totalDownlod == null) {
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

      // The cast needs the layout root to be a CardView.
      return new LayoutRingtoneBinding((CardView) rootView, actionBG, iconBG, imageViewFavHome,
          pause, play, progressbarNew, ringtone, thiva, totalDownlod, tvSonglistCat, tvSonglistName,
          tvSonglistVie);
    }
    // Converts the numeric ID into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
