/*
 * Wraps one predicate and answers test by passing it and the tested object to
 * LhDistributional_2.EndearsProcrastinatively. Its combining methods return new predicates from
 * LhDistributional_2 that take this wrapper as an operand.
 */
package androidx.core.util;

public final class WrappedPredicate implements Predicate
{
	/**
	 * Fixed at construction and handed on unchanged with every tested object.
	 */
	public final Predicate predicate;

	public WrappedPredicate(final Predicate predicate) {
		this.predicate = predicate;
	}

	@Override
	public final boolean test(final Object o) {
		return LhDistributional_2.EndearsProcrastinatively(this.predicate, o);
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
