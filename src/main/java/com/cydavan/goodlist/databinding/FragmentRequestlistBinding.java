/*
 * Binds the fragment_requestlist layout, exposing its ConstraintLayout root, noRequestFound and
 * requestListView. bind looks both children up by ID in that order and builds the object only when
 * both exist; inflate inflates the layout and delegates to bind.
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

public final class FragmentRequestlistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noRequestFound;

  /**
   * bind only finds this RecyclerView and configures nothing on it.
   */
  @NonNull
  public final RecyclerView requestListView;

  private FragmentRequestlistBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noRequestFound, @NonNull RecyclerView requestListView) {
    this.rootView = rootView;
    this.noRequestFound = noRequestFound;
    this.requestListView = requestListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, leaving the caller to attach getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent because attachToRoot is false. addView
    // attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_requestlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestlistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup means a break leaves the failing ID, e.g. request_list_view
    // when only that view is absent.
    missingId: {
      id = R.id.no_request_found;
      TextView noRequestFound = rootView.findViewById(id);
      if (noRequestFound == null) {
        break missingId;
      }

      id = R.id.request_list_view;
      RecyclerView requestListView = rootView.findViewById(id);
      if (requestListView == null) {
        break missingId;
      }

      return new FragmentRequestlistBinding((ConstraintLayout) rootView, noRequestFound,
          requestListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
