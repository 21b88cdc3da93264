// Stand-in for XSnow's IEvent: marker interface of the events posted on the bus.
package com.vise.xsnow.event;

public interface IEvent {
}
