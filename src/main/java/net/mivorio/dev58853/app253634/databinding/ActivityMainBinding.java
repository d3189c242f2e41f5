/*
 * Wraps the activity_main layout, whose root is a DrawerLayout holding image views, row layouts
 * and a NavigationView. The inflate overloads create the view tree and pass its root to bind,
 * which looks up each required id in order. The root itself also fills the drawerLayout field, so
 * it is never searched for. A binding is built only when every child lookup succeeds; otherwise
 * bind throws with the name of the first missing id.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import net.mivorio.dev58853.app253634.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Holds the top DrawerLayout; getRoot returns it and it is the same object as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView, cast in bind, so closing or opening the drawer through either
   * reference acts on one view.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imgChristianMusic;

  @NonNull
  public final ImageView imgCountryMusic;

  @NonNull
  public final ImageView imgMusicPopularSong;

  @NonNull
  public final ImageView imgOldPhone;

  @NonNull
  public final ImageView imgRapMusic;

  @NonNull
  public final ImageView imgTodayHit;

  @NonNull
  public final LinearLayout layChristianMusic;

  @NonNull
  public final LinearLayout layCountryMusic;

  @NonNull
  public final LinearLayout layMusicPopularSong;

  @NonNull
  public final LinearLayout layOldPhone;

  @NonNull
  public final LinearLayout layRapMusic;

  @NonNull
  public final LinearLayout layTodayHit;

  @NonNull
  public final NavigationView navView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView imgChristianMusic, @NonNull ImageView imgCountryMusic,
      @NonNull ImageView imgMusicPopularSong, @NonNull ImageView imgOldPhone,
      @NonNull ImageView imgRapMusic, @NonNull ImageView imgTodayHit,
      @NonNull LinearLayout layChristianMusic, @NonNull LinearLayout layCountryMusic,
      @NonNull LinearLayout layMusicPopularSong, @NonNull LinearLayout layOldPhone,
      @NonNull LinearLayout layRapMusic, @NonNull LinearLayout layTodayHit,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.imgChristianMusic = imgChristianMusic;
    this.imgCountryMusic = imgCountryMusic;
    this.imgMusicPopularSong = imgMusicPopularSong;
    this.imgOldPhone = imgOldPhone;
    this.imgRapMusic = imgRapMusic;
    this.imgTodayHit = imgTodayHit;
    this.layChristianMusic = layChristianMusic;
    this.layCountryMusic = layCountryMusic;
    this.layMusicPopularSong = layMusicPopularSong;
    this.layOldPhone = layOldPhone;
    this.layRapMusic = layRapMusic;
    this.layTodayHit = layTodayHit;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches; the parent, if given, only shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root instead of being searched for, so this field can never be the cause of
      // a missing-view error; a root that is not a DrawerLayout throws ClassCastException here
      // before any lookup.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // Image views are checked before the row layouts, so a layout missing both an image and a
      // row reports the image id.
      id = R.id.img_christian_music;
      ImageView imgChristianMusic = ViewBindings.findChildViewById(rootView, id);
      if (imgChristianMusic == null) {
        break missingId;
      }

      id = R.id.img_country_music;
      ImageView imgCountryMusic = ViewBindings.findChildViewById(rootView, id);
      if (imgCountryMusic == null) {
        break missingId;
      }

      id = R.id.img_music_popular_song;
      ImageView imgMusicPopularSong = ViewBindings.findChildViewById(rootView, id);
      if (imgMusicPopularSong == null) {
        break missingId;
      }

      id = R.id.img_old_phone;
      ImageView imgOldPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgOldPhone == null) {
        break missingId;
      }

      id = R.id.img_rap_music;
      ImageView imgRapMusic = ViewBindings.findChildViewById(rootView, id);
      if (imgRapMusic == null) {
        break missingId;
      }

      id = R.id.img_today_hit;
      ImageView imgTodayHit = ViewBindings.findChildViewById(rootView, id);
      if (imgTodayHit == null) {
        break missingId;
      }

      id = R.id.lay_christian_music;
      LinearLayout layChristianMusic = ViewBindings.findChildViewById(rootView, id);
      if (layChristianMusic == null) {
        break missingId;
      }

      id = R.id.lay_country_music;
      LinearLayout layCountryMusic = ViewBindings.findChildViewById(rootView, id);
      if (layCountryMusic == null) {
        break missingId;
      }

      id = R.id.lay_music_popular_song;
      LinearLayout layMusicPopularSong = ViewBindings.findChildViewById(rootView, id);
      if (layMusicPopularSong == null) {
        break missingId;
      }

      id = R.id.lay_old_phone;
      LinearLayout layOldPhone = ViewBindings.findChildViewById(rootView, id);
      if (layOldPhone == null) {
        break missingId;
      }

      id = R.id.lay_rap_music;
      LinearLayout layRapMusic = ViewBindings.findChildViewById(rootView, id);
      if (layRapMusic == null) {
        break missingId;
      }

      id = R.id.lay_today_hit;
      LinearLayout layTodayHit = ViewBindings.findChildViewById(rootView, id);
      if (layTodayHit == null) {
        break missingId;
      }

      // Checked last, so a missing navigation view is reported only when every earlier id was
      // found.
      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // rootView and drawerLayout receive the same root, so both fields point at one DrawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, imgChristianMusic,
          imgCountryMusic, imgMusicPopularSong, imgOldPhone, imgRapMusic, imgTodayHit,
          layChristianMusic, layCountryMusic, layMusicPopularSong, layOldPhone, layRapMusic,
          layTodayHit, navView);
    }
    // Example: if lay_rap_music is absent, id still holds R.id.lay_rap_music and the message ends
    // with its resource name ending in ":id/lay_rap_music".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
