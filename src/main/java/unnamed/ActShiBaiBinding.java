/*
 * Binds the failure-screen layout: a LinearLayout root with a native-ad TemplateView, a
 * ShimmerFrameLayout ad container, two buttons and a back TextView. inflate builds the views and
 * passes the root to bind. bind checks the five ids in order and returns a binding only when every
 * one is found. The first miss stops the search and raises a NullPointerException carrying that
 * view's resource name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvezo.acceleration.fooeynet.R;
import com.norvezo.acceleration.fooeynet.adu.widget.TemplateView;

/** Binding for R.layout.act_shi_bai; bind throws if a bound view is missing. */
public final class ActShiBaiBinding implements ViewBinding {

  @NonNull public final LinearLayout root;

  @NonNull public final TemplateView templateView;

  @NonNull public final ShimmerFrameLayout layoutAd;

  @NonNull public final Button autoConnectButton;

  @NonNull public final Button selectButton;

  @NonNull public final TextView backIcon;

  public ActShiBaiBinding(
      @NonNull LinearLayout rootView,
      @NonNull TemplateView templateView,
      @NonNull ShimmerFrameLayout layoutAd,
      @NonNull Button autoConnectButton,
      @NonNull Button selectButton,
      @NonNull TextView backIcon) {
    this.root = rootView;
    this.templateView = templateView;
    this.layoutAd = layoutAd;
    this.autoConnectButton = autoConnectButton;
    this.selectButton = selectButton;
    this.backIcon = backIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActShiBaiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActShiBaiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.act_shi_bai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActShiBaiBinding bind(@NonNull View rootView) {
    int id;
    // On a miss, id names the first absent view.
    missingId: {
      id = R.id.templateView;
      // The lookup covers rootView's descendants only; a view with this id at the root itself
      // would not match.
      TemplateView templateView = ViewBindings.findChildViewById(rootView, id);
      if (templateView == null) {
        break missingId;
      }

      id = R.id.layoutAd;
      ShimmerFrameLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      id = R.id.autoConnectButton;
      Button autoConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (autoConnectButton == null) {
        break missingId;
      }

      id = R.id.selectButton;
      Button selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.backIcon;
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ActShiBaiBinding((LinearLayout) rootView, templateView, layoutAd,
          autoConnectButton, selectButton, backIcon);
    }
    // For example, with templateView and layoutAd found but autoConnectButton absent, the message
    // names id/autoConnectButton, and selectButton and backIcon are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
