package androidx.constraintlayout.core.motion.utils;

public final class MotionSceneValues {
    static {
        String name = TypedValues.MotionScene.NAME;
    }

    /**
     * These keys are the only names nameToId accepts; matching is exact and case-sensitive.
     */
    private static final String DEFAULT_DURATION = "defaultDuration";
    private static final String LAYOUT_DURING_TRANSITION = "layoutDuringTransition";

    // Maps an attribute name to its id (600, 601), or -1 if unknown.
    public static int nameToId(String name) {
        // A switch on a String throws NullPointerException when name is null.
        switch (name) {
            case DEFAULT_DURATION:
                return 600;
            case LAYOUT_DURING_TRANSITION:
                return 601;
        }
        return -1;
    }

    // Maps an attribute id to its value type (2 for the duration, 1 for the flag), or -1 if unknown.
    public static int idToType(int id) {
        // Ids here must stay in step with those returned by nameToId.
        switch (id) {
            case 600:
                return 2;
            case 601:
                return 1;
        }
        return -1;
    }
}
