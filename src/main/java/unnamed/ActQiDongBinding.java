/*
 * Inflates or binds the splash layout and exposes its FrameLayout root and Lottie animation view
 * as final fields. Both inflate overloads end in bind, which looks up the animation view and
 * throws a NullPointerException naming the id when it is absent, so a returned binding always
 * holds both views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.norvezo.acceleration.fooeynet.R;

/**
 * Binding for the splash layout (act_qi_dong).
 */
public final class ActQiDongBinding implements ViewBinding {

  @NonNull public final FrameLayout root;

  @NonNull public final LottieAnimationView animView;

  public ActQiDongBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView animView) {
    this.root = rootView;
    this.animView = animView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActQiDongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActQiDongBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the parent only supplies layout params;
    // with attachToParent true the view is added below, and a null parent then throws.
    View root = inflater.inflate(R.layout.act_qi_dong, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActQiDongBinding bind(@NonNull View rootView) {
    int id = R.id.animView;
    // findChildViewById searches the views below rootView, not rootView itself.
    LottieAnimationView animView = ViewBindings.findChildViewById(rootView, id);
    if (animView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the layout's root is not a FrameLayout.
    return new ActQiDongBinding((FrameLayout) rootView, animView);
  }
}
