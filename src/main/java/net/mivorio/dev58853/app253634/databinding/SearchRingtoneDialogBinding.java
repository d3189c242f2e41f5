/*
 * Binds the search_ringtone_dialog layout: a ConstraintLayout root with a card, a text field, a
 * search icon, title and description texts, and search and cancel buttons. Both inflate overloads
 * create the tree and call bind. bind resolves the seven children in a fixed order and throws on
 * the first missing id. The root view and all child references stay fixed after construction.
 */
package net.mivorio.dev58853.app253634.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.mivorio.dev58853.app253634.R;

public final class SearchRingtoneDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView ringtoneDescription;

  @NonNull
  public final TextView ringtoneTitle;

  /**
   * Despite its name, this field is an ImageView, not a search widget. The entered text is read
   * from searchView, an EditText.
   */
  @NonNull
  public final ImageView search;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final CardView searchRingtoneBlock;

  @NonNull
  public final EditText searchView;

  private SearchRingtoneDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelBtn, @NonNull TextView ringtoneDescription,
      @NonNull TextView ringtoneTitle, @NonNull ImageView search, @NonNull Button searchBtn,
      @NonNull CardView searchRingtoneBlock, @NonNull EditText searchView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.ringtoneDescription = ringtoneDescription;
    this.ringtoneTitle = ringtoneTitle;
    this.search = search;
    this.searchBtn = searchBtn;
    this.searchRingtoneBlock = searchRingtoneBlock;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchRingtoneDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchRingtoneDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so bind receives the new ConstraintLayout, not the parent. A
    // null parent gives the root no container layout params.
    View root = inflater.inflate(R.layout.search_ringtone_dialog, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchRingtoneDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Ids are checked from cancelBtn to search_view. After a break, id names only the first
    // missing view. For example, if searchBtn and search_view are both absent, searchBtn is
    // reported.
    missingId: {
      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.ringtone_description;
      TextView ringtoneDescription = ViewBindings.findChildViewById(rootView, id);
      if (ringtoneDescription == null) {
        break missingId;
      }

      id = R.id.ringtone_title;
      TextView ringtoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (ringtoneTitle == null) {
        break missingId;
      }

      // This id is the ImageView named search. It is separate from searchBtn and search_view,
      // which are found next.
      id = R.id.search;
      ImageView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.search_ringtone_block;
      CardView searchRingtoneBlock = ViewBindings.findChildViewById(rootView, id);
      if (searchRingtoneBlock == null) {
        break missingId;
      }

      id = R.id.search_view;
      EditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only if all seven children exist. The cast throws ClassCastException when the root
      // is not a ConstraintLayout.
      return new SearchRingtoneDialogBinding((ConstraintLayout) rootView, cancelBtn,
          ringtoneDescription, ringtoneTitle, search, searchBtn, searchRingtoneBlock, searchView);
    }
    // The id is turned into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
