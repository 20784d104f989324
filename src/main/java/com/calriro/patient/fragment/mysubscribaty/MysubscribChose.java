package com.calriro.patient.fragment.mysubscribaty;

/**
 * Callback that MySubscribReciever calls with the item index it takes from each broadcast, but
 * only while this listener is set.
 */
public interface MysubscribChose {
    /**
     * 设置被选中的Item
     */
    public void choseItem(int item);
}
