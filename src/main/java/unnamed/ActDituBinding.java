/*
 * Binds the ten views of R.layout.act_di_tu under a LinearLayout root: a close control, a
 * FrameLayout container, text views for the IP and its label, country, city, region, latitude and
 * longitude, and a flag image. inflate loads the layout unattached, attaches it on request and
 * passes it to bind. bind resolves the ids in field order and throws on the first miss, so every
 * field of a bound result is non-null.
 */
package unnamed;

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

/** Binding for R.layout.act_di_tu; bind throws if a bound view is missing. */
public final class ActDituBinding implements ViewBinding {

  @NonNull public final LinearLayout root;

  /**
   * Typed as TextView: bind casts the view at R.id.ivClose to TextView, so the layout must use a
   * TextView or a subclass there.
   */
  @NonNull public final TextView ivClose;

  /**
   * A plain FrameLayout, found like the text views; bind does not look inside it.
   */
  @NonNull public final FrameLayout container;

  @NonNull public final TextView tvIp;

  @NonNull public final TextView tvIpLabel;

  @NonNull public final TextView tvCountry;

  @NonNull public final TextView tvCity;

  @NonNull public final TextView tvRegion;

  @NonNull public final TextView tvLatitude;

  @NonNull public final TextView tvLongitude;

  @NonNull public final ImageView ivFlag;

  /**
   * The public constructor takes its arguments as given; the null checks live only in bind.
   */
  public ActDituBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView ivClose,
      @NonNull FrameLayout container,
      @NonNull TextView tvIp,
      @NonNull TextView tvIpLabel,
      @NonNull TextView tvCountry,
      @NonNull TextView tvCity,
      @NonNull TextView tvRegion,
      @NonNull TextView tvLatitude,
      @NonNull TextView tvLongitude,
      @NonNull ImageView ivFlag) {
    this.root = rootView;
    this.ivClose = ivClose;
    this.container = container;
    this.tvIp = tvIp;
    this.tvIpLabel = tvIpLabel;
    this.tvCountry = tvCountry;
    this.tvCity = tvCity;
    this.tvRegion = tvRegion;
    this.tvLatitude = tvLatitude;
    this.tvLongitude = tvLongitude;
    this.ivFlag = ivFlag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActDituBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActDituBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with false lets it shape the layout params, while the branch below decides
    // whether to attach.
    View root = inflater.inflate(R.layout.act_di_tu, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActDituBinding bind(@NonNull View rootView) {
    int id;
    // On a miss, id names the first absent view.
    missingId: {
      id = R.id.ivClose;
      // findChildViewById skips the root and returns null for an absent id, and the check turns
      // that null into a break.
      TextView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.container;
      // Assigning the generic result casts it, so a wrong view type under an id throws
      // ClassCastException rather than reporting a missing view.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tvIp;
      TextView tvIp = ViewBindings.findChildViewById(rootView, id);
      if (tvIp == null) {
        break missingId;
      }

      id = R.id.tvIpLabel;
      TextView tvIpLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIpLabel == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvCity;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tvRegion;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      id = R.id.tvLatitude;
      TextView tvLatitude = ViewBindings.findChildViewById(rootView, id);
      if (tvLatitude == null) {
        break missingId;
      }

      id = R.id.tvLongitude;
      TextView tvLongitude = ViewBindings.findChildViewById(rootView, id);
      if (tvLongitude == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      // Only reached when all ten lookups succeeded; a root other than LinearLayout fails this
      // cast.
      return new ActDituBinding((LinearLayout) rootView, ivClose, container, tvIp, tvIpLabel,
          tvCountry, tvCity, tvRegion, tvLatitude, tvLongitude, ivFlag);
    }
    // The numeric id becomes a readable resource name, so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
