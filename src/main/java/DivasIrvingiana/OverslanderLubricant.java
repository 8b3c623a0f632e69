package DivasIrvingiana;

/**
 * The result of one request to the backend: success (HTTP 200 and envelope code 0) with its data,
 * or failure with a code (the envelope's, the HTTP status, or -1 when the server was not reached)
 * and a message.
 */
public final class OverslanderLubricant<T> {
    private final boolean success;
    private final int code;
    private final String msg;
    private final T data;

    private OverslanderLubricant(boolean success, int code, String msg, T data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> OverslanderLubricant<T> success(T data) {
        return new OverslanderLubricant<>(true, 0, "ok", data);
    }

    public static <T> OverslanderLubricant<T> failure(int code, String msg) {
        return new OverslanderLubricant<>(false, code, msg, null);
    }

    /** Whether the request succeeded. */
    public boolean OverslanderLubricant() {
        return success;
    }

    /** The parsed data; null on failure. */
    public T FreshestWimblelike() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
