/*
 * Callback pair told which ItemData was selected or deselected.
 */
package listener;

import item.ItemData;

public interface SelectionListener {
    void onItemSelected(ItemData itemData);
    void onItemDeselected(ItemData itemData);
}
