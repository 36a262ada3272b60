/*
 * Binds the dialog_select_friend layout, whose root is a CardView, to typed references to three
 * children. inflate inflates the layout and delegates to bind, which checks each child by ID and
 * throws, naming the first one missing.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

public final class DialogSelectFriendBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Private; bind calls it only after all three views were found.
   */
  private DialogSelectFriendBinding(@NonNull CardView rootView,
      @NonNull RecyclerView categoryList, @NonNull TextView headingText,
      @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.categoryList = categoryList;
    this.headingText = headingText;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the CardView root is returned detached and the caller has to attach
    // getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the CardView itself is returned. addView then attaches it
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Assigning id ahead of each lookup lets a break report the first missing view; the checks
    // stop there.
    missingId: {
      id = R.id.category_list;
      RecyclerView categoryList = rootView.findViewById(id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.heading_text;
      TextView headingText = rootView.findViewById(id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView, else it throws ClassCastException.
      return new DialogSelectFriendBinding((CardView) rootView, categoryList, headingText,
          tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
