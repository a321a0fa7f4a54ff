/*
 * Plain model with public mutable fields and no behavior. Unset int flags read as 0.
 */
package com.renlabex.cms.net.model;

public class DetailEntity {

    public int sid;
    public String desc;
    public String adurl;
    public int opentype;
    public int type;// 1：图文 2：视频
    public int delay;
    public int read_second;// 阅读奖励倒计时
    public int isReaded;// 1:已读，大于0则不显示底部倒计时
    public String slot_id;
    public int showAwardSwitch;// 1:广告下方新增预览奖励卡片

}
