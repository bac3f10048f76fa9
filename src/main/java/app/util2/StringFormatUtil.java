/*
 * String helpers for prices: check for a decimal point, test for blank text, and print numbers
 * without trailing zeros.
 */
package app.util2;

import java.util.Formatter;
import java.util.Locale;

public class StringFormatUtil {
    public static boolean isWithoutDecimal(String price) {
        return !price.contains(".");
    }

    public static boolean isNullOrBlank(String string){
        return string == null || string.trim().length() == 0;
    }

    /**
     * 四舍五入保留两位小数，如果小数位为0，则不保留
     */
    public static String formatDecimal(float f) {
        // Locale.US keeps "." as the separator the trimming looks for. 1.5f prints "1.50" and
        // becomes "1.5"; 2.0f prints "2.00", then "2.", then "2".
        String res = new Formatter(Locale.US).format("%.2f", f).toString();
        if (res.indexOf(".") > 0){
            // The reluctant 0+? still removes every trailing zero, because $ forces the match to
            // reach the end.
            res = res.replaceAll("0+?$", "");//去掉后面无用的零
            res = res.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return res;
    }

    public static String stripTrailingZeros(String price) {
        String price2 = price;
        // The dot check keeps integers intact: "100" is returned unchanged, while "10.500" becomes
        // "10.5". A dot at index 0, as in ".50", also leaves the text unchanged.
        if (price2.indexOf(".") > 0) {
            price2 = price2.replaceAll("0+?$", "");//去掉后面无用的零
            price2 = price2.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return price2;
    }
}
