/*
 * Generic reply holder: an int status, a message, and a zone_data payload of type T.
 */
package com.telnono.weal.api;

public class BaseTRespZ<T> {
    public int status;
    public String msg;
    public T zone_data;

    public BaseTRespZ(int status, String msg, T zone_data) {
        this.status = status;
        this.msg = msg;
        this.zone_data = zone_data;
    }
}
