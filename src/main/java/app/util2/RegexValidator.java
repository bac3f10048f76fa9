/*
 * Static format checks for user input. Each matches the whole string against one regular
 * expression, apart from a plain length test.
 */
package app.util2;

import java.util.regex.Pattern;

public class RegexValidator {
    public static boolean isEmail(String email) {
        String pattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return Pattern.matches(pattern, email);
    }

    public static boolean isPhoneNumber(String mobiles) {
        // Pattern.matches needs the whole string to match one alternative: "08" plus 7 to 11
        // digits, or "8" plus 8 to 12 digits. "0812345678" passes.
        String pattern  = "^(08\\d{7,11})|(8\\d{8,12})$";
        return  Pattern.matches(pattern, mobiles);
    }

    public static boolean isEightCharCode(String code){
        String pattern = "^[0-9a-zA-Z]{8}$";
        return Pattern.matches(pattern, code);
    }

    public static boolean isAlnum4To16(String code){
        String pattern = "^[0-9a-zA-Z]{4,16}$";
        return Pattern.matches(pattern, code);
    }
    public static boolean isAlnumUpTo15(String code) {
        String pattern = "^[0-9a-zA-Z]{1,15}$";
        return Pattern.matches(pattern, code);
    }

    public static boolean isAlnumUpTo5(String code){
        String pattern = "^[0-9a-zA-Z]{1,5}$";
        return Pattern.matches(pattern, code);
    }

    public static boolean isFourChars(String input){
        // Counts characters of any kind, not only letters or digits.
        return input.length() == 4;
    }
}
