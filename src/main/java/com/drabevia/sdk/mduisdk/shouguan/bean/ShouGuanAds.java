/*
 * A holder with getters only: status tells whether the answer is good, and tasks carries each task
 * type with its card ads.
 */
package com.drabevia.sdk.mduisdk.shouguan.bean;

import java.util.List;

/**
 * Answer of usertask.
 */
public class ShouGuanAds {
    /** 0: ok */
    private int status;
    private List<TaskBean> tasks;

    public int getStatus() {
        return status;
    }

    public List<TaskBean> getTasks() {
        return tasks;
    }
}
