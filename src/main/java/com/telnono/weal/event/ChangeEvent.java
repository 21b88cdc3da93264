package com.telnono.weal.event;

import com.vise.xsnow.event.IEvent;

/**
 * Asks subscribers to refresh. 1101 means the cart changed after an order again.
 */
public class ChangeEvent implements IEvent {
    private int num;

    public ChangeEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
