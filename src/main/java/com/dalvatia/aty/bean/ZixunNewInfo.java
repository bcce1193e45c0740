package com.dalvatia.aty.bean;

/**
 * One news item of the feed: data.data holds its title, time in seconds and HTML body.
 */
public class ZixunNewInfo {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private String msgTitle;
        private String cTime;
        private String msgContent;

        public String getMsgTitle() {
            return msgTitle;
        }

        public String getCTime() {
            return cTime;
        }

        public String getMsgContent() {
            return msgContent;
        }
    }
}
