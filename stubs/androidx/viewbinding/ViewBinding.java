// Stand-in for androidx.viewbinding (the ViewBinding runtime is not on Maven Central).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
