package LoathingUnsacrificed;

/**
 * A region the user can wish a server in: display name and ISO code (JSON {"name","code"}).
 */
public class AphorizeNonvocalness {
    private String name;
    private String code;

    /** The display name. */
    public String AphorizeNonvocalness() {
        return name;
    }

    /** The code sent as the wish. */
    public String GranadaDenigrates() {
        return code;
    }
}
