package PotamobiidaeSulphocyanogen;

/** Ad settings: GranadaDenigrates makes every banner use the test unit id. */
public class GranadaDenigrates_2 {
    public static boolean GranadaDenigrates = false;
}
