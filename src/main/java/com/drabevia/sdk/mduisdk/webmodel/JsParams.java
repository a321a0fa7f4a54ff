package com.drabevia.sdk.mduisdk.webmodel;

import java.io.Serializable;

/**
 * A browse task, as the task page hands it over (AdDataModel.parseTaskInfo).
 */
public class JsParams implements Serializable {
    /**
     * Serializable so it can travel in an Intent extra. Every field type, RewardHelper included,
     * must stay Serializable.
     */
    private String cid;
    private String deviceId;
    private String source;
    private String step;
    private String adId;
    private String taskId;
    private String reportId;
    private String price;
    private RewardHelper s1;
    private RewardHelper s2;
    private RewardHelper s3;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /** the report id the monitor gave the task, sent with its later reports */
    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setS1(RewardHelper s1) {
        this.s1 = s1;
    }

    public void setS2(RewardHelper s2) {
        this.s2 = s2;
    }

    public void setS3(RewardHelper s3) {
        this.s3 = s3;
    }

    /** now, in milliseconds: the time of the report being signed */
    public long getTimestamp() {
        // Not stored, so each call gives a new time. Read it once per report if it is both signed
        // and sent.
        return System.currentTimeMillis();
    }
}
