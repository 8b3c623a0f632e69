package DivasIrvingiana;

/** Receives a request's result, on the main thread. */
public interface GranadaDenigrates_2<T> {
    void GranadaDenigrates(OverslanderLubricant<T> result);
}
