package com.telnono.weal.event;

import com.vise.xsnow.event.IEvent;

/**
 * Posted after a product is added to the cart. FourFragment reloads the cart on number 1.
 */
public class AddCartEvent implements IEvent {
    private int num;

    public AddCartEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
