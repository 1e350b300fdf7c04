/*
 * Single-method callback that ConsentApi calls with an error code, or with null where the type is
 * Void.
 */
package app;

public interface ResultListener<T> {
    void onResult(T result);
}
