package ButyraceousSuperadmiration;

/** Where the server list comes from. */
public class FreshestWimblelike_2 {
    public static final FreshestWimblelike_2 GranadaDenigrates = new FreshestWimblelike_2();

    /**
     * Whether a first open takes the server list bundled with the app. The bundled list is hidden
     * config that this build does not decode, so it is never taken.
     */
    public boolean OverslanderLubricant() {
        return false;
    }

    /** The server-list path on the backend. */
    public String GranadaDenigrates() {
        return "server/list";
    }
}
