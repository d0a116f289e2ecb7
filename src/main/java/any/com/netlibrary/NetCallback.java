/*
 * For each request, start() comes first, then success() for each reply, then either error() or
 * complete().
 */
package any.com.netlibrary;

import io.reactivex.disposables.Disposable;

/**
 * Callbacks of one request run by TaskRunner, all on the main thread.
 */
public interface NetCallback<T> {
    void start(Disposable d);

    void success(T t);

    void error(ExceptionHandle.ResponeThrowable e);

    void complete();
}
