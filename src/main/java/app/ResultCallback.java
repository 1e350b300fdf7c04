/*
 * Single-method callback that ConsentApi calls with a successful result.
 */
package app;

public interface ResultCallback<T> {
    void onResult(T result);
}
