/*
 * Watches focus changes in one activity's window. When an EditText gains or loses focus, its
 * trimmed text is checked against the rules from SuggestedEventRule.getRules(). A rule matches
 * when the text fits the rule's regex and one of its keywords appears in the field's own hints or,
 * failing that, in the texts of its sibling views. Matched values go to
 * InternalAppEventsLogger.setInternalUserData, keyed by event name. startFor keeps one listener
 * per activity hash in a static map and attaches it to the decor view's ViewTreeObserver, and all
 * checking runs on the main thread.
 */
package app.suggested;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.facebook.appevents.InternalAppEventsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.hierarchy.ViewHierarchyHelper;

/**
 * <code>FocusListener</code> is the sub-instance under suggested event component.
 * This listener wait for focus changes under an activity and perform suggested event inference
 * upon the changed view.
 */
final class FocusListener implements
        ViewTreeObserver.OnGlobalFocusChangeListener {

    /**
     * Keyed by Activity.hashCode(); entries whose activity has been collected are removed at the
     * start of each startFor call.
     */
    private final static Map<Integer, FocusListener> instances = new HashMap<>();
    /**
     * Weak so that a registered listener does not keep its activity from being collected; once the
     * activity is gone, getRootView2 returns null.
     */
    private WeakReference<Activity> activityRef;
    private final Handler mainHandler;
    private AtomicBoolean started;
    /**
     * Remembers every distinct trimmed value already examined by this listener, so refocusing a
     * field with unchanged text triggers no second lookup.
     */
    private final Set<String> checkedTexts = new HashSet<>();

    private FocusListener(Activity activity) {
        activityRef = new WeakReference<>(activity);
        mainHandler = new Handler(Looper.getMainLooper());
        started = new AtomicBoolean(false);
    }

    @Nullable
    private View getRootView2() {
        // Returns null when the activity has been collected or has no window, and
        // attachFocusListener then attaches nothing.
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        return window.getDecorView().getRootView();
    }

    /* All the suggested event operations happen here, on the main thread. */
    private void handleFocusedView(final View focusedView) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Focus events for any other kind of view are dropped here, after the hop to the
                // main thread.
                if (!(focusedView instanceof EditText)) {
                    return;
                }

                checkEditTextValue(focusedView);
            }
        });
    }

    private void checkEditTextValue(View editText) {
        String editTextValue = ((EditText) editText).getText().toString().trim();
        // Example: "  abc  " trims to "abc" (length 3) and goes on; "" or a value longer than 100
        // characters stops here.
        if (editTextValue.isEmpty() || checkedTexts.contains(editTextValue) ||
                editTextValue.length() > 100) {
            return;
        }
        // Recorded before rule matching, so a value that matches no rule is still never checked
        // again.
        checkedTexts.add(editTextValue);

        Map<String, String> events = new HashMap<>();
        // hintAndId and texts stay null until some rule's regex matches, and then each is built at
        // most once per call and shared by the later rules.
        List<String> hintAndId = null;
        List<String> texts = null;
        for (SuggestedEventRule rule : SuggestedEventRule.getRules()) {
            if (ViewTextExtractor.regexMatches(editTextValue, rule.getRegex())) {
                if (hintAndId == null) {
                    hintAndId = ViewTextExtractor.collectHints(editText);
                }
                if (ViewTextExtractor.anyMatch(hintAndId, rule.getKeywords())) {
                    events.put(rule.getEventName(), editTextValue);
                } else {
                    if (texts == null) {
                        texts = new ArrayList<>();
                        // Only collect text within sibling views and descendant views
                        ViewGroup parent = ViewHierarchyHelper.getParentGroup(editText);
                        // texts is already an empty list at this point, so later rules skip
                        // collection and their anyMatch on it returns false.
                        if (parent == null) {
                            continue;
                        }
                        for (final View sibling : ViewHierarchyHelper.getChildren(parent)) {
                            // Leaves out the focused field itself; collectTexts also skips any
                            // EditText among the siblings.
                            if (editText != sibling) {
                                texts.addAll(ViewTextExtractor.collectTexts(sibling));
                            }
                        }
                    }
                    if (ViewTextExtractor.anyMatch(texts, rule.getKeywords())) {
                        events.put(rule.getEventName(), editTextValue);
                    }
                }
            }
        }
        // The map holds at most one value per event name, and setInternalUserData receives it even
        // when it is empty.
        InternalAppEventsLogger.setInternalUserData(events);
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs at once when already on the main looper's thread; otherwise the work is posted
        // through mainHandler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void attachFocusListener() {
        // getAndSet lets only the first call go on; the flag is set even when no root view is
        // found below, so later calls return here.
        if (started.getAndSet(true)) {
            return;
        }
        View rootView = getRootView2();
        if (rootView == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        // Adding a listener to a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, so the add is guarded.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalFocusChangeListener(this);
        }
    }

    static void startFor(Activity activity) {
        int hash = activity.hashCode();
        // Drop listeners whose activity has already been collected.
        Iterator<FocusListener> iterator = instances.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().activityRef.get() == null) {
                iterator.remove();
            }
        }
        FocusListener listener;
        // A second resume of the same activity reuses its listener, and attachFocusListener then
        // returns early through started.
        if (!instances.containsKey(hash)) {
            listener = new FocusListener(activity);
            instances.put(activity.hashCode(), listener);
        } else {
            listener = instances.get(hash);
        }
        listener.attachFocusListener();
    }

    @Override
    public void onGlobalFocusChanged(@Nullable View oldFocus, @Nullable View newFocus) {
        // Both views are checked, so text typed into a field is examined when focus leaves it as
        // well as when focus arrives.
        if (oldFocus != null) {
            handleFocusedView(oldFocus);
        }
        if (newFocus != null) {
            handleFocusedView(newFocus);
        }
    }
}
