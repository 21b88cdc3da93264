package com.telnono.weal.entity;

import java.util.List;

/**
 * Latest app version. url is the download link opened when an update is accepted.
 */
public class VersionBean {
    int status;
    List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        String version_no;
        String version_content;
        String url;

        public String getVersion_no() {
            return version_no;
        }

        public String getVersion_content() {
            return version_content;
        }

        public String getUrl() {
            return url;
        }
    }
}
