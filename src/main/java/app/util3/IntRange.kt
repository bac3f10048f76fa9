package app.util3

/**
 * A range of values of type `Int`.
 */
class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    /**
     * The minimum value in the range.
     */
    override val start: Int get() = first
    /**
     * The maximum value in the range.
     */
    override val endInclusive: Int get() = last

    /**
     * Checks whether the specified [value] belongs to the range.
     */
    override fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    override fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, e.g. 1..0 equals 5..3.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)
    /**
     * Empty ranges share -1 to stay consistent with equals. Otherwise the hash is 31 * first +
     * last, e.g. 2..5 gives 67.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)
    override fun toString(): String = "$first..$last"
    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
