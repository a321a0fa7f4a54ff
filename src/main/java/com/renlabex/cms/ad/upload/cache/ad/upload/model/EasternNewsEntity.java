/*
 * Holds a fetched item list: a status code, two key strings that start empty, and entries that
 * each carry text fields, integer flags and two image lists.
 */
package com.renlabex.cms.ad.upload.cache.ad.upload.model;

import java.util.List;

public class EasternNewsEntity {

    public int stat = 1;
    public String endkey = "";
    public String newkey = "";
    public List<Data> data;

    /**
     * An inner, non-static class, so each instance is tied to an enclosing EasternNewsEntity.
     */
    public class Data {
        public String pk;
        public String source;
        public String topic;
        public String url;
        public String ts;
        public int isvideo;
        public List<Img> lbimg;
        public int hotnews;
        public int miniimg_size;
        public String type;
        public List<Img> miniimg;
        public String id;
        public String rowkey;
        public int isrecom;
    }
    public class Img {
        public String src;
        public String imgwidth;
        public String imgheight;
    }
}
