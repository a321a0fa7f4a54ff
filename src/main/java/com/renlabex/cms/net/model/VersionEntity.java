/*
 * Version descriptor that mixes private fields behind getters and setters with public fields.
 * description is public yet also has accessors. title defaults to an empty string rather than
 * null.
 */
package com.renlabex.cms.net.model;

public class VersionEntity {

    /**
     * Only pkg, vc, vn and dl_url are private, and each has a matching getter and setter below.
     */
    private String pkg;
    private int vc;//版本号
    private String vn;//版本号说明
    private String dl_url;//下载地址
    public String title = "";
    public String description;
    public int type;//1、tinker 0、整包

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public int getVc() {
        return vc;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }

    public String getVn() {
        return vn;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    public String getDl_url() {
        return dl_url;
    }

    public void setDl_url(String dl_url) {
        this.dl_url = dl_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
