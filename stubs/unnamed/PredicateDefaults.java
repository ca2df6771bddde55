// Stand-in for the desugared default methods of androidx.core.util.Predicate (Predicate$-CC): and, negate, or.
package unnamed;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class PredicateDefaults {
    private PredicateDefaults() {}

    public static <T> Predicate<T> and(Predicate<T> self, Predicate<? super T> other) {
        Objects.requireNonNull(other);
        return t -> self.test(t) && other.test(t);
    }

    public static <T> Predicate<T> negate(Predicate<T> self) {
        return t -> !self.test(t);
    }

    public static <T> Predicate<T> or(Predicate<T> self, Predicate<? super T> other) {
        Objects.requireNonNull(other);
        return t -> self.test(t) || other.test(t);
    }
}
