/*
 * Binds the activity_chat_history layout, exposing its RelativeLayout root and four children as
 * final fields. inflate inflates the layout and hands the root to bind, which checks the children
 * in a fixed order and throws for the first one absent.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

public final class ActivityChatHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView idBackUserList;

  @NonNull
  public final RelativeLayout idHeaderUser;

  /**
   * Bound alongside userList; nothing here chooses which of the two is visible, so that stays with
   * the caller and the layout's own attributes.
   */
  @NonNull
  public final TextView noDataFound;

  @NonNull
  public final RecyclerView userList;

  /**
   * Only bind calls this, once all four lookups have succeeded.
   */
  private ActivityChatHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView idBackUserList, @NonNull RelativeLayout idHeaderUser,
      @NonNull TextView noDataFound, @NonNull RecyclerView userList) {
    this.rootView = rootView;
    this.idBackUserList = idBackUserList;
    this.idHeaderUser = idHeaderUser;
    this.noDataFound = noDataFound;
    this.userList = userList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root is returned rather than the parent. addView then attaches
    // it only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_chat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // When a lookup returns null, the last ID tried stays in id as break exits the block, so the
    // exception names that view.
    missingId: {
      id = R.id.id_back_user_list;
      ImageView idBackUserList = rootView.findViewById(id);
      if (idBackUserList == null) {
        break missingId;
      }

      id = R.id.id_header_user;
      RelativeLayout idHeaderUser = rootView.findViewById(id);
      if (idHeaderUser == null) {
        break missingId;
      }

      id = R.id.noDataFound;
      TextView noDataFound = rootView.findViewById(id);
      if (noDataFound == null) {
        break missingId;
      }

      id = R.id.user_list;
      RecyclerView userList = rootView.findViewById(id);
      if (userList == null) {
        break missingId;
      }

      return new ActivityChatHistoryBinding((RelativeLayout) rootView, idBackUserList, idHeaderUser,
          noDataFound, userList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
