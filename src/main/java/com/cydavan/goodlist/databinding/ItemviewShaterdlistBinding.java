/*
 * Binds the itemview_shaterdlist layout, rooted at a CardView, to typed fields. These are a buy
 * checkbox and label, name, quantity and note texts, two images and a RelativeLayout with the id
 * idNoteText_ly. inflate creates the tree and calls bind, which looks up eight child ids in a
 * fixed order under the root and builds the binding only when every one is present. viewList is
 * not looked up but taken from the root itself, so it and getRoot refer to one CardView.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

public final class ItemviewShaterdlistBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox cbBuy;

  @NonNull
  public final ImageView idCountImg;

  @NonNull
  public final TextView idName;

  @NonNull
  public final ImageView idNoteImg;

  @NonNull
  public final TextView idNoteText;

  @NonNull
  public final RelativeLayout idNoteTextLy;

  @NonNull
  public final TextView idQuantity;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final CardView viewList;

  private ItemviewShaterdlistBinding(@NonNull CardView rootView, @NonNull CheckBox cbBuy,
      @NonNull ImageView idCountImg, @NonNull TextView idName, @NonNull ImageView idNoteImg,
      @NonNull TextView idNoteText, @NonNull RelativeLayout idNoteTextLy,
      @NonNull TextView idQuantity, @NonNull TextView tvBuy, @NonNull CardView viewList) {
    this.rootView = rootView;
    this.cbBuy = cbBuy;
    this.idCountImg = idCountImg;
    this.idName = idName;
    this.idNoteImg = idNoteImg;
    this.idNoteText = idNoteText;
    this.idNoteTextLy = idNoteTextLy;
    this.idQuantity = idQuantity;
    this.tvBuy = tvBuy;
    this.viewList = viewList;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewShaterdlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewShaterdlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the card rather than parent; parent only supplies
    // layout params, and the addView below handles attaching.
    View root = inflater.inflate(R.layout.itemview_shaterdlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewShaterdlistBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in the order cb_buy, idCountImg, idName, idNoteImg, idNoteText, idNoteText_ly,
    // idQuantity, tv_buy; if, say, idName and tv_buy are both absent, only idName is reported
    // because the block exits at the first null.
    missingId: {
      id = R.id.cb_buy;
      CheckBox cbBuy = rootView.findViewById(id);
      if (cbBuy == null) {
        break missingId;
      }

      id = R.id.idCountImg;
      ImageView idCountImg = rootView.findViewById(id);
      if (idCountImg == null) {
        break missingId;
      }

      id = R.id.idName;
      TextView idName = rootView.findViewById(id);
      if (idName == null) {
        break missingId;
      }

      id = R.id.idNoteImg;
      ImageView idNoteImg = rootView.findViewById(id);
      if (idNoteImg == null) {
        break missingId;
      }

      id = R.id.idNoteText;
      TextView idNoteText = rootView.findViewById(id);
      if (idNoteText == null) {
        break missingId;
      }

      id = R.id.idNoteText_ly;
      RelativeLayout idNoteTextLy = rootView.findViewById(id);
      if (idNoteTextLy == null) {
        break missingId;
      }

      id = R.id.idQuantity;
      TextView idQuantity = rootView.findViewById(id);
      if (idQuantity == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = rootView.findViewById(id);
      if (tvBuy == null) {
        break missingId;
      }

      // This cast happens after all id checks, so a non-CardView root with every child present
      // fails here with ClassCastException.
      CardView viewList = (CardView) rootView;

      return new ItemviewShaterdlistBinding((CardView) rootView, cbBuy, idCountImg, idName,
          idNoteImg, idNoteText, idNoteTextLy, idQuantity, tvBuy, viewList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
