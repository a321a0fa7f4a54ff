package com.drabevia.sdk.mduisdk.shouguan.bean;

/**
 * One card ad of the task list (usertask answer): the TMSDK ad it stands for (mUniqueKey,
 * pageId), its coin task (order_id, task_type) and how it opens ("APP": mPkgName, "H5": mJumpUrl).
 */
public class ShouGuanAdBean {
    private String order_id;
    private int task_type;
    private String mAdType;
    private String mPkgName;
    private String mJumpUrl;
    private String pageId;
    private String mUniqueKey;
    private int submit_status;

    public String getOrder_id() {
        return order_id;
    }

    public int getTask_type() {
        return task_type;
    }

    public String getMAdType() {
        return mAdType;
    }

    public String getMPkgName() {
        return mPkgName;
    }

    public String getMJumpUrl() {
        return mJumpUrl;
    }

    public String getPageId() {
        return pageId;
    }

    public String getmUniqueKey() {
        return mUniqueKey;
    }

    /** 1: the coin task was submitted */
    public int getSubmit_status() {
        return submit_status;
    }

    /**
     * Set locally after the answer is read. 1 marks the coin task as submitted.
     */
    public void setSubmit_status(int submit_status) {
        this.submit_status = submit_status;
    }
}
