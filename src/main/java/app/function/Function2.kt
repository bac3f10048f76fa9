/*
 * Declares a two-argument function type with an invoke operator returning R.
 */
package app.function

public interface Function2<in P1, in P2, out R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
