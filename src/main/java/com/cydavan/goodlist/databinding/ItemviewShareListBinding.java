/*
 * Binds the itemview_share_list layout, whose root is a CardView, to typed fields for a delete
 * icon, a share icon, another image view, a list name text and an inner RelativeLayout. inflate
 * creates the view tree and calls bind. bind checks five ids under the root and fails on the first
 * one absent. aboutLayout is not searched for: it is the root view, so getRoot and aboutLayout
 * return the same object.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

public final class ItemviewShareListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView aboutLayout;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final RelativeLayout idRelativeLy;

  @NonNull
  public final ImageView itemNo;

  @NonNull
  public final ImageView shareList;

  @NonNull
  public final TextView tvListName;

  private ItemviewShareListBinding(@NonNull CardView rootView, @NonNull CardView aboutLayout,
      @NonNull ImageView delete, @NonNull RelativeLayout idRelativeLy, @NonNull ImageView itemNo,
      @NonNull ImageView shareList, @NonNull TextView tvListName) {
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.delete = delete;
    this.idRelativeLy = idRelativeLy;
    this.itemNo = itemNo;
    this.shareList = shareList;
    this.tvListName = tvListName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewShareListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewShareListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told never to attach, so it returns the card itself; with attachToParent true the
    // card is added to parent afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.itemview_share_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewShareListBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a CardView throws
      // ClassCastException ahead of any missing-id check.
      CardView aboutLayout = (CardView) rootView;

      id = R.id.delete;
      ImageView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.idRelativeLy;
      RelativeLayout idRelativeLy = rootView.findViewById(id);
      if (idRelativeLy == null) {
        break missingId;
      }

      id = R.id.item_no;
      ImageView itemNo = rootView.findViewById(id);
      if (itemNo == null) {
        break missingId;
      }

      id = R.id.shareList;
      ImageView shareList = rootView.findViewById(id);
      if (shareList == null) {
        break missingId;
      }

      id = R.id.tv_list_name;
      TextView tvListName = rootView.findViewById(id);
      if (tvListName == null) {
        break missingId;
      }

      return new ItemviewShareListBinding((CardView) rootView, aboutLayout, delete, idRelativeLy,
          itemNo, shareList, tvListName);
    }
    // The first missing id among the five decides the message; later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
