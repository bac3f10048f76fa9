/*
 * Holds the suggested-event rules parsed from a JSON settings string. Each top-level key is an
 * event name, and its object value gives comma-separated keywords under "k" and a regex under "v".
 * loadRules empties the shared static list, parses the string, and then removes stored user data
 * for names that no loaded rule uses. loadRules and getRules are synchronized on the class, and
 * getRules returns a copy, so readers never iterate the list while it is rebuilt.
 */
package app.suggested;

import androidx.annotation.RestrictTo;

import com.facebook.appevents.UserDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data holder to store suggested event mapping rule.
 * The rule contains 3 components: <name, keywords, regex>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
final class SuggestedEventRule {

    /**
     * Shared by all callers; changed only inside loadRules, under the class lock.
     */
    private static List<SuggestedEventRule> rules = new ArrayList<>();

    private String eventName;
    private List<String> keywords;
    private String regex;


    private SuggestedEventRule(String name, List<String> keywords, String regex) {
        this.eventName = name;
        this.keywords = keywords;
        this.regex = regex;
    }

    /**
     * Example: {"em":{"k":"email,mail","v":".+@.+"}} yields one rule named em with keywords
     * [email, mail]. Keywords are not trimmed, so "email, mail" keeps the leading space in "
     * mail". A JSONException part way through keeps the rules added before it.
     */
    private static void parseRules(JSONObject jsonObject) {
        try {
            Iterator<String> ruleNames = jsonObject.keys();
            while (ruleNames.hasNext()) {
                String name = ruleNames.next();
                // Keys whose value is not a JSON object are skipped rather than failing the whole
                // parse.
                if (!(jsonObject.get(name) instanceof JSONObject)) {
                    continue;
                }
                JSONObject json = jsonObject.getJSONObject(name);
                if (json.has("k") && json.has("v") &&
                        !json.getString("k").isEmpty() && !json.getString("v").isEmpty()) {
                    rules.add(new SuggestedEventRule(name,
                            Arrays.asList(json.getString("k").split(",")),
                            json.getString("v")));
                }
            }
        } catch (JSONException e) {
            // ignore all JSON exceptions
        }
    }

    static synchronized List<SuggestedEventRule> getRules() {
        return new ArrayList<>(rules);
    }

    /* Delete suggested event if it is not included in current rules */
    private static void removeStaleEvents() {
        // Names in the stored user data that no current rule uses are passed to removeRules in one
        // call. Nothing is called when none are stale.
        Map<String, String> cachedEvents = UserDataStore.getInternalHashedUserData();
        if (cachedEvents.isEmpty()) {
            return;
        }
        Set<String> eventsFromRules = new HashSet<>();
        // Reads rules without its own lock; it is called only from loadRules, which already holds
        // the class lock.
        for (SuggestedEventRule rule : rules) {
            eventsFromRules.add(rule.getEventName());
        }
        List<String> eventsToDelete = new ArrayList<>();
        for (String name : cachedEvents.keySet()) {
            if (!eventsFromRules.contains(name)) {
                eventsToDelete.add(name);
            }
        }
        // removeRules is called once with all stale names, and not at all when every stored name
        // is still used.
        if (!eventsToDelete.isEmpty()) {
            UserDataStore.removeRules(eventsToDelete);
        }
    }

    static synchronized void loadRules(String rulesFromSetting) {
        try {
            // Cleared before parsing, so a string that is not valid JSON leaves no rules, and
            // removeStaleEvents is then skipped by the catch.
            rules.clear();
            JSONObject o = new JSONObject(rulesFromSetting);
            parseRules(o);
            removeStaleEvents();
        } catch (JSONException ignored) {

        }
    }


    /**
     * A copy, so callers cannot change the fixed-size list backing the rule.
     */
    List<String> getKeywords() {
        return new ArrayList<>(keywords);
    }

    String getEventName() {
        return eventName;
    }

    String getRegex() {
        return regex;
    }
}
