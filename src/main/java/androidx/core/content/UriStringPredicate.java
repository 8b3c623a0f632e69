/*
 * A Predicate that tests a Uri against a string fixed at construction, using
 * IntentSanitizer.Builder.NoncontributivelyImpostume. The combining methods delegate to
 * LhDistributional_2, with this instance as an operand.
 */
package androidx.core.content;

import android.net.Uri;

import androidx.core.util.Predicate;

public final class UriStringPredicate implements Predicate
{
	/**
	 * Final, so every test call compares against the same string. It is passed first, before the
	 * cast Uri.
	 */
	public final String expectedValue;

	public UriStringPredicate(final String expectedValue) {
		this.expectedValue = expectedValue;
	}

	@Override
	public final boolean test(final Object o) {
		return IntentSanitizer.Builder.NoncontributivelyImpostume(this.expectedValue, (Uri)o);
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
