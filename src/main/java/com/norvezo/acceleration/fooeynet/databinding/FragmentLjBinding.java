/*
 * Gives typed access to the fourteen named child views of R.layout.bk and to its LinearLayout
 * root. inflate loads the layout without attaching it, attaches it only on request, and passes it
 * to bind. bind looks up each id in field order and throws on the first one it cannot find, so a
 * binding from bind never holds a null view. A layout inflated elsewhere can go straight to bind
 * and gets the same checks.
 */
package com.norvezo.acceleration.fooeynet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvezo.acceleration.fooeynet.R;
import com.norvezo.acceleration.fooeynet.adu.widget.TemplateView;

/** Binding for the connect screen, layout R.layout.bk. */
public final class FragmentLjBinding implements ViewBinding {

  @NonNull public final LinearLayout root;
  @NonNull public final TextView tvNodeName;
  @NonNull public final ImageView ivFlag;
  @NonNull public final TextView tvDelay;
  @NonNull public final TextView clickArea;
  @NonNull public final TextView ivList;
  @NonNull public final TextView ivSetting;
  @NonNull public final TextView tvConnectState;
  @NonNull public final LottieAnimationView lottieMain;
  @NonNull public final LottieAnimationView lottieSpin;
  @NonNull public final TextView tvTip;
  /**
   * The ad widget; its setNativeAd replaces its children with a filled ad row.
   */
  @NonNull public final TemplateView templateView;
  @NonNull public final ShimmerFrameLayout shimmerLayout;
  @NonNull public final TextView tvDownload;
  @NonNull public final TextView tvUpload;

  /**
   * Stores the views as given, without checks; only bind verifies that each one exists.
   */
  public FragmentLjBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView tvNodeName,
      @NonNull ImageView ivFlag,
      @NonNull TextView tvDelay,
      @NonNull TextView clickArea,
      @NonNull TextView ivList,
      @NonNull TextView ivSetting,
      @NonNull TextView tvConnectState,
      @NonNull LottieAnimationView lottieMain,
      @NonNull LottieAnimationView lottieSpin,
      @NonNull TextView tvTip,
      @NonNull TemplateView templateView,
      @NonNull ShimmerFrameLayout shimmerLayout,
      @NonNull TextView tvDownload,
      @NonNull TextView tvUpload) {
    this.root = rootView;
    this.tvNodeName = tvNodeName;
    this.ivFlag = ivFlag;
    this.tvDelay = tvDelay;
    this.clickArea = clickArea;
    this.ivList = ivList;
    this.ivSetting = ivSetting;
    this.tvConnectState = tvConnectState;
    this.lottieMain = lottieMain;
    this.lottieSpin = lottieSpin;
    this.tvTip = tvTip;
    this.templateView = templateView;
    this.shimmerLayout = shimmerLayout;
    this.tvDownload = tvDownload;
    this.tvUpload = tvUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLjBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root of R.layout.bk are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLjBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds layout params from it without adding the view; attaching is
    // left to the next step.
    View root = inflater.inflate(R.layout.bk, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLjBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block holds the success path. Any break skips the return and falls through to
    // the error below, with id set to the view that failed.
    missingId: {
      id = R.id.tvNodeName;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the id.
      TextView tvNodeName = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeName == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      // The generic result is cast to the declared type on assignment, so a view of another kind
      // at this id throws ClassCastException instead of breaking.
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.tvDelay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.clickArea;
      TextView clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.ivList;
      TextView ivList = ViewBindings.findChildViewById(rootView, id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      TextView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.tvConnectState;
      TextView tvConnectState = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectState == null) {
        break missingId;
      }

      id = R.id.lottieMain;
      // lottieMain and lottieSpin are separate ids, so a layout with only one animation fails on
      // the other.
      LottieAnimationView lottieMain = ViewBindings.findChildViewById(rootView, id);
      if (lottieMain == null) {
        break missingId;
      }

      id = R.id.lottieSpin;
      LottieAnimationView lottieSpin = ViewBindings.findChildViewById(rootView, id);
      if (lottieSpin == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.templateView;
      TemplateView templateView = ViewBindings.findChildViewById(rootView, id);
      if (templateView == null) {
        break missingId;
      }

      id = R.id.shimmerLayout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvUpload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if R.layout.bk has a different
      // root type.
      return new FragmentLjBinding((LinearLayout) rootView, tvNodeName, ivFlag, tvDelay, clickArea,
          ivList, ivSetting, tvConnectState, lottieMain, lottieSpin, tvTip, templateView, shimmerLayout,
          tvDownload, tvUpload);
    }
    // getResourceName turns the numeric id into a package:type/name string for the message, so a
    // missing tvUpload is reported by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
