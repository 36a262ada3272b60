/*
 * Binds the activity_chat layout, holding its root RelativeLayout and eight child views found by
 * ID in final public fields. inflate inflates the layout and delegates to bind. bind looks up each
 * child in turn and builds the object only once all are present; otherwise it throws, naming the
 * first missing ID.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addMessageImageView;

  @NonNull
  public final ImageView idBackChatList;

  @NonNull
  public final RelativeLayout idHeaderChat;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final EditText messageEditText;

  /**
   * bind only finds this RecyclerView; no adapter or layout manager is set on it here, so that is
   * left to the caller.
   */
  @NonNull
  public final RecyclerView messageRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView sendButton;

  /**
   * Reached only from bind, with every view already checked for null.
   */
  private ActivityChatBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addMessageImageView, @NonNull ImageView idBackChatList,
      @NonNull RelativeLayout idHeaderChat, @NonNull LinearLayout linearLayout,
      @NonNull EditText messageEditText, @NonNull RecyclerView messageRecyclerView,
      @NonNull ProgressBar progressBar, @NonNull ImageView sendButton) {
    this.rootView = rootView;
    this.addMessageImageView = addMessageImageView;
    this.idBackChatList = idBackChatList;
    this.idHeaderChat = idHeaderChat;
    this.linearLayout = linearLayout;
    this.messageEditText = messageEditText;
    this.messageRecyclerView = messageRecyclerView;
    this.progressBar = progressBar;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent, which leaves the root unattached and
    // without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the RelativeLayout root. When
    // attachToParent is true the root is added by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes its ID into id before the null check, so breaking out of this block
    // leaves the failing ID for the message below.
    missingId: {
      id = R.id.addMessageImageView;
      // findViewById is generic, so the assignment casts to the declared type; a view of another
      // class under this ID throws ClassCastException instead of the missing-view error.
      ImageView addMessageImageView = rootView.findViewById(id);
      if (addMessageImageView == null) {
        break missingId;
      }

      id = R.id.id_back_chat_list;
      ImageView idBackChatList = rootView.findViewById(id);
      if (idBackChatList == null) {
        break missingId;
      }

      id = R.id.id_header_chat;
      RelativeLayout idHeaderChat = rootView.findViewById(id);
      if (idHeaderChat == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.messageEditText;
      EditText messageEditText = rootView.findViewById(id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.messageRecyclerView;
      RecyclerView messageRecyclerView = rootView.findViewById(id);
      if (messageRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageView sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind receives a view that is not a
      // RelativeLayout.
      return new ActivityChatBinding((RelativeLayout) rootView, addMessageImageView, idBackChatList,
          idHeaderChat, linearLayout, messageEditText, messageRecyclerView, progressBar,
          sendButton);
    }
    // getResourceName gives the package:type/entry form, so the message names the ID (e.g. ending
    // in :id/sendButton) rather than showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
