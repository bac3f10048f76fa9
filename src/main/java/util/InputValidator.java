/*
 * Decides whether a View is a TextView holding sensitive input. isSensitiveText is the entry
 * point: it rejects other views, then tries six private checks in turn and stops at the first
 * match. Four checks look only at the declared input type or the transformation method, while the
 * card and email checks also read the current text.
 */
package util;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
    // Luhn check on a 12 to 19 digit number, whitespace ignored
    private static boolean isBankCardNumber(TextView input) {
        String text = TextHelper.getText(input);
        // Strips all whitespace, so 4111 1111 1111 1111 is checked as 16 digits.
        text = text.replaceAll("\\s", "");
        int len = text.length();
        if (len < 12 || len > 19) {
            return false;
        }

        // by2 starts false because the rightmost (check) digit is never doubled, then flips on
        // every digit.
        boolean by2 = false;
        int sum = 0;
        for (int i = len - 1; i >= 0; i--) {
            // c holds the char code, so the range test rejects any non-digit such as a dash and
            // ends the check.
            int c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            c = c - '0';

            if (by2) {
                c *= 2;
                if (c > 9) {
                    // For a doubled value from 10 to 18 this gives its digit sum: 7 doubled is 14,
                    // and 14 % 10 + 1 = 5 = 1 + 4.
                    c = c % 10 + 1;
                }
            }
            sum += c;
            by2 = !by2;
        }
        // Example: 4111 1111 1111 1111 gives eight undoubled 1s (8), seven doubled 1s (14) and a
        // doubled 4 (8), sum 30, so it passes.
        return (sum % 10 == 0);
    }
    private static boolean isEmailAddress(TextView input) {
        // Masking to class and variation drops flag bits such as autocorrect, so an email-typed
        // field counts as email whatever it contains.
        if ((input.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
            return true;
        }

        String text = TextHelper.getText(input);
        if (text == null || text.length() == 0) {
            return false;
        }
        
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Matcher emailMatcher = emailPattern.matcher(text);
        return emailMatcher.matches();
    }
    private static boolean isPasswordInput(TextView input) {
        if ((input.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            return true;
        }
        // Also matches fields whose text is masked by a PasswordTransformationMethod even when the
        // input type is not a password type.
        if (input.getTransformationMethod() instanceof PasswordTransformationMethod) {
            return true;
        }
        return false;
    }
    private static boolean isPersonNameInput(TextView input) {
        if ((input.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)) {
            return true;
        }
        return false;
    }
    private static boolean isPhoneInput(TextView input) {
        // Unlike the other checks, this compares the whole input type, so a phone field with any
        // flag or variation bit set does not match.
        if (input.getInputType() == InputType.TYPE_CLASS_PHONE) {
            return true;
        }
        return false;
    }
    private static boolean isPostalAddressInput(TextView input) {
        if ((input.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)) {
            return true;
        }
        return false;
    }
    public static boolean isSensitiveText(View v) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView tv = (TextView)v;
        // The checks short-circuit, so a field already found to be a password never has its text
        // read.
        if (isPasswordInput(tv) ||
                isBankCardNumber(tv) ||
                isPersonNameInput(tv) ||
                isPostalAddressInput(tv) ||
                isPhoneInput(tv) ||
                isEmailAddress(tv)) {
            return true;
        }
        return false;
    }
}
