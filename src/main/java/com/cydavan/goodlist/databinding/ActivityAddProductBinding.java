/*
 * Gives typed, direct access to the views of the activity_add_product layout without repeated
 * lookups. Both inflate overloads inflate that layout and pass its root to bind. bind finds each
 * required child by ID and stops at the first one that is absent; only when all are found does it
 * call the private constructor. Every field is final and set once, and getRoot returns the same
 * LinearLayout that bind received.
 */
package com.cydavan.goodlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydavan.goodlist.R;

public final class ActivityAddProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etProductName;

  @NonNull
  public final TextView etSelectCate;

  @NonNull
  public final ImageView idBackAdd;

  @NonNull
  public final RelativeLayout idProdImgLy;

  @NonNull
  public final TextView idProdTxt;

  @NonNull
  public final ImageView ivAddProd;

  /**
   * Not found by ID: bind passes the root view itself here, so parentAddLy and getRoot() are the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout parentAddLy;

  @NonNull
  public final TextView saveProduct;

  @NonNull
  public final TextView tvAdd;

  private ActivityAddProductBinding(@NonNull LinearLayout rootView, @NonNull EditText etProductName,
      @NonNull TextView etSelectCate, @NonNull ImageView idBackAdd,
      @NonNull RelativeLayout idProdImgLy, @NonNull TextView idProdTxt, @NonNull ImageView ivAddProd,
      @NonNull LinearLayout parentAddLy, @NonNull TextView saveProduct, @NonNull TextView tvAdd) {
    this.rootView = rootView;
    this.etProductName = etProductName;
    this.etSelectCate = etSelectCate;
    this.idBackAdd = idBackAdd;
    this.idProdImgLy = idProdImgLy;
    this.idProdTxt = idProdTxt;
    this.ivAddProd = ivAddProd;
    this.parentAddLy = parentAddLy;
    this.saveProduct = saveProduct;
    this.tvAdd = tvAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddProductBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no LayoutParams from a parent and stays detached, so the
    // caller must attach getRoot(), for instance through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the inflated LinearLayout itself rather
    // than the parent; the parent only supplies LayoutParams and addView does the attaching.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_add_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break carries the ID of the first missing view to the
    // error below; lookups run in this order and stop at the first failure.
    missingId: {
      id = R.id.et_product_name;
      EditText etProductName = rootView.findViewById(id);
      if (etProductName == null) {
        break missingId;
      }

      id = R.id.et_select_cate;
      TextView etSelectCate = rootView.findViewById(id);
      if (etSelectCate == null) {
        break missingId;
      }

      id = R.id.id_back_add;
      ImageView idBackAdd = rootView.findViewById(id);
      if (idBackAdd == null) {
        break missingId;
      }

      id = R.id.id_prod_img_ly;
      RelativeLayout idProdImgLy = rootView.findViewById(id);
      if (idProdImgLy == null) {
        break missingId;
      }

      id = R.id.id_prod_txt;
      TextView idProdTxt = rootView.findViewById(id);
      if (idProdTxt == null) {
        break missingId;
      }

      id = R.id.iv_add_prod;
      ImageView ivAddProd = rootView.findViewById(id);
      if (ivAddProd == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if bind is handed a view that is not a
      // LinearLayout.
      LinearLayout parentAddLy = (LinearLayout) rootView;

      id = R.id.saveProduct;
      TextView saveProduct = rootView.findViewById(id);
      if (saveProduct == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = rootView.findViewById(id);
      if (tvAdd == null) {
        break missingId;
      }

      return new ActivityAddProductBinding((LinearLayout) rootView, etProductName, etSelectCate,
          idBackAdd, idProdImgLy, idProdTxt, ivAddProd, parentAddLy, saveProduct, tvAdd);
    }
    // Reports the ID by resource name rather than as a bare integer, e.g. a missing tv_add yields
    // a message ending in :id/tv_add.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
