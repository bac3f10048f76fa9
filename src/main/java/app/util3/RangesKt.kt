@file:JvmName("RangesKt")

package app.util3

/**
 * Ensures that this value lies in the specified range [minimumValue]..[maximumValue].
 *
 * @return this value if it's in the range, or [minimumValue] if this value is less than [minimumValue], or [maximumValue] if this value is greater than [maximumValue].
 */
fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // An inverted range is rejected before clamping, so 5.coerceIn(3, 1) throws, while
    // 5.coerceIn(1, 3) returns 3.
    if (minimumValue > maximumValue) throw IllegalArgumentException(
        "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

/**
 * Returns a progression from this value down to the specified [to] value with the step -1.
 */
infix fun Int.downTo(to: Int): IntProgression {
    return IntProgression.fromClosedRange(this, to, -1)
}

/**
 * Returns a progression that goes over the same range with the given step.
 *
 * @throws IllegalArgumentException if step is non-positive.
 */
fun IntProgression.step(step: Int): IntProgression {
    checkStepIsPositive(step > 0, step)
    // This keeps the original direction, so a step of 3 on a downward progression becomes -3.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

/**
 * Returns a range from this value up to but excluding the specified [to] value.
 *
 * If [to] is not greater than [Int.MIN_VALUE], the empty range is returned.
 */
fun Int.until(to: Int): IntRange {
    // to - 1 would overflow at Int.MIN_VALUE, so that case returns EMPTY directly. Otherwise the
    // result is inclusive, e.g. 0.until(3) is 0..2.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}

/**
 * Returns the greater of two values.
 */
fun maxOf(a: Int, b: Int): Int {
    return if (a > b) a else b
}

/**
 * Returns the greater of two values.
 */
fun maxOf(a: Long, b: Long): Long {
    return if (a > b) a else b
}

/**
 * Returns the smaller of two values.
 */
fun minOf(a: Int, b: Int): Int {
    return if (a < b) a else b
}

/**
 * Returns the smaller of two values.
 */
fun minOf(a: Long, b: Long): Long {
    return if (a < b) a else b
}
