package functional;

/**
 * Like a plain consumer, but accept may throw any checked exception to its caller.
 */
public interface Consumer<T> {
    void accept(T t) throws Exception;
}
