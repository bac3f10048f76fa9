/*
 * Checks step, downTo, until and coerceIn from MathUtils, and that reversing the comparison
 * singletons yields their counterparts.
 */
package app.util3;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import comparison.NaturalOrderComparator;
import comparison.ReverseOrderComparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The steps of the Kotlin-style ranges in app/util3, and the order of the comparison copies.
 */
public class RangesTest {

    @Test
    public void stepKeepsTheDirectionAndEndsOnTheLastValueReached() {
        // 10 down to 0 by 3 gives 10, 7, 4, 1; the next value, -2, would pass the end.
        assertEquals(Arrays.asList(10, 7, 4, 1), values(MathUtils.step(MathUtils.downTo(10, 0), 3)));
        IntProgression up = MathUtils.step(MathUtils.until(0, 10), 4);
        assertEquals(Arrays.asList(0, 4, 8), values(up));
        // until excludes 10, so the last value reached is 8, not 10 or 12.
        assertEquals(8, up.getLast());
        // Nothing lies below Integer.MIN_VALUE, so this range is empty rather than wrapping
        // around.
        assertTrue(MathUtils.until(5, Integer.MIN_VALUE).isEmpty());
        assertEquals(3, MathUtils.coerceIn(5, 1, 3));
        try {
            // A minimum above the maximum throws IllegalArgumentException.
            MathUtils.coerceIn(5, 3, 1);
            fail("an inverted range must be rejected");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }

    @Test
    public void reverseOrderPutsLargerValuesFirst() {
        List<Comparable<Object>> list = new ArrayList<>();
        // The boxed integers are cast so that the list can take the Comparable<Object> comparator.
        for (Object value : new Object[] {2, 3, 1}) {
            @SuppressWarnings("unchecked")
            Comparable<Object> comparable = (Comparable<Object>) value;
            list.add(comparable);
        }
        list.sort(NaturalOrderComparator.INSTANCE.reversed());
        assertEquals(Arrays.asList(3, 2, 1), list);
        // Reversing the reverse order returns the very same natural-order instance.
        assertSame(NaturalOrderComparator.INSTANCE, ReverseOrderComparator.INSTANCE.reversed());
    }

    private static List<Integer> values(IntProgression progression) {
        List<Integer> values = new ArrayList<>();
        for (int value : progression) {
            values.add(value);
        }
        return values;
    }
}
