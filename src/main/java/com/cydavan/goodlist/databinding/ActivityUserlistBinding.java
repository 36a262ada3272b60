/*
 * Binds the activity_userlist layout to a ConstraintLayout root, three views and a nested binding
 * for the custom_toolbar sub-view. inflate inflates the layout and passes the root to bind. bind
 * looks the children up by ID in order and builds the object only when none is missing.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.cydavan.goodlist.R;

public final class ActivityUserlistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton btnAddFriends;

  /**
   * Holds a ToolbarBinding built from the sub-view, not the view itself; reach the toolbar's
   * contents through this object.
   */
  @NonNull
  public final ToolbarBinding customToolbar;

  @NonNull
  public final FrameLayout idContainer;

  @NonNull
  public final TabLayout tabLayout;

  private ActivityUserlistBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btnAddFriends, @NonNull ToolbarBinding customToolbar,
      @NonNull FrameLayout idContainer, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.btnAddFriends = btnAddFriends;
    this.customToolbar = customToolbar;
    this.idContainer = idContainer;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the ConstraintLayout root with the parent's LayoutParams;
    // attachToParent true then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_userlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserlistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so the first null leaves its ID there when break exits to
    // the exception.
    missingId: {
      id = R.id.btn_add_friends;
      FloatingActionButton btnAddFriends = rootView.findViewById(id);
      if (btnAddFriends == null) {
        break missingId;
      }

      id = R.id.custom_toolbar;
      // Found as a plain View and only null-checked here; it is then passed to ToolbarBinding.bind
      // before the later IDs are checked.
      View customToolbar = rootView.findViewById(id);
      if (customToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_customToolbar = ToolbarBinding.bind(customToolbar);

      id = R.id.id_container;
      FrameLayout idContainer = rootView.findViewById(id);
      if (idContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if bind gets a view that is not a
      // ConstraintLayout.
      return new ActivityUserlistBinding((ConstraintLayout) rootView, btnAddFriends,
          binding_customToolbar, idContainer, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
