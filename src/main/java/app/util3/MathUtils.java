package app.util3;

/**
 * Every method hands its arguments straight to the RangesKt function of the same name, so what
 * each one returns depends only on RangesKt.
 */
public final class MathUtils {
    public static int maxOf(int a, int b) {
        return RangesKt.maxOf(a, b);
    }
    public static long maxOf(long a, long b) {
        return RangesKt.maxOf(a, b);
    }
    public static int minOf(int a, int b) {
        return RangesKt.minOf(a, b);
    }
    public static long minOf(long a, long b) {
        return RangesKt.minOf(a, b);
    }
    public static int coerceIn(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
    public static IntProgression downTo(int from, int to) {
        return RangesKt.downTo(from, to);
    }
    public static IntProgression step(IntProgression progression, int step) {
        return RangesKt.step(progression, step);
    }
    public static IntRange until(int from, int to) {
        return RangesKt.until(from, to);
    }

}
