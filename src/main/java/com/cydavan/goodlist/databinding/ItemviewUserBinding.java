/*
 * Binds the itemview_user layout, rooted at a RelativeLayout, to typed fields for a status text,
 * an online status image, a circular profile image, a FrameLayout and a user name text. Both
 * inflate overloads reach bind. bind resolves five child ids beneath the root and passes them,
 * with the cast root, to the private constructor. A binding is only ever built with all five
 * children found; otherwise bind throws naming the first missing id.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemviewUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnStatus;

  @NonNull
  public final ImageView idOnlineStatus;

  @NonNull
  public final CircleImageView userProfileImageView;

  @NonNull
  public final FrameLayout userProfileImageViewLayout;

  @NonNull
  public final TextView userTextView;

  /**
   * Only bind calls this constructor, and it stores references without checking them, relying on
   * bind's null checks.
   */
  private ItemviewUserBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnStatus,
      @NonNull ImageView idOnlineStatus, @NonNull CircleImageView userProfileImageView,
      @NonNull FrameLayout userProfileImageViewLayout, @NonNull TextView userTextView) {
    this.rootView = rootView;
    this.btnStatus = btnStatus;
    this.idOnlineStatus = idOnlineStatus;
    this.userProfileImageView = userProfileImageView;
    this.userProfileImageViewLayout = userProfileImageViewLayout;
    this.userTextView = userTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root has no layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.itemview_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewUserBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_status;
      TextView btnStatus = rootView.findViewById(id);
      if (btnStatus == null) {
        break missingId;
      }

      id = R.id.id_online_status;
      // The field type is ImageView, so any ImageView subclass found under id_online_status is
      // accepted here.
      ImageView idOnlineStatus = rootView.findViewById(id);
      if (idOnlineStatus == null) {
        break missingId;
      }

      id = R.id.userProfileImageView;
      CircleImageView userProfileImageView = rootView.findViewById(id);
      if (userProfileImageView == null) {
        break missingId;
      }

      id = R.id.userProfileImageView_layout;
      FrameLayout userProfileImageViewLayout = rootView.findViewById(id);
      if (userProfileImageViewLayout == null) {
        break missingId;
      }

      id = R.id.userTextView;
      TextView userTextView = rootView.findViewById(id);
      if (userTextView == null) {
        break missingId;
      }

      // The root is cast last; a root that is not a RelativeLayout throws ClassCastException even
      // after all children were found.
      return new ItemviewUserBinding((RelativeLayout) rootView, btnStatus, idOnlineStatus,
          userProfileImageView, userProfileImageViewLayout, userTextView);
    }
    // For a missing userProfileImageView_layout the message ends with a name of the form
    // package:id/userProfileImageView_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
