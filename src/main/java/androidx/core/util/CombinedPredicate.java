/*
 * Holds two predicates and answers test by passing both, plus the tested object, to
 * LhDistributional_2.MutillidExtracorpuscular. Its and, negate and or methods return new
 * predicates from LhDistributional_2 that take this object as an operand.
 */
package androidx.core.util;

public final class CombinedPredicate implements Predicate
{
	/**
	 * Both fields are final, so the pair is fixed once built. They are passed in the order first,
	 * then second, at test time.
	 */
	public final Predicate first;
	public final Predicate second;

	public CombinedPredicate(final Predicate first, final Predicate second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public final boolean test(final Object o) {
		return LhDistributional_2.MutillidExtracorpuscular(this.first, this.second, o);
	}

	@Override
	public Predicate and(Predicate predicate) {
		return LhDistributional_2.GranadaDenigrates(this, predicate);
	}

	@Override
	public Predicate negate() {
		return LhDistributional_2.AphorizeNonvocalness(this);
	}

	@Override
	public Predicate or(Predicate predicate) {
		return LhDistributional_2.FreshestWimblelike(this, predicate);
	}
}
