/*
 * Null-first comparison, plus a typed view of the shared natural-order comparator.
 */
package comparison

internal fun <T: Comparable<*>> compareValues(a: T?, b: T?): Int {
    if (a === b) return 0
    // Null sorts before any value, so compareValues(null, 5) returns -1.
    if (a == null) return -1
    if (b == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any?>).compareTo(b)
}

internal fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
