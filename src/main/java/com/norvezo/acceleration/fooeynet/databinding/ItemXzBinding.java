/*
 * Wraps one server row from R.layout.bm: a FrameLayout root holding itemBg, ivIcon, tvName, ivFlag
 * and tvDelay. bind checks those five ids in that order and throws on the first miss, so the
 * returned holder is complete. inflate loads the layout unattached, adds it to a parent when
 * asked, and then calls bind.
 */
package com.norvezo.acceleration.fooeynet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvezo.acceleration.fooeynet.R;

/** Binding for the server row (R.layout.bm). */
public final class ItemXzBinding implements ViewBinding {

  @NonNull public final FrameLayout root;

  /**
   * itemBg is a LinearLayout separate from the FrameLayout root, found by its own id.
   */
  @NonNull public final LinearLayout itemBg;

  @NonNull public final ImageView ivIcon;

  @NonNull public final TextView tvName;

  @NonNull public final ImageView ivFlag;

  @NonNull public final TextView tvDelay;

  public ItemXzBinding(
      @NonNull FrameLayout rootView,
      @NonNull LinearLayout itemBg,
      @NonNull ImageView ivIcon,
      @NonNull TextView tvName,
      @NonNull ImageView ivFlag,
      @NonNull TextView tvDelay) {
    this.root = rootView;
    this.itemBg = itemBg;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.ivFlag = ivFlag;
    this.tvDelay = tvDelay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemXzBinding inflate(@NonNull LayoutInflater inflater) {
    // A row made this way has no parent layout params until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemXzBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here; attaching happens next, and only on
    // request.
    View root = inflater.inflate(R.layout.bm, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemXzBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break carries the failing id to the error below.
    missingId: {
      id = R.id.itemBg;
      LinearLayout itemBg = ViewBindings.findChildViewById(rootView, id);
      if (itemBg == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.tvDelay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemXzBinding((FrameLayout) rootView, itemBg, ivIcon, tvName, ivFlag, tvDelay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
