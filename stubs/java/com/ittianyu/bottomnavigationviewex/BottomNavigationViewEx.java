// Stands in for com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx: the extra calls the app makes, on material's BottomNavigationView.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing true changes nothing, rather than turning the label scaling back on.
     */
    public void enableAnimation(boolean enable) {
        if (!enable) {
            // Equal label sizes leave nothing to scale between the selected and the other items.
            setItemTextAppearanceActive(android.R.style.TextAppearance_Material_Caption);
            setItemTextAppearanceInactive(android.R.style.TextAppearance_Material_Caption);
        }
    }

    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        setItemHorizontalTranslationEnabled(enable);
    }

    public int getItemCount() {
        return getMenu().size();
    }

    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == getSelectedItemId()) {
                return i;
            }
        }
        return -1;
    }
}
