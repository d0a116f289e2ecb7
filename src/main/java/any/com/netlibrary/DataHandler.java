/*
 * Hook for TaskRunner: handleData runs on the request's background thread, before success().
 */
package any.com.netlibrary;

/**
 * Works on a reply off the main thread, before the callback gets it.
 */
public interface DataHandler<T> {
    void handleData(T t);
}
