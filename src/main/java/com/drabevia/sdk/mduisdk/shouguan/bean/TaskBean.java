package com.drabevia.sdk.mduisdk.shouguan.bean;

import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinTask;

import java.util.List;

/**
 * One task type: sent with its TMSDK ads and coin tasks, answered with its card ads (items).
 */
public class TaskBean {
    private int task_type;
    /**
     * adEntitys and coinTasks go out in the request, and items come back in the answer.
     */
    private List<StyleAdEntity> adEntitys;
    private List<CoinTask> coinTasks;
    private List<ShouGuanAdBean> items;

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public List<StyleAdEntity> getAdEntitys() {
        return adEntitys;
    }

    public void setAdEntitys(List<StyleAdEntity> adEntitys) {
        this.adEntitys = adEntitys;
    }

    public void setCoinTasks(List<CoinTask> coinTasks) {
        this.coinTasks = coinTasks;
    }

    /**
     * Null until an answer has filled it.
     */
    public List<ShouGuanAdBean> getItems() {
        return items;
    }
}
