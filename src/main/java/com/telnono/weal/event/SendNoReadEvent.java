package com.telnono.weal.event;

import com.vise.xsnow.event.IEvent;

/**
 * Posted when a message is marked read, with the number of messages read.
 */
public class SendNoReadEvent implements IEvent {
    private int num;

    public SendNoReadEvent(int num) {
        this.num = num;
    }
}
