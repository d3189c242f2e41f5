/*
 * Binds the layout_audio_setas layout to typed fields. inflate builds the view tree and passes its
 * root to bind, which looks up six LinearLayout children by ID and gives them, with the root, to
 * the private constructor. Callers either inflate a new tree or bind one they already hold, then
 * read the public fields or getRoot. A binding exists only if bind found every view, so no field
 * is ever null.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.mivorio.dev58853.app253634.R;

public final class LayoutAudioSetasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final LinearLayout llRingtoneMaker;

  @NonNull
  public final LinearLayout llSetAlarm;

  @NonNull
  public final LinearLayout llSetContactRingtone;

  @NonNull
  public final LinearLayout llSetNoti;

  @NonNull
  public final LinearLayout llSetRing;

  /**
   * Only bind calls this, after every view has been checked, so the stored references need no null
   * checks later.
   */
  private LayoutAudioSetasBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDownload, @NonNull LinearLayout llRingtoneMaker,
      @NonNull LinearLayout llSetAlarm, @NonNull LinearLayout llSetContactRingtone,
      @NonNull LinearLayout llSetNoti, @NonNull LinearLayout llSetRing) {
    this.rootView = rootView;
    this.llDownload = llDownload;
    this.llRingtoneMaker = llRingtoneMaker;
    this.llSetAlarm = llSetAlarm;
    this.llSetContactRingtone = llSetContactRingtone;
    this.llSetNoti = llSetNoti;
    this.llSetRing = llSetRing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAudioSetasBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAudioSetasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the root itself rather than
    // the parent. The parent, if given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.layout_audio_setas, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAudioSetasBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup writes its ID to id first, so a break leaves id naming the first view not found,
    // and later IDs go unchecked. For example, if ll_download is found but ll_ringtone_maker is
    // not, the error names ll_ringtone_maker.
    missingId: {
      id = R.id.ll_download;
      LinearLayout llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }

      id = R.id.ll_ringtone_maker;
      LinearLayout llRingtoneMaker = ViewBindings.findChildViewById(rootView, id);
      if (llRingtoneMaker == null) {
        break missingId;
      }

      id = R.id.ll_set_alarm;
      LinearLayout llSetAlarm = ViewBindings.findChildViewById(rootView, id);
      if (llSetAlarm == null) {
        break missingId;
      }

      id = R.id.ll_set_contact_ringtone;
      LinearLayout llSetContactRingtone = ViewBindings.findChildViewById(rootView, id);
      if (llSetContactRingtone == null) {
        break missingId;
      }

      id = R.id.ll_set_noti;
      LinearLayout llSetNoti = ViewBindings.findChildViewById(rootView, id);
      if (llSetNoti == null) {
        break missingId;
      }

      id = R.id.ll_set_ring;
      LinearLayout llSetRing = ViewBindings.findChildViewById(rootView, id);
      if (llSetRing == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new LayoutAudioSetasBinding((LinearLayout) rootView, llDownload, llRingtoneMaker,
          llSetAlarm, llSetContactRingtone, llSetNoti, llSetRing);
    }
    // getResourceName turns the int ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
