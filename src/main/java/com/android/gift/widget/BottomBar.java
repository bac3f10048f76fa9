package com.android.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.id.jadiduit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab bar: a row of items, each an icon over a text, one selected at a time.
 * Selecting an item, by a tap or by selectTab, shows its selected icon and colour and tells the
 * SelectListener with the item's tag. Items keep the order they were added in.
 */
public class BottomBar extends LinearLayout implements SelectionCallback {
    private final SelectionManager selectionManager = new SelectionManager(this);
    private final List<Item> items = new ArrayList<>();

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(@DrawableRes int normalRes, @DrawableRes int selectedRes, String text, String tag) {
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        itemView.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        itemView.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        items.add(new Item(itemView, icon, label, normalRes, selectedRes, tag));
        // Shows the item unselected and routes its taps through the selection manager.
        selectionManager.addItem(itemView, tag);
        return this;
    }

    /**
     * Selects the item with this tag as a tap would. An item that is already selected, or an
     * unknown tag, changes nothing.
     */
    public void selectTab(String tag) {
        selectionManager.selectValue(tag);
    }

    public void setSelectListener(SelectListener listener) {
        selectionManager.setSelectListener(listener);
    }

    /**
     * Gives the item at index, which must carry this tag, a new unselected icon. With showNow the
     * icon is shown at once if the item is unselected; otherwise it shows from its next unselect.
     */
    public void changeDefaultImg(@DrawableRes int normalRes, int index, String tag, boolean showNow) {
        if (index < 0 || index >= items.size() || !items.get(index).tag.equals(tag)) {
            return;
        }
        Item item = items.get(index);
        item.normalRes = normalRes;
        if (showNow && !item.selected) {
            item.icon.setImageResource(normalRes);
        }
    }

    @Override
    public void onSelect(View view, String value) {
        Item item = find(view);
        item.selected = true;
        item.icon.setImageResource(item.selectedRes);
        item.label.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_selected));
    }

    @Override
    public void unSelect(View view, String value) {
        Item item = find(view);
        item.selected = false;
        item.icon.setImageResource(item.normalRes);
        item.label.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_normal));
    }

    private Item find(View view) {
        for (Item item : items) {
            if (item.view == view) {
                return item;
            }
        }
        throw new IllegalArgumentException("not an item of this bar");
    }

    private static class Item {
        final View view;
        final ImageView icon;
        final TextView label;
        final int selectedRes;
        final String tag;
        int normalRes;
        boolean selected;

        Item(View view, ImageView icon, TextView label, int normalRes, int selectedRes, String tag) {
            this.view = view;
            this.icon = icon;
            this.label = label;
            this.normalRes = normalRes;
            this.selectedRes = selectedRes;
            this.tag = tag;
        }
    }
}
