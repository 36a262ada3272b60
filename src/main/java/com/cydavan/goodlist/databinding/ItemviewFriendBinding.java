/*
 * Binds the itemview_friend layout: a RelativeLayout root and six children, among them a CheckBox,
 * two ImageViews, a CircleImageView and a FrameLayout. inflate inflates the layout and delegates
 * to bind. bind checks the children by ID in a fixed order and throws, naming the first missing
 * one; otherwise it builds an object whose final fields keep those references.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemviewFriendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbFriend;

  @NonNull
  public final ImageView ivMsg;

  @NonNull
  public final TextView userName;

  @NonNull
  public final CircleImageView userProfile;

  @NonNull
  public final FrameLayout userProfileImageViewLayout;

  @NonNull
  public final ImageView userStatus;

  /**
   * Only bind calls this, after all six lookups succeeded, so no field is null.
   */
  private ItemviewFriendBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbFriend,
      @NonNull ImageView ivMsg, @NonNull TextView userName, @NonNull CircleImageView userProfile,
      @NonNull FrameLayout userProfileImageViewLayout, @NonNull ImageView userStatus) {
    this.rootView = rootView;
    this.cbFriend = cbFriend;
    this.ivMsg = ivMsg;
    this.userName = userName;
    this.userProfile = userProfile;
    this.userProfileImageViewLayout = userProfileImageViewLayout;
    this.userStatus = userStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no parent LayoutParams, so the layout_ sizes on its root in
    // the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToParent false, the row gets the parent's LayoutParams but stays
    // unattached. That is the form a RecyclerView adapter needs, because the RecyclerView adds the
    // view itself; true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.itemview_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so the break from the first null lookup leaves that ID
    // for the exception.
    missingId: {
      id = R.id.cb_friend;
      CheckBox cbFriend = rootView.findViewById(id);
      if (cbFriend == null) {
        break missingId;
      }

      id = R.id.iv_msg;
      ImageView ivMsg = rootView.findViewById(id);
      if (ivMsg == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userProfile;
      // A view of another class under userProfile throws ClassCastException on this assignment,
      // not the missing-view error.
      CircleImageView userProfile = rootView.findViewById(id);
      if (userProfile == null) {
        break missingId;
      }

      id = R.id.userProfileImageView_layout;
      FrameLayout userProfileImageViewLayout = rootView.findViewById(id);
      if (userProfileImageViewLayout == null) {
        break missingId;
      }

      id = R.id.user_status;
      ImageView userStatus = rootView.findViewById(id);
      if (userStatus == null) {
        break missingId;
      }

      return new ItemviewFriendBinding((RelativeLayout) rootView, cbFriend, ivMsg, userName,
          userProfile, userProfileImageViewLayout, userStatus);
    }
    // The resource name (e.g. ending in :id/user_status) makes the message identify the view
    // instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
