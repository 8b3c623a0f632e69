package ValeryleneKamsins;

/** The payload type of ServerResponseDispatcher's callbacks. */
public class GranadaDenigrates_2 {
}
