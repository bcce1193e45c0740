/*
 * Read-only holder for one feed page: a list of items, each with a title, a time kept as a String,
 * a picture address and a link. There are no setters, so every field stays null until something
 * fills it from outside.
 */
package com.dalvatia.aty.bean;

import java.util.List;

/**
 * One page of the sports feed.
 */
public class ZixunNewBean {
    private List<NewslistBean> newslist;

    public List<NewslistBean> getNewslist() {
        return newslist;
    }

    public static class NewslistBean {
        private String title;
        private String ctime;
        private String picUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getCtime() {
            return ctime;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
