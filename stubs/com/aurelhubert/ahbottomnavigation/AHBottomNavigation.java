// Stand-in for AHBottomNavigation (com.aurelhubert:ahbottomnavigation), used because the served
// 2.1.0 is built on the pre-androidx support library and can't run beside androidx. A plain
// horizontal bar: one clickable TextView per item (title under its icon), the current item in
// black, disabled items in the disable colour. Hiding sets the bar GONE.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AHBottomNavigation extends LinearLayout {

    public enum TitleState {
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final Set<Integer> disabled = new HashSet<>();
    private int currentItem = 0;
    private int itemDisableColor = Color.LTGRAY;
    private OnTabSelectedListener listener;

    public AHBottomNavigation(Context context) {
        super(context);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        refresh();
    }

    public AHBottomNavigationItem getItem(int position) {
        return items.get(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Titles given as resource ids are resolved here, so a bad id throws NotFoundException. */
    public void refresh() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(items.get(i).getTitle(getContext()));
            view.setCompoundDrawablesWithIntrinsicBounds(null, items.get(i).getDrawable(getContext()), null, null);
            view.setTextColor(disabled.contains(i) ? itemDisableColor : i == currentItem ? Color.BLACK : Color.GRAY);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void select(int position) {
        if (disabled.contains(position)) {
            return;
        }
        // The item is switched before the listener runs, and its return value is ignored; in the
        // library a false return leaves the old item selected.
        boolean wasSelected = position == currentItem;
        currentItem = position;
        refresh();
        if (listener != null) {
            listener.onTabSelected(position, wasSelected);
        }
    }

    /** Hiding on scroll needs the library's CoordinatorLayout behaviour; the stand-in has none. */
    public void setBehaviorTranslationEnabled(boolean enabled) {
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Titles are always shown. */
    public void setTitleState(TitleState titleState) {
    }

    public void disableItemAtPosition(int position) {
        disabled.add(position);
        refresh();
    }

    public void setItemDisableColor(int color) {
        itemDisableColor = color;
        refresh();
    }

    public void hideBottomNavigation() {
        hideBottomNavigation(true);
    }

    /**
     * withAnimation is ignored and the bar leaves the layout; the library instead slides it away
     * by translation, so it keeps its space.
     */
    public void hideBottomNavigation(boolean withAnimation) {
        setVisibility(GONE);
    }

    public void restoreBottomNavigation() {
        restoreBottomNavigation(true);
    }

    public void restoreBottomNavigation(boolean withAnimation) {
        setVisibility(VISIBLE);
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }
}
