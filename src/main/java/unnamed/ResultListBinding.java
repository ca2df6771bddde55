/*
 * Binds a ConstraintLayout-rooted layout holding three image views, a FrameLayout, a Lottie
 * animation view, a RecyclerView and a text view. inflate creates the layout and passes it to
 * bind, which looks up each child by id and builds the binding; if any child is missing, bind
 * throws NullPointerException naming that id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.norvezo.acceleration.fooeynet.R;

public final class ResultListBinding implements ViewBinding {

  /**
   * bind casts the inflated root to ConstraintLayout, so a layout with another root type fails
   * with ClassCastException.
   */
  @NonNull public final ConstraintLayout root;

  @NonNull public final AppCompatImageView backgroundImage;

  @NonNull public final AppCompatImageView iconImage;

  @NonNull public final AppCompatImageView arrowImage;

  @NonNull public final FrameLayout container;

  @NonNull public final LottieAnimationView animationView;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final AppCompatTextView titleView;

  public ResultListBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backgroundImage,
      @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatImageView arrowImage,
      @NonNull FrameLayout container,
      @NonNull LottieAnimationView animationView,
      @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView titleView) {
    this.root = rootView;
    this.backgroundImage = backgroundImage;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.container = container;
    this.animationView = animationView;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ResultListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view itself when asked, so bind receives the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.ar, parent, false);
    if (attachToParent) {
      // attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultListBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a failed lookup it still names the missing
    // view.
    int id;
    // Every null lookup breaks out of this labeled block to the error path; the method returns
    // normally only when all seven views are found.
    missingId: {
      id = R.id.h9;
      // findChildViewById searches the views below rootView, not rootView itself.
      AppCompatImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.hm;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.ho;
      AppCompatImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.i2;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ip;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.mb;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.qx;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ResultListBinding((ConstraintLayout) rootView, backgroundImage, iconImage,
          arrowImage, container, animationView, recyclerView, titleView);
    }
    // Resolves the id to its full resource name, in the package:type/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
