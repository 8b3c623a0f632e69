// Stand-in for the sign-in/user service's user: a local id.
package AgnaticallyTransgressible;

public class AphorizeNonvocalness_2 {
    private final String uid;

    public AphorizeNonvocalness_2(String uid) {
        this.uid = uid;
    }

    /** The user id. */
    public String GranadaDenigrates() {
        return uid;
    }
}
