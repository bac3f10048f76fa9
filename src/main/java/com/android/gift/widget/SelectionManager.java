/*
 * Tracks a string value and a selected flag for each registered view and turns clicks on those
 * views into select and unselect events. The manager installs itself as each view's click
 * listener. onClick walks every item, selects the clicked one and, in single-selection mode,
 * unselects the others. Each change goes to the required callback first and then to the optional
 * listener.
 */
package com.android.gift.widget;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>选择管理器类</p>
 */
public class SelectionManager implements View.OnClickListener{

    private static class SelectableItem {
        private String value;
        private boolean selected;

        private SelectableItem(String value) {
            this.value = value;
            this.selected = false;
        }

        static boolean isSelected(SelectableItem item) {
            return item.selected;
        }

        static String getValue(SelectableItem item) {
            return item.value;
        }

        static void setSelected(SelectableItem item, boolean selected) {

            item.selected = selected;
        }
    }

    /**
     * 1 means single selection: selecting one item unselects every other selected item in the same
     * pass.
     */
    private int selectionMode = 1;
    private HashMap<View, SelectableItem> items = new HashMap<View, SelectableItem>();
    private SelectionCallback callback;
    private SelectListener selectListener;
    /**
     * While false, clicking an already selected view changes nothing.
     */
    private boolean allowDeselect;

    //构造器
    public SelectionManager(SelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Told after the callback about every selection and deselection.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Clicks every view whose value equals the argument. With several matches, single-selection
     * mode leaves selected only the last one visited in HashMap order.
     */
    public void selectValue(String value) {
        for (Map.Entry<View, SelectableItem> entry : items.entrySet()) {
            if (SelectableItem.getValue(entry.getValue()).equals(value)) {
                onClick(entry.getKey());
            }
        }
    }

    public SelectionManager addItem(View view, String value)
    {
        // The callback is told unSelect first, so the view starts in its unselected look. Adding
        // the same view again replaces its entry with a fresh unselected one and replaces any
        // earlier click listener on the view.
        callback.unSelect(view, value);
        items.put(view, new SelectableItem(value));
        view.setOnClickListener(this);
        return this;
    }

    @Override
    public void onClick(View view) {
        // Iterates in HashMap order, so the new item's onSelect may arrive before or after the old
        // item's unSelect. A view not in the map only unselects the others.
        for (View item: items.keySet()) {
            SelectableItem itemValue = items.get(item);
            if (item == view) {
                if (!SelectableItem.isSelected(itemValue)) {
                    SelectableItem.setSelected(itemValue, true);
                    callback.onSelect(item, SelectableItem.getValue(itemValue));
                    if (selectListener != null) {
                        selectListener.onSelect(item, SelectableItem.getValue(itemValue));
                    }
                } else if (allowDeselect ) {
                    SelectableItem.setSelected(itemValue, false);
                    callback.unSelect(item, SelectableItem.getValue(itemValue));
                    if (selectListener != null) {
                        selectListener.unSelect(item, SelectableItem.getValue(itemValue));
                    }
                }
            } else {
                if (selectionMode == 1 && SelectableItem.isSelected(itemValue)) {
                    SelectableItem.setSelected(itemValue, false);
                    callback.unSelect(item, SelectableItem.getValue(itemValue));
                    if (selectListener != null) {
                        selectListener.unSelect(item, SelectableItem.getValue(itemValue));
                    }
                }
            }
        }
    }
}
