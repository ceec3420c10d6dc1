// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: an item that says which row layout it takes.
package com.xiaochao.lcrapiddeveloplibrary.entity;

public abstract class MultiItemEntity {
    protected int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
