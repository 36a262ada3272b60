/*
 * Binds the fragment_friend_list layout: a ConstraintLayout root holding friendList and
 * noFriendFound. inflate inflates the layout and passes its root to bind, which finds both
 * children by ID and throws, naming the first one absent.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

public final class FragmentFriendListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView friendList;

  /**
   * Bound together with friendList; which of the two shows is decided outside this class.
   */
  @NonNull
  public final TextView noFriendFound;

  private FragmentFriendListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView friendList, @NonNull TextView noFriendFound) {
    this.rootView = rootView;
    this.friendList = friendList;
    this.noFriendFound = noFriendFound;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached and gets no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the root itself; attachToParent true adds it via addView and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_friend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID being tried, so a break hands the first missing one to the exception
    // message.
    missingId: {
      id = R.id.friend_list;
      RecyclerView friendList = rootView.findViewById(id);
      if (friendList == null) {
        break missingId;
      }

      id = R.id.no_friend_found;
      TextView noFriendFound = rootView.findViewById(id);
      if (noFriendFound == null) {
        break missingId;
      }

      return new FragmentFriendListBinding((ConstraintLayout) rootView, friendList,
          noFriendFound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
