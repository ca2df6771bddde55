/*
 * Predicate on Uri that holds when the wrapped UriMatcher finds a match; and, negate and or just
 * use the interface defaults.
 */
package unnamed;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class UriMatcherPredicate implements Predicate<Uri> {
  public final UriMatcher matcher;

  public UriMatcherPredicate(UriMatcher matcher) {
    this.matcher = matcher;
  }

  @Override
  public Predicate<Uri> and(Predicate<? super Uri> predicate) {
    return Predicate.super.and(predicate);
  }

  @Override
  public Predicate<Uri> negate() {
    return Predicate.super.negate();
  }

  @Override
  public Predicate<Uri> or(Predicate<? super Uri> predicate) {
    return Predicate.super.or(predicate);
  }

  @Override
  public boolean test(Uri uri) {
    // Wraps the matcher in a new predicate on every call instead of keeping one.
    return UriMatcherCompat.asPredicate(matcher).test(uri);
  }
}
