/*
 * Collects the views of R.layout.act_jie_guo under a LinearLayout root: the TemplateView, the
 * ShimmerFrameLayout layoutAd, a flag image, text views for IP, node name, ping, usage, time,
 * download and upload speed, and a back control. inflate loads the layout unattached, attaches it
 * on request and calls bind. bind resolves the eleven ids in field order and throws on the first
 * miss.
 */
package unnamed;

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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvezo.acceleration.fooeynet.R;
import com.norvezo.acceleration.fooeynet.adu.widget.TemplateView;

/** Binding for R.layout.act_jie_guo; bind throws if a bound view is missing. */
public final class ActJieGuoBinding implements ViewBinding {

  @NonNull public final LinearLayout root;

  /**
   * The adu TemplateView; its setNativeAd fills it with one ad row.
   */
  @NonNull public final TemplateView templateView;

  /**
   * A ShimmerFrameLayout looked up by its own id, separate from templateView.
   */
  @NonNull public final ShimmerFrameLayout layoutAd;

  @NonNull public final ImageView ivFlag;

  @NonNull public final TextView tvIp;

  @NonNull public final TextView tvNodeName;

  @NonNull public final TextView tvPing;

  @NonNull public final TextView tvUsage;

  @NonNull public final TextView tvTime;

  @NonNull public final TextView tvDownloadSpeed;

  @NonNull public final TextView tvUploadSpeed;

  @NonNull public final TextView ivBack;

  /**
   * Accepts the views unchecked; a binding with no nulls comes only from bind.
   */
  public ActJieGuoBinding(
      @NonNull LinearLayout rootView,
      @NonNull TemplateView templateView,
      @NonNull ShimmerFrameLayout layoutAd,
      @NonNull ImageView ivFlag,
      @NonNull TextView tvIp,
      @NonNull TextView tvNodeName,
      @NonNull TextView tvPing,
      @NonNull TextView tvUsage,
      @NonNull TextView tvTime,
      @NonNull TextView tvDownloadSpeed,
      @NonNull TextView tvUploadSpeed,
      @NonNull TextView ivBack) {
    this.root = rootView;
    this.templateView = templateView;
    this.layoutAd = layoutAd;
    this.ivFlag = ivFlag;
    this.tvIp = tvIp;
    this.tvNodeName = tvNodeName;
    this.tvPing = tvPing;
    this.tvUsage = tvUsage;
    this.tvTime = tvTime;
    this.tvDownloadSpeed = tvDownloadSpeed;
    this.tvUploadSpeed = tvUploadSpeed;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActJieGuoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActJieGuoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the view detached; the parent, if any, only shapes its layout params.
    View root = inflater.inflate(R.layout.act_jie_guo, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attaching is requested with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActJieGuoBinding bind(@NonNull View rootView) {
    int id;
    // On a miss, id names the first absent view.
    missingId: {
      id = R.id.templateView;
      // templateView is checked first, so a layout missing both it and ivBack reports
      // templateView.
      TemplateView templateView = ViewBindings.findChildViewById(rootView, id);
      if (templateView == null) {
        break missingId;
      }

      id = R.id.layoutAd;
      // The lookup result is cast on assignment, so a non-shimmer view at R.id.layoutAd throws
      // ClassCastException rather than a missing-view error.
      ShimmerFrameLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.tvIp;
      // findChildViewById searches the root's descendants and returns null when the id is absent.
      TextView tvIp = ViewBindings.findChildViewById(rootView, id);
      if (tvIp == null) {
        break missingId;
      }

      id = R.id.tvNodeName;
      TextView tvNodeName = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeName == null) {
        break missingId;
      }

      id = R.id.tvPing;
      TextView tvPing = ViewBindings.findChildViewById(rootView, id);
      if (tvPing == null) {
        break missingId;
      }

      id = R.id.tvUsage;
      TextView tvUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvUsage == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvDownloadSpeed;
      TextView tvDownloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSpeed == null) {
        break missingId;
      }

      id = R.id.tvUploadSpeed;
      TextView tvUploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSpeed == null) {
        break missingId;
      }

      id = R.id.ivBack;
      // ivBack is the last lookup; once it is found, every field is known to be non-null.
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Casting to LinearLayout fails with ClassCastException if the layout root is another type.
      return new ActJieGuoBinding((LinearLayout) rootView, templateView, layoutAd, ivFlag, tvIp,
          tvNodeName, tvPing, tvUsage, tvTime, tvDownloadSpeed, tvUploadSpeed, ivBack);
    }
    // The exception names the resource whose lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
