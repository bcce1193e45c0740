package com.dravitro.lgtyyd.bean;

import java.util.List;

/**
 * One page of articles; the id is a String, as it travels as a String extra.
 */
public class ZixunListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private long createTime;
        private String coverImg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCoverImg() {
            return coverImg;
        }
    }
}
