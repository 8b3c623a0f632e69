package PhytorhodinCoz;

/** The group of the connection being made: its id and type. */
public class GranadaDenigrates_2 {
    public static String GranadaDenigrates;
    public static int AphorizeNonvocalness;
}
