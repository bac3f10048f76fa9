package util;

import android.widget.TextView;

/**
 * Reads the text a view shows.
 */
public class TextHelper {

    /**
     * The view's text as a String, "" when it has none.
     */
    public static String getText(TextView view) {
        CharSequence text = view.getText();
        return text == null ? "" : text.toString();
    }
}
