/*
 * Wraps the activity_editor_cutter layout so callers get typed, non-null references to its editor
 * controls, waveform, markers, text labels and containers without their own lookups. Callers
 * either inflate the layout through one of the inflate overloads or pass an already inflated root
 * to bind. Both routes end in bind, which resolves every view id in a fixed order and builds the
 * binding only when all of them exist. If any view is absent, bind throws instead of returning a
 * partly filled object, so a binding instance always has every field set.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.SoundEditor.MarkerView;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.CustomButton;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.CustomTextView;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.PlayPauseView;

import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.cutter.SoundEditor.WaveformView;

public final class ActivityEditorCutterBinding implements ViewBinding {
  /**
   * Holds the inflated layout's top view; bind casts the given root to RelativeLayout, so the
   * layout must have one at its top.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is the view bind found under the root for the matching id; all are
   * final and set once by the constructor, so callers may use them without null checks.
   */
  @NonNull
  public final CustomButton ButtonDone;

  @NonNull
  public final LinearLayout EditorAlarm;

  @NonNull
  public final LinearLayout EditorContacts;

  @NonNull
  public final LinearLayout EditorNotification;

  @NonNull
  public final LinearLayout EditorRingtone;

  @NonNull
  public final LinearLayout EditorSave;

  @NonNull
  public final CustomTextView EditorSongTitle;

  @NonNull
  public final PlayPauseView PlayPauseView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout bannerContainer;

  @NonNull
  public final LinearLayout editorContainer;

  @NonNull
  public final MarkerView endmarker;

  @NonNull
  public final CustomTextView endtext;

  @NonNull
  public final ImageView imageCancel;

  @NonNull
  public final CustomTextView markEnd;

  @NonNull
  public final CustomTextView markStart;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final MarkerView startmarker;

  @NonNull
  public final CustomTextView starttext;

  @NonNull
  public final WaveformView waveform;

  @NonNull
  public final TextView zoomIn;

  @NonNull
  public final TextView zoomOut;

  /**
   * Private so the only way to build an instance is through bind, after every lookup has returned
   * a non-null view.
   */
  private ActivityEditorCutterBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomButton ButtonDone, @NonNull LinearLayout EditorAlarm,
      @NonNull LinearLayout EditorContacts, @NonNull LinearLayout EditorNotification,
      @NonNull LinearLayout EditorRingtone, @NonNull LinearLayout EditorSave,
      @NonNull CustomTextView EditorSongTitle, @NonNull PlayPauseView PlayPauseView,
      @NonNull Button backButton, @NonNull LinearLayout bannerContainer,
      @NonNull LinearLayout editorContainer, @NonNull MarkerView endmarker,
      @NonNull CustomTextView endtext, @NonNull ImageView imageCancel,
      @NonNull CustomTextView markEnd, @NonNull CustomTextView markStart,
      @NonNull LinearLayout optionsContainer, @NonNull MarkerView startmarker,
      @NonNull CustomTextView starttext, @NonNull WaveformView waveform, @NonNull TextView zoomIn,
      @NonNull TextView zoomOut) {
    this.rootView = rootView;
    this.ButtonDone = ButtonDone;
    this.EditorAlarm = EditorAlarm;
    this.EditorContacts = EditorContacts;
    this.EditorNotification = EditorNotification;
    this.EditorRingtone = EditorRingtone;
    this.EditorSave = EditorSave;
    this.EditorSongTitle = EditorSongTitle;
    this.PlayPauseView = PlayPauseView;
    this.backButton = backButton;
    this.bannerContainer = bannerContainer;
    this.editorContainer = editorContainer;
    this.endmarker = endmarker;
    this.endtext = endtext;
    this.imageCancel = imageCancel;
    this.markEnd = markEnd;
    this.markStart = markStart;
    this.optionsContainer = optionsContainer;
    this.startmarker = startmarker;
    this.starttext = starttext;
    this.waveform = waveform;
    this.zoomIn = zoomIn;
    this.zoomOut = zoomOut;
  }

  /**
   * Returns the same root object that was bound, so passing it to setContentView shows exactly the
   * views these fields refer to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent
   * container.
   */
  @NonNull
  public static ActivityEditorCutterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditorCutterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attaching is wanted, so the inflater only uses parent for
    // layout params and the add happens once, below.
    View root = inflater.inflate(R.layout.activity_editor_cutter, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, since addView is called
    // on it directly and a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any view missing from the inflated layout makes bind throw, so this method never returns a
    // partial binding.
    return bind(root);
  }

  /**
   * Resolves each required id under rootView in turn and returns a full binding, or throws naming
   * the first id that is missing.
   */
  @NonNull
  public static ActivityEditorCutterBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the error
    // path; a normal run leaves through the return inside it.
    missingId: {
      // Ids are checked in this order, so only the first missing one is reported even if several
      // are absent.
      id = R.id.Button_Done;
      // The result type is inferred from the variable, so a view with this id but another class
      // throws ClassCastException instead of returning null.
      CustomButton ButtonDone = ViewBindings.findChildViewById(rootView, id);
      if (ButtonDone == null) {
        break missingId;
      }

      id = R.id.Editor_Alarm;
      LinearLayout EditorAlarm = ViewBindings.findChildViewById(rootView, id);
      if (EditorAlarm == null) {
        break missingId;
      }

      id = R.id.Editor_Contacts;
      LinearLayout EditorContacts = ViewBindings.findChildViewById(rootView, id);
      if (EditorContacts == null) {
        break missingId;
      }

      id = R.id.Editor_Notification;
      LinearLayout EditorNotification = ViewBindings.findChildViewById(rootView, id);
      if (EditorNotification == null) {
        break missingId;
      }

      id = R.id.Editor_Ringtone;
      LinearLayout EditorRingtone = ViewBindings.findChildViewById(rootView, id);
      if (EditorRingtone == null) {
        break missingId;
      }

      id = R.id.Editor_Save;
      LinearLayout EditorSave = ViewBindings.findChildViewById(rootView, id);
      if (EditorSave == null) {
        break missingId;
      }

      id = R.id.Editor_song_title;
      CustomTextView EditorSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (EditorSongTitle == null) {
        break missingId;
      }

      id = R.id.Play_Pause_View;
      PlayPauseView PlayPauseView = ViewBindings.findChildViewById(rootView, id);
      if (PlayPauseView == null) {
        break missingId;
      }

      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.banner_container;
      LinearLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.editor_container;
      LinearLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.endmarker;
      MarkerView endmarker = ViewBindings.findChildViewById(rootView, id);
      if (endmarker == null) {
        break missingId;
      }

      id = R.id.endtext;
      CustomTextView endtext = ViewBindings.findChildViewById(rootView, id);
      if (endtext == null) {
        break missingId;
      }

      id = R.id.image_Cancel;
      ImageView imageCancel = ViewBindings.findChildViewById(rootView, id);
      if (imageCancel == null) {
        break missingId;
      }

      id = R.id.mark_end;
      CustomTextView markEnd = ViewBindings.findChildViewById(rootView, id);
      if (markEnd == null) {
        break missingId;
      }

      id = R.id.mark_start;
      CustomTextView markStart = ViewBindings.findChildViewById(rootView, id);
      if (markStart == null) {
        break missingId;
      }

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.startmarker;
      MarkerView startmarker = ViewBindings.findChildViewById(rootView, id);
      if (startmarker == null) {
        break missingId;
      }

      id = R.id.starttext;
      CustomTextView starttext = ViewBindings.findChildViewById(rootView, id);
      if (starttext == null) {
        break missingId;
      }

      id = R.id.waveform;
      WaveformView waveform = ViewBindings.findChildViewById(rootView, id);
      if (waveform == null) {
        break missingId;
      }

      id = R.id.zoom_in;
      TextView zoomIn = ViewBindings.findChildViewById(rootView, id);
      if (zoomIn == null) {
        break missingId;
      }

      id = R.id.zoom_out;
      TextView zoomOut = ViewBindings.findChildViewById(rootView, id);
      if (zoomOut == null) {
        break missingId;
      }

      // The cast needs the root to be a RelativeLayout; any other root type throws
      // ClassCastException even when every child was found.
      return new ActivityEditorCutterBinding((RelativeLayout) rootView, ButtonDone, EditorAlarm,
          EditorContacts, EditorNotification, EditorRingtone, EditorSave, EditorSongTitle,
          PlayPauseView, backButton, bannerContainer, editorContainer, endmarker, endtext,
          imageCancel, markEnd, markStart, optionsContainer, startmarker, starttext, waveform,
          zoomIn, zoomOut);
    }
    // Example: if only Editor_Contacts is absent, id still holds R.id.Editor_Contacts, and
    // getResourceName gives a name ending in ":id/Editor_Contacts".
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view as NullPointerException with the full resource name appended to the
    // fixed message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
