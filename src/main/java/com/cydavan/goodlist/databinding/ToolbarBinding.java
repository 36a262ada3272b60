/*
 * Binds the toolbar layout, rooted at a ConstraintLayout, to its two image views: id_back_add and
 * a second one with id imageView. inflate builds the view tree and calls bind. bind finds both ids
 * beneath the root and returns a binding only if each is present; otherwise it throws with the
 * missing id's resource name.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView idBackAdd;

  @NonNull
  public final ImageView imageView;

  private ToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView idBackAdd,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.idBackAdd = idBackAdd;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the toolbar root itself is returned; when attachToParent is true
    // it is added to parent by addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.id_back_add;
      ImageView idBackAdd = rootView.findViewById(id);
      if (idBackAdd == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both lookups succeed.
      return new ToolbarBinding((ConstraintLayout) rootView, idBackAdd, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
