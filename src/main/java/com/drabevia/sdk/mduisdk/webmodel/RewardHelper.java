/*
 * Serializable holder for one step of a browse task's guide: its duration, gold amount, id, owning
 * task id and guide text. Values go in only through the setters, and no getters are present.
 */
package com.drabevia.sdk.mduisdk.webmodel;

import java.io.Serializable;

/**
 * One step (S1 to S3) of a browse task's guide.
 */
public class RewardHelper implements Serializable {
    private int duration;
    private int gold;
    private String id;
    private String taskId;
    private String taskGuide;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskGuide(String taskGuide) {
        this.taskGuide = taskGuide;
    }
}
