/*
 * Declares a one-argument function type with an invoke operator returning R.
 */
package app.function

public interface Function1<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
