/*
 * Gives typed access to the three views of the itemview_request layout: a status text, a user name
 * text and a circular profile image. inflate builds the view tree and delegates to bind. bind
 * finds each child by id under the root, casts the root to RelativeLayout and returns a binding
 * only when all three exist.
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

public final class ItemviewRequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView statusTxt;

  @NonNull
  public final TextView userName;

  @NonNull
  public final CircleImageView userProfile;

  private ItemviewRequestBinding(@NonNull RelativeLayout rootView, @NonNull TextView statusTxt,
      @NonNull TextView userName, @NonNull CircleImageView userProfile) {
    this.rootView = rootView;
    this.statusTxt = statusTxt;
    this.userName = userName;
    this.userProfile = userProfile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; passing false keeps the returned view the item
    // root, and the optional addView below performs the attach.
    View root = inflater.inflate(R.layout.itemview_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewRequestBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.status_txt;
      // findViewById searches the root and its descendants and gives null when no view has the id;
      // a view of another type would instead fail this assignment with ClassCastException.
      TextView statusTxt = rootView.findViewById(id);
      if (statusTxt == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userProfile;
      CircleImageView userProfile = rootView.findViewById(id);
      if (userProfile == null) {
        break missingId;
      }

      return new ItemviewRequestBinding((RelativeLayout) rootView, statusTxt, userName,
          userProfile);
    }
    // Reached only via a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
