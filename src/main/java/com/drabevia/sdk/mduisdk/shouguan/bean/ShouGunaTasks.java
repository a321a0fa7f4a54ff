package com.drabevia.sdk.mduisdk.shouguan.bean;

import java.util.List;

/**
 * The task types and their ads sent to usertask.
 */
public class ShouGunaTasks {
    private List<TaskBean> tasks;

    public List<TaskBean> getTasks() {
        return tasks;
    }

    /**
     * The list is kept as given, not copied.
     */
    public void setTasks(List<TaskBean> tasks) {
        this.tasks = tasks;
    }
}
