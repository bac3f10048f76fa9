/*
 * Uses Robolectric to check, on real TextView instances, which texts
 * InputValidator.isSensitiveText reports as sensitive.
 */
package util;

import android.text.InputType;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Which text views count as sensitive: card numbers pass the Luhn check, e-mail addresses match.
 */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    @Test
    public void cardNumbersAndEmailsAreSensitivePlainTextIsNot() {
        // This number passes the Luhn check: doubling every second digit from the right gives 8 +
        // 7×2 + 8 = 30, a multiple of 10.
        assertTrue(InputValidator.isSensitiveText(text("4111 1111 1111 1111")));
        // Only the last digit changes, so the sum becomes 31 and the check fails.
        assertFalse(InputValidator.isSensitiveText(text("4111 1111 1111 1112")));
        assertTrue(InputValidator.isSensitiveText(text("someone@example.com")));
        assertFalse(InputValidator.isSensitiveText(text("hello")));
    }

    private static TextView text(String value) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // Each view gets the same input type, so only the text differs between the assertions.
        view.setInputType(InputType.TYPE_CLASS_TEXT);
        view.setText(value);
        return view;
    }
}
