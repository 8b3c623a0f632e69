package AccubitaCortinarius;

/** Remote-config switch: the home review card. This build has no source for it, so it is off. */
public class CursorinessSemideterministic_2 {
    public static final CursorinessSemideterministic_2 GranadaDenigrates = new CursorinessSemideterministic_2();

    public boolean EndearsProcrastinatively() {
        return false;
    }
}
