// Stand-in for NewbieGuide's OnPageChangedListener (the guide library is not served here), under the name the app uses.
package app.listener;

public interface PageChangeListener {
    /**
     * A guide page is shown; index counts from 0 in the order the pages were added.
     */
    void onPageSelected(int index);
}
