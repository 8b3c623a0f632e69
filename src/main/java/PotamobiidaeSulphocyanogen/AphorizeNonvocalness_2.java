package PotamobiidaeSulphocyanogen;

/** Store keys of the connect-day count. */
public class AphorizeNonvocalness_2 {
    /** The last connect time. */
    public static final String AphorizeNonvocalness = "sp_key_app_last_connect_time";
    /** The first connect time. */
    public static final String GranadaDenigrates = "sp_key_app_first_connect_time";
}
