/*
 * Declares a zero-argument function type whose invoke returns R.
 */
package app.function

interface Function0<out R> : Function<R> {
    operator fun invoke(): R
}
