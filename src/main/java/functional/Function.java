package functional;

/**
 * Like a plain function, but apply may throw any checked exception to its caller.
 */
public interface Function<T, R> {
    R apply(T t) throws Exception;
}
