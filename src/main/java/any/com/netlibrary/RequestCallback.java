package any.com.netlibrary;

/**
 * The callbacks of a request, as some presenters name them; the same as NetCallback.
 */
public interface RequestCallback<T> extends NetCallback<T> {
}
