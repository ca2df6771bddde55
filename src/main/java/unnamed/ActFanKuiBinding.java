/*
 * Collects the views of R.layout.act_fan_kui under a LinearLayout root: a back control, the
 * selected-type text, a LinearLayout named layoutSelectType, five type options, a submit button
 * and a feedback input. inflate loads the layout unattached, adds it to the parent only when
 * asked, then calls bind. bind resolves the ten ids in field order and throws on the first absent
 * one, so a bound result has no null field.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvezo.acceleration.fooeynet.R;

/** Binding for R.layout.act_fan_kui; bind throws if a bound view is missing. */
public final class ActFanKuiBinding implements ViewBinding {

  @NonNull public final LinearLayout root;

  @NonNull public final TextView backIcon;

  /**
   * Must be an AppCompatTextView or a subclass at R.id.selectedType; a plain TextView there fails
   * the cast in bind.
   */
  @NonNull public final AppCompatTextView selectedType;

  @NonNull public final LinearLayout layoutSelectType;

  /**
   * The five options are separate fields with separate ids, and bind checks them from 1 to 5.
   */
  @NonNull public final AppCompatTextView typeOption1;

  @NonNull public final AppCompatTextView typeOption2;

  @NonNull public final AppCompatTextView typeOption3;

  @NonNull public final AppCompatTextView typeOption4;

  @NonNull public final AppCompatTextView typeOption5;

  /**
   * The Button and EditText lookups come after the options, so these two are checked last.
   */
  @NonNull public final Button submitButton;

  @NonNull public final EditText feedbackInput;

  /**
   * No checks happen here; bind is what guarantees every argument was found.
   */
  public ActFanKuiBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView backIcon,
      @NonNull AppCompatTextView selectedType,
      @NonNull LinearLayout layoutSelectType,
      @NonNull AppCompatTextView typeOption1,
      @NonNull AppCompatTextView typeOption2,
      @NonNull AppCompatTextView typeOption3,
      @NonNull AppCompatTextView typeOption4,
      @NonNull AppCompatTextView typeOption5,
      @NonNull Button submitButton,
      @NonNull EditText feedbackInput) {
    this.root = rootView;
    this.backIcon = backIcon;
    this.selectedType = selectedType;
    this.layoutSelectType = layoutSelectType;
    this.typeOption1 = typeOption1;
    this.typeOption2 = typeOption2;
    this.typeOption3 = typeOption3;
    this.typeOption4 = typeOption4;
    this.typeOption5 = typeOption5;
    this.submitButton = submitButton;
    this.feedbackInput = feedbackInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActFanKuiBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActFanKuiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params; with false the view stays detached until the
    // branch below.
    View root = inflater.inflate(R.layout.act_fan_kui, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActFanKuiBinding bind(@NonNull View rootView) {
    int id;
    // On a miss, id names the first absent view.
    missingId: {
      id = R.id.backIcon;
      // Returns null when no descendant of the root has this id; the root itself is not searched.
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.selectedType;
      // The generic lookup is cast to AppCompatTextView on assignment, so a wrong type throws
      // instead of breaking.
      AppCompatTextView selectedType = ViewBindings.findChildViewById(rootView, id);
      if (selectedType == null) {
        break missingId;
      }

      id = R.id.layoutSelectType;
      LinearLayout layoutSelectType = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectType == null) {
        break missingId;
      }

      id = R.id.typeOption1;
      AppCompatTextView typeOption1 = ViewBindings.findChildViewById(rootView, id);
      if (typeOption1 == null) {
        break missingId;
      }

      id = R.id.typeOption2;
      AppCompatTextView typeOption2 = ViewBindings.findChildViewById(rootView, id);
      if (typeOption2 == null) {
        break missingId;
      }

      id = R.id.typeOption3;
      AppCompatTextView typeOption3 = ViewBindings.findChildViewById(rootView, id);
      if (typeOption3 == null) {
        break missingId;
      }

      id = R.id.typeOption4;
      AppCompatTextView typeOption4 = ViewBindings.findChildViewById(rootView, id);
      if (typeOption4 == null) {
        break missingId;
      }

      id = R.id.typeOption5;
      AppCompatTextView typeOption5 = ViewBindings.findChildViewById(rootView, id);
      if (typeOption5 == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.feedbackInput;
      EditText feedbackInput = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInput == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException.
      return new ActFanKuiBinding((LinearLayout) rootView, backIcon, selectedType, layoutSelectType,
          typeOption1, typeOption2, typeOption3, typeOption4, typeOption5, submitButton,
          feedbackInput);
    }
    // When feedbackInput is the missing view, for example, its package, type and entry name go
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
