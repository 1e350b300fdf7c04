package app.network;

/**
 * Holds either a parsed value or a RequestException; isSuccess only checks whether error is null,
 * so success(null) counts as a success with a null result. The nested callback interfaces are the
 * success and error listeners used by Request.
 */
public class Result<T> {

    public final T result;

    public final RequestException error;

    private Result(RequestException error) {
        this.result = null;
        this.error = error;
    }


    private Result(T result) {
        this.result = result;
        this.error = null;
    }

    public static <T> Result<T> forError(RequestException error) {
        return new Result<>(error);
    }

    public static <T> Result<T> success(T result) {
        return new Result<>(result);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public interface SuccessCallback<T> {
        void onSuccess(T response);
    }

    public interface ErrorCallback {
        void onError(RequestException e);
    }
}
