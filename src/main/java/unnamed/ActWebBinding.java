/*
 * Binds the web-page layout: a LinearLayout root, a back TextView and a WebView. inflate builds
 * the views and passes the root to bind. bind looks up the back view, then the WebView, and
 * returns the binding only if both exist. Otherwise it throws a NullPointerException with the
 * missing view's resource name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvezo.acceleration.fooeynet.R;

/** Binding for R.layout.act_web; bind throws if a bound view is missing. */
public final class ActWebBinding implements ViewBinding {

  @NonNull public final LinearLayout root;

  @NonNull public final TextView ivBack;

  @NonNull public final WebView webView;

  public ActWebBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView ivBack,
      @NonNull WebView webView) {
    this.root = rootView;
    this.ivBack = ivBack;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWebBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; with attachToParent true it is added below, so a null
    // parent throws there.
    View root = inflater.inflate(R.layout.act_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActWebBinding bind(@NonNull View rootView) {
    int id;
    // On a miss, id names the first absent view.
    missingId: {
      id = R.id.ivBack;
      // Only views below rootView are searched, not rootView itself.
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActWebBinding((LinearLayout) rootView, ivBack, webView);
    }
    // If ivBack exists but webView does not, the message ends in id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
