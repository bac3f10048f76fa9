package app.util3;

import app.util3.b_2;
import app.util3.d_2;
import app.util3.g_2;

/**
 * Every method hands its arguments straight to the inherited g_2 method named in its body, so what
 * each one returns depends only on g_2.
 */
public final class MathUtils extends g_2 {
    public static int maxOf(int a, int b) {
        return g_2.b(a, b);
    }
    public static long maxOf(long a, long b) {
        return g_2.c(a, b);
    }
    public static int minOf(int a, int b) {
        return g_2.d(a, b);
    }
    public static long minOf(long a, long b) {
        return g_2.e(a, b);
    }
    public static int coerceIn(int value, int min, int max) {
        return g_2.f(value, min, max);
    }
    public static b_2 downTo(int from, int to) {
        return g_2.g(from, to);
    }
    public static b_2 step(b_2 progression, int step) {
        return g_2.h(progression, step);
    }
    public static d_2 until(int from, int to) {
        return g_2.i(from, to);
    }

}
