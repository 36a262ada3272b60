/*
 * Binds the image_message layout: a ConstraintLayout root with messageImageView,
 * messengerImageView and messengerTextView. inflate inflates the layout and passes the root to
 * bind, which finds the three children by ID in order and throws, naming the first one missing.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ImageMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView messageImageView;

  /**
   * Typed as CircleImageView from the de.hdodenhof library, so the view under this ID must be of
   * that class.
   */
  @NonNull
  public final CircleImageView messengerImageView;

  @NonNull
  public final TextView messengerTextView;

  private ImageMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView messageImageView, @NonNull CircleImageView messengerImageView,
      @NonNull TextView messengerTextView) {
    this.rootView = rootView;
    this.messageImageView = messageImageView;
    this.messengerImageView = messengerImageView;
    this.messengerTextView = messengerTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is returned detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root. addView attaches it only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.image_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup, so breaking out on a null carries the missing ID to the
    // exception.
    missingId: {
      id = R.id.messageImageView;
      ImageView messageImageView = rootView.findViewById(id);
      if (messageImageView == null) {
        break missingId;
      }

      id = R.id.messengerImageView;
      // The generic findViewById casts on assignment, so a different view class under this ID
      // throws ClassCastException rather than the missing-view error.
      CircleImageView messengerImageView = rootView.findViewById(id);
      if (messengerImageView == null) {
        break missingId;
      }

      id = R.id.messengerTextView;
      TextView messengerTextView = rootView.findViewById(id);
      if (messengerTextView == null) {
        break missingId;
      }

      return new ImageMessageBinding((ConstraintLayout) rootView, messageImageView,
          messengerImageView, messengerTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
