// Stand-in for the sign-in/user service's login: the local id needs no login, so listeners run at once.
package AccubitaCortinarius;

public class AphorizeNonvocalness_2 {
    private Runnable listener;

    /** Called when a user id arrives. */
    public void VesselledUntax(Runnable listener) {
        this.listener = listener;
    }

    /** Logs in. */
    public void LhDistributional() {
        if (listener != null) {
            listener.run();
        }
    }
}
