/*
 * Binds the settings layout: a LinearLayout root holding four SwitchCompat toggles and a back
 * TextView. inflate builds the views and hands the root to bind. bind looks up each child by id in
 * a fixed order and builds the binding only when all five are found. Otherwise it throws a
 * NullPointerException naming the id it could not find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvezo.acceleration.fooeynet.R;

/** Binding for R.layout.act_she_zhi; bind throws if a bound view is missing. */
public final class ActSheZhiBinding implements ViewBinding {

  @NonNull public final LinearLayout root;

  @NonNull public final SwitchCompat switchAllowLan;

  @NonNull public final SwitchCompat switchAutoRetry;

  @NonNull public final SwitchCompat switchAutoConnect;

  @NonNull public final SwitchCompat switchAllowPush;

  @NonNull public final TextView ivBack;

  public ActSheZhiBinding(
      @NonNull LinearLayout rootView,
      @NonNull SwitchCompat switchAllowLan,
      @NonNull SwitchCompat switchAutoRetry,
      @NonNull SwitchCompat switchAutoConnect,
      @NonNull SwitchCompat switchAllowPush,
      @NonNull TextView ivBack) {
    this.root = rootView;
    this.switchAllowLan = switchAllowLan;
    this.switchAutoRetry = switchAutoRetry;
    this.switchAutoConnect = switchAutoConnect;
    this.switchAllowPush = switchAllowPush;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActSheZhiBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes get no parent params to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSheZhiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false means the inflater only borrows the parent's layout params; attaching is done by
    // addView below, and with attachToParent true a null parent throws.
    View root = inflater.inflate(R.layout.act_she_zhi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSheZhiBinding bind(@NonNull View rootView) {
    int id;
    // On a miss, id names the first absent view.
    missingId: {
      id = R.id.switchAllowLan;
      // findChildViewById searches the descendants of rootView, never rootView itself.
      SwitchCompat switchAllowLan = ViewBindings.findChildViewById(rootView, id);
      if (switchAllowLan == null) {
        break missingId;
      }

      id = R.id.switchAutoRetry;
      SwitchCompat switchAutoRetry = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoRetry == null) {
        break missingId;
      }

      id = R.id.switchAutoConnect;
      SwitchCompat switchAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoConnect == null) {
        break missingId;
      }

      id = R.id.switchAllowPush;
      SwitchCompat switchAllowPush = ViewBindings.findChildViewById(rootView, id);
      if (switchAllowPush == null) {
        break missingId;
      }

      id = R.id.ivBack;
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActSheZhiBinding((LinearLayout) rootView, switchAllowLan, switchAutoRetry,
          switchAutoConnect, switchAllowPush, ivBack);
    }
    // getResourceName gives package:type/entry, so a layout that has switchAllowLan but lacks
    // switchAutoRetry fails with a message ending in id/switchAutoRetry, and the lookups after the
    // miss never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
