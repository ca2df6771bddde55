/*
 * Binds R.layout.act_gun_yu: a LinearLayout root with tvPrivacyPolicy, tvVersion and ivBack, all
 * TextViews. inflate loads the layout unattached, adds it to the parent only on request and calls
 * bind. bind checks the three ids in that order and throws on the first absent one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvezo.acceleration.fooeynet.R;

/** Binding for R.layout.act_gun_yu; bind throws if a bound view is missing. */
public final class ActGunYuBinding implements ViewBinding {

  @NonNull public final LinearLayout root;

  @NonNull public final TextView tvPrivacyPolicy;

  @NonNull public final TextView tvVersion;

  /**
   * Typed as TextView, so the view at R.id.ivBack must be a TextView or a subclass.
   */
  @NonNull public final TextView ivBack;

  public ActGunYuBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView tvPrivacyPolicy,
      @NonNull TextView tvVersion,
      @NonNull TextView ivBack) {
    this.root = rootView;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvVersion = tvVersion;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActGunYuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGunYuBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent only supplies layout params here.
    View root = inflater.inflate(R.layout.act_gun_yu, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGunYuBinding bind(@NonNull View rootView) {
    int id;
    // On a miss, id names the first absent view.
    missingId: {
      id = R.id.tvPrivacyPolicy;
      // A null result means no descendant has the id, and the break skips to the error.
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.ivBack;
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; another root type throws ClassCastException.
      return new ActGunYuBinding((LinearLayout) rootView, tvPrivacyPolicy, tvVersion, ivBack);
    }
    // getResourceName turns the id into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
