/*
 * Holds a status and one page of messages. Each message has an id, a date and a time as separate
 * strings, a title, content and read_status.
 */
package com.telnono.weal.entity;

import java.util.List;

/**
 * One page of messages. read_status "0" is unread.
 */
public class MsgBean {
    int status;
    List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        String id;
        String date;
        String time;
        String title;
        String content;
        String read_status;

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getRead_status() {
            return read_status;
        }

        /**
         * The only setter, so read_status is the one message field that can change after parsing.
         */
        public void setRead_status(String read_status) {
            this.read_status = read_status;
        }
    }
}
