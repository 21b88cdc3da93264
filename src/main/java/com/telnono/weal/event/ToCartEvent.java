/*
 * A marker event type with no fields, so only its type carries meaning.
 */
package com.telnono.weal.event;

import com.vise.xsnow.event.IEvent;

public class ToCartEvent implements IEvent {

}
