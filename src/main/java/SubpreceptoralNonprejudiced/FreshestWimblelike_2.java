package SubpreceptoralNonprejudiced;

/**
 * Backend paths of the new-location request.
 */
public class FreshestWimblelike_2 {
    /** POST {"want": code}: the user wishes a server in that region. */
    public static final String HerpestinaeChiliarch = "region/want";
}
