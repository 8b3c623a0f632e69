package FrancophobeDislove;

/**
 * Remote-config switches of the home screen. This build has no source for them, so they are off.
 */
public class FreshestWimblelike {
    public static final FreshestWimblelike GranadaDenigrates = new FreshestWimblelike();

    /** Skip the in-app review after a connect. */
    public boolean OverslanderLubricant() {
        return false;
    }

    /** Disconnect without the disconnect ad, then offer premium. */
    public boolean CursorinessSemideterministic() {
        return false;
    }
}
