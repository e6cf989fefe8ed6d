package pit12.shared.result;

/**
 * The outcome of an operation: whether it succeeded, a printable status (for a failure, the
 * reason, e.g. a readiness value or a short code), the value on success and a message for the user.
 */
public final class OperationResult<T> {
    private final boolean succeeded;
    private final Object status;
    private final T value;
    private final String message;

    private OperationResult(boolean succeeded, Object status, T value, String message) {
        this.succeeded = succeeded;
        this.status = status;
        this.value = value;
        this.message = message;
    }

    public static <T> OperationResult<T> success(T value, String message) {
        return new OperationResult<>(true, "success", value, message);
    }

    public static <T> OperationResult<T> failure(Object status, String message) {
        return new OperationResult<>(false, status, null, message);
    }

    public boolean succeeded() {
        return succeeded;
    }

    public Object status() {
        return status;
    }

    /** Null after a failure. */
    public T value() {
        return value;
    }

    public String message() {
        return message;
    }
}
