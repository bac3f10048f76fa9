package app.util3

/**
 * A range of values of type `T`.
 *
 * @param T the type of endpoints defining the range. must be a [Comparable].
 */
interface ClosedRange<T : Comparable<T>> {
    /**
     * The minimum value in the range.
     */
    val start: T

    /**
     * The maximum value in the range (inclusive).
     */
    val endInclusive: T
    /**
     * Checks whether the specified [value] belongs to the range.
     */
    operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    /**
     * Checks whether the range is empty.
     */
    fun isEmpty(): Boolean = start > endInclusive
}
