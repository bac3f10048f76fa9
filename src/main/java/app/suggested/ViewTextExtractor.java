package app.suggested;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.hierarchy.ViewHierarchyHelper;

/**
 * The helper class that performs a series of view hierarchy operations and exposes methods
 * (package access) to support the Suggested Events Inference logic.
 */
final class ViewTextExtractor {

    /* Lowercase hints of the given view: hint, tag, content description and resource entry name */
    static List<String> collectHints(View view) {
        // The hints come from getHint, the tag, the content description and the resource entry
        // name, in that order.
        List<String> hints = new ArrayList<>();
        hints.add(ViewHierarchyHelper.getHint(view));
        Object tag = view.getTag();
        if (tag != null) {
            hints.add(tag.toString());
        }
        CharSequence contentDescription = view.getContentDescription();
        if (contentDescription != null) {
            hints.add(contentDescription.toString());
        }
        try {
            // Views without an id are skipped, and a NotFoundException for a missing resource is
            // ignored.
            if (view.getId() != View.NO_ID) {
                String entry = view.getResources().getResourceName(view.getId());
                // A name like "pkg:id/email_field" splits into two parts, so only "email_field" is
                // kept. Names with any other number of slashes add nothing.
                String[] entrySplits = entry.split("/");
                if (entrySplits.length == 2) {
                    hints.add(entrySplits[1]);
                }
            }
        } catch (Resources.NotFoundException ignored) {
        }
        List<String> lowercasedHints = new ArrayList<>();
        for (String h : hints) {
            // Hints of exactly 100 characters are kept, while collectTexts keeps only texts
            // shorter than 100.
            if (!h.isEmpty() && h.length() <= 100) {
                // ignore invalid hints
                lowercasedHints.add(h.toLowerCase());
            }
        }
        return lowercasedHints;
    }

    /* Return lowercase text from other views */
    static List<String> collectTexts(View view) {
        List<String> texts = new ArrayList<>();
        // An EditText yields nothing, and its children are not visited.
        if (view instanceof EditText) {
            // EditText content is skipped
            return texts;
        }
        if (view instanceof TextView) {
            // Text View has text string
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty() && text.length() < 100) {
                texts.add(text.toLowerCase());
            }
        } else {
            // Other views recurse into their children, so the result holds every TextView text in
            // the subtree, in traversal order.
            for (View child : ViewHierarchyHelper.getChildren(view)) {
                texts.addAll(collectTexts(child));
            }
        }
        return texts;
    }

    /**
     * This is a substring test, not a word match. An empty keyword matches every target, and an
     * empty keyword list gives false.
     */
    static boolean containsAny(String target, List<String> keywords) {
        for (String s : keywords) {
            if (target.contains(s)) {
                return true;
            }
        }
        return false;
    }

    static boolean anyMatch(List<String> target, List<String> keywords) {
        for (String s : target) {
            if (containsAny(s, keywords)) {
                return true;
            }
        }
        return false;
    }

    /**
     * String.matches requires the whole query to match. An invalid pattern throws
     * PatternSyntaxException.
     */
    static boolean regexMatches(String query, String regex) {
        return query.matches(regex);
    }
}
