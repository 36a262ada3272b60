/*
 * Holds typed references to the views of one itemview_message layout, so callers reach each child
 * through a final field instead of their own findViewById calls. Both inflate overloads end in
 * bind. bind looks up eight children under the root by id, casts the root to RelativeLayout and
 * hands them all to the private constructor. Since bind is the only caller of that constructor, a
 * binding either comes back with every field set or is never created, and the first absent id is
 * named in the exception.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemviewMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final CircleImageView messengerImageView;

  @NonNull
  public final RelativeLayout messengerLayout;

  @NonNull
  public final TextView messengerTextView;

  @NonNull
  public final CircleImageView mineImageView;

  @NonNull
  public final RelativeLayout mineLayout;

  @NonNull
  public final TextView mineMessageTextView;

  @NonNull
  public final TextView mineTextView;

  private ItemviewMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView messageTextView, @NonNull CircleImageView messengerImageView,
      @NonNull RelativeLayout messengerLayout, @NonNull TextView messengerTextView,
      @NonNull CircleImageView mineImageView, @NonNull RelativeLayout mineLayout,
      @NonNull TextView mineMessageTextView, @NonNull TextView mineTextView) {
    this.rootView = rootView;
    this.messageTextView = messageTextView;
    this.messengerImageView = messengerImageView;
    this.messengerLayout = messengerLayout;
    this.messengerTextView = messengerTextView;
    this.mineImageView = mineImageView;
    this.mineLayout = mineLayout;
    this.mineMessageTextView = mineMessageTextView;
    this.mineTextView = mineTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root from its layout
    // attributes, so this suits views that are placed or measured by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the item's own root rather than parent,
    // while parent still supplies layout params; attaching, when asked for, is done by addView
    // below.
    View root = inflater.inflate(R.layout.itemview_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewMessageBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below; only a full set of
    // eight views reaches the return.
    missingId: {
      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.messengerImageView;
      CircleImageView messengerImageView = rootView.findViewById(id);
      if (messengerImageView == null) {
        break missingId;
      }

      id = R.id.messenger_layout;
      RelativeLayout messengerLayout = rootView.findViewById(id);
      if (messengerLayout == null) {
        break missingId;
      }

      id = R.id.messengerTextView;
      TextView messengerTextView = rootView.findViewById(id);
      if (messengerTextView == null) {
        break missingId;
      }

      id = R.id.mineImageView;
      CircleImageView mineImageView = rootView.findViewById(id);
      if (mineImageView == null) {
        break missingId;
      }

      id = R.id.mine_layout;
      RelativeLayout mineLayout = rootView.findViewById(id);
      if (mineLayout == null) {
        break missingId;
      }

      id = R.id.mineMessageTextView;
      TextView mineMessageTextView = rootView.findViewById(id);
      if (mineMessageTextView == null) {
        break missingId;
      }

      id = R.id.mineTextView;
      TextView mineTextView = rootView.findViewById(id);
      if (mineTextView == null) {
        break missingId;
      }

      return new ItemviewMessageBinding((RelativeLayout) rootView, messageTextView,
          messengerImageView, messengerLayout, messengerTextView, mineImageView, mineLayout,
          mineMessageTextView, mineTextView);
    }
    // For example, a missing mineTextView makes getResourceName yield a name of the form
    // package:id/mineTextView, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
