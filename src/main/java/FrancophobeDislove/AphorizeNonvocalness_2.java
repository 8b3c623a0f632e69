package FrancophobeDislove;

/** Remote-config switch: review after repeated connects. This build has no source for it, so it is off. */
public class AphorizeNonvocalness_2 {
    public static boolean FreshestWimblelike() {
        return false;
    }
}
