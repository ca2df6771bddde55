/*
 * Binds the privacy layout: a LinearLayout root with a content TextView, a back TextView and an
 * agree TextView. inflate builds the views and passes the root to bind. bind looks up the three
 * ids in order and returns the binding only if all three are found. The first missing one ends the
 * search with a NullPointerException naming it.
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

/**
 * Binding for the privacy layout (act_yinsi).
 */
public final class ActYinsiBinding implements ViewBinding {

  @NonNull public final LinearLayout root;

  @NonNull public final TextView tvContent;

  @NonNull public final TextView ivBack;

  @NonNull public final TextView tvAgree;

  public ActYinsiBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent,
      @NonNull TextView ivBack, @NonNull TextView tvAgree) {
    this.root = rootView;
    this.tvContent = tvContent;
    this.ivBack = ivBack;
    this.tvAgree = tvAgree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActYinsiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActYinsiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout params only; attachToParent true
    // adds the view below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_yinsi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActYinsiBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this block leaves it holding the id that was
    // not found.
    missingId: {
      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.ivBack;
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ActYinsiBinding((LinearLayout) rootView, tvContent, ivBack, tvAgree);
    }
    // With tvContent found but ivBack absent, the message ends in id/ivBack and tvAgree is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
