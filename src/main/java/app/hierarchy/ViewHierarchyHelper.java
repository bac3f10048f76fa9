package app.hierarchy;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a view tree: a view's children, its parent group and its hint.
 */
public final class ViewHierarchyHelper {

    private ViewHierarchyHelper() {
    }

    /**
     * The direct children of a ViewGroup in drawing order; empty for any other view.
     */
    public static List<View> getChildren(View view) {
        List<View> children = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
        }
        return children;
    }

    /**
     * The view's parent when that is a ViewGroup, otherwise null.
     */
    @Nullable
    public static ViewGroup getParentGroup(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof ViewGroup ? (ViewGroup) parent : null;
    }

    /**
     * The hint of a text view (EditText included), "" for other views or when there is none.
     */
    public static String getHint(View view) {
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        return hint == null ? "" : hint.toString();
    }
}
