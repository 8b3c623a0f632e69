/*
 * A stateless singleton Predicate that casts each tested object to ComponentName and passes it to
 * IntentSanitizer.Builder.RemindalUntimidly. Its and, negate and or methods build new predicates
 * through LhDistributional_2, with this instance as an operand.
 */
package androidx.core.content;

import android.content.ComponentName;

import androidx.core.util.Predicate;

public final class ComponentNamePredicate implements Predicate
{
	public static final ComponentNamePredicate INSTANCE;

	static {
		INSTANCE = new ComponentNamePredicate();
	}

	private ComponentNamePredicate() {
	}

	@Override
	public final boolean test(final Object o) {
		return IntentSanitizer.Builder.RemindalUntimidly((ComponentName)o);
	}

	@Override
	public Predicate and(Predicate predicate) {
		return androidx.core.util.LhDistributional_2.GranadaDenigrates(this, predicate);
	}

	@Override
	public Predicate negate() {
		return androidx.core.util.LhDistributional_2.AphorizeNonvocalness(this);
	}

	@Override
	public Predicate or(Predicate predicate) {
		return androidx.core.util.LhDistributional_2.FreshestWimblelike(this, predicate);
	}
}
