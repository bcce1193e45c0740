package com.dravitro.jgz.bean;

/**
 * One article: code "100" when found; data.content is the address of its page.
 */
public class ZixunInfo {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
