/*
 * Interface for a labelled flag that is switched through a boolean result.
 */
package app.settings.flag;

public interface FlagSource {

    String getLabel();

    boolean applyFlag(boolean enable);
}
