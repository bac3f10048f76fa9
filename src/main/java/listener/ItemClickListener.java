/*
 * Callback that gives the handler both the clicked View and its ItemData.
 */
package listener;

import android.view.View;

import item.ItemData;

public interface ItemClickListener {
    void onItemClick(View view, ItemData item);
}
