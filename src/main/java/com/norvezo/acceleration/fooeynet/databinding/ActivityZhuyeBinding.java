/*
 * Holds typed references to the main screen's views. inflate loads R.layout.activity_zhuye without
 * attaching it, adds it to the parent only when asked, and passes it to bind. bind finds
 * cardContent and then ivMenu, and throws on the first one that is absent. The root is cast to
 * DrawerLayout and kept in both root and drawerLayout.
 */
package com.norvezo.acceleration.fooeynet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvezo.acceleration.fooeynet.R;

/**
 * Binding for the main screen layout (activity_zhuye). The root is the DrawerLayout itself, so
 * root and drawerLayout are the same view; R.id.e4 is the fragment container inside cardContent.
 */
public final class ActivityZhuyeBinding implements ViewBinding {

  @NonNull public final DrawerLayout root;

  @NonNull public final DrawerLayout drawerLayout;

  @NonNull public final CardView cardContent;

  @NonNull public final TextView ivMenu;

  public ActivityZhuyeBinding(@NonNull DrawerLayout rootView, @NonNull CardView cardContent,
      @NonNull TextView ivMenu) {
    this.root = rootView;
    this.drawerLayout = rootView;
    this.cardContent = cardContent;
    this.ivMenu = ivMenu;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityZhuyeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZhuyeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params, while the branch below decides whether
    // to attach.
    View root = inflater.inflate(R.layout.activity_zhuye, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZhuyeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the id of the missing view.
    missingId: {
      id = R.id.cardContent;
      CardView cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      TextView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      // A root that is not a DrawerLayout fails here with ClassCastException.
      return new ActivityZhuyeBinding((DrawerLayout) rootView, cardContent, ivMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
