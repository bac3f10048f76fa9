/*
 * Declares a five-parameter function type that defines no invoke operator.
 */
package app.function

interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : Function<R>
