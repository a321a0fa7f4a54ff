package com.renlabex.cms.net.model;

import java.io.Serializable;
import java.util.List;

public class TaskEntity implements Serializable {

    public boolean isChild;   // 是否为子项
    public boolean isExpand;   // 是否展开
    public int id;
    public String url;
    public int type;// 1：图文 2：视频
    public String adurl;
    public String coins;
    public String title;
    public String contentType;// 类型: 0 初, 1 奶, 2 蛋糕, 3 葫芦, 4 蛇,'5 蜘蛛'
    public int delay;
    public String desc;
    /**
     * Starts at 2, the daily type, unless overwritten.
     */
    public int task_type = 2; // 1 是阶段性  2 是每日任务
    public int opentype;
    public int incentive_level; //标识任务的进度，一级任务，二级任务
    public int appmodel_id; // ‘模块信息：1 洗衣服，2 玩游戏’
    public int status;  //  "任务状态：0-未完成，1-已完成，2-已领取, 3-已完成未达标"
    public String current_nums; //当出现已完成未达标才会有此字段,表示当前有效海淘数
    public String award_limit;       //该任务需要做多少，才能领取，比如“阅读5分钟任务”--当前只做了一分钟，则该值为6分钟
    public int task_level; //一级任务--默认任务  二级任务--默认做完任务，凌晨0点之前，才会出现
    /**
     * Children use this same type, so serializing a task also serializes its whole subtree.
     */
    public List<TaskEntity> list;
    // 触发时机
    public String timeTrigger = "";
    public String deepLink;
    public String alert;
    public int sid;// 任务id
    public String deep_url_re;
    /**
     * slot_id, alertRenderType, typeStr and timeTrigger start as an empty string, not null, unlike
     * the other String fields.
     */
    public String slot_id = "";// 广告位id
    public String alertRenderType = "";

    public String typeStr = "";// 任务状态

    public String miniProgramAppId;
    public String miniProgramId;
    public String miniProgramPath;
    public String icon_url;
    public String btn_text;
    public String otherCoins;
    public String explorerType;// 1.预览次数累计到达4次
    public int parentId; //  父类id
    public String videoAdBody;
}
