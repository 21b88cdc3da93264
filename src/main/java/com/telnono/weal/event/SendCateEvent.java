package com.telnono.weal.event;

import com.vise.xsnow.event.IEvent;

/**
 * Carries the category id that the category and wishlist tabs should show.
 */
public class SendCateEvent implements IEvent {
    private String id;

    public SendCateEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
