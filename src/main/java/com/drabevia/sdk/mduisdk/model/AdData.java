/*
 * Serializable record of one ad or task entry: identity, display text, links, prices, signing task
 * settings, limits, counts and timestamps, mostly kept as Strings. The private fields are reached
 * through the accessors and toString, and several accessors store into a field of another name, so
 * code that fills an instance and code that reads it must use matching pairs. toString prints most
 * fields with snake_case labels.
 */
package com.drabevia.sdk.mduisdk.model;

import com.drabevia.sdk.mduisdk.share.Logger;

import java.io.Serializable;

/**
 * Every field is a String or a primitive, so default Java serialization writes all of them.
 */
public class AdData implements Serializable {
    private String id;//广告id
    private String type;
    private String name;//名字
    private String wechat;//微信号
    private String description;
    private String signDescription;
    private String logo;
    private String downloadLink;
    private String price;
    private String signPrice;
    private String size;
    private String signature;
    private String signActivityName;
    /**
     * activityId, signActivityId and signIdKey, like signature, version, createdTime, appName and
     * appVersion, have getters but no setters in this class.
     */
    private String activityId;
    private String signActivityId;
    private String signIdKey;
    private String online;
    private String appName;
    private String appVersion;

    /**
     * Of the fields from version to signTaskValue, all but signTaskValue have a getter, and
     * toString prints none of them.
     */
    private int version;
    private int signType;
    private String signTimesValue;
    private String signDurationValue;
    private String signPriceValue;
    private String signDownValue;
    private String signDescValue;
    private String downloadLinkValue;
    private String taskPropValue;
    private String totalLimitValue;
    private String totalLeftValue;
    private String dateValue;
    private String modifiedValue;
    private String dayLimitCount;
    private String signPropValue;
    private String signTaskValue;


    private int signDownloadProfit;
    /**
     * Starts as "0" rather than null, and sharePrice and shareRate start at 0.0, so a fresh
     * instance reports these without being set.
     */
    private String status = "0";

    private double sharePrice = 0.0;
    private double shareRate = 0.0;


    private int sortIndex;

    private String from;
    private double ratio;
    private String packageName;
    private String activities;
    private String signActivities;
    private int updateInstalled;
    private long createdTime;
    /**
     * None of ratio, bonus, weight or score has a getter here; each is only written through a
     * setter named differently from the field.
     */
    private double bonus;
    private double weight;
    private double score;
    private int priority;
    private String sourceTag;

    private int sortOrder;
    private String signTasks;
    private String signProp;
    private String signInterval;
    /**
     * Read-only through getters here, as ints that default to 0.
     */
    private int signIntervalDays;
    private int signIntervalMax;
    private int signDuration;



    /**
     * From signTimes through modified, toString is the only reader in this class; date has
     * getDate, modifiedTime backs getModified and setModified, and duration has its own accessors.
     */
    private String signTimes;
    private String source;
    private String downloadCount;
    private String downloadProfitCount;
    private String signDownloadCount;
    private String signDownloadProfitCount;
    private String dayLimit;
    private String totalLimit;
    private String totalLeft;
    private String taskProp;
    private String multipleSource;
    private String isTest;
    private String balanceInterval;
    private String timeInterval;
    private String accounts;
    private String created;
    private String modified;
    private String date;
    private String modifiedTime;
    private int duration;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    /**
     * Backed by dayLimitCount, separate from dayLimit, which toString prints as day_limit.
     */
    public String getDayLimitCount() {
        return dayLimitCount;
    }

    public void setDayLimitCount(String dayLimitCount) {
        this.dayLimitCount = dayLimitCount;
    }

    public String getTaskPropValue() {
        return taskPropValue;
    }

    public void setTaskPropValue(String taskPropValue) {
        this.taskPropValue = taskPropValue;
    }

    /**
     * Separate from totalLimit and totalLeft, which toString prints as total_limit and total_left.
     */
    public String getTotalLimitValue() {
        return totalLimitValue;
    }

    public void setTotalLimitValue(String totalLimitValue) {
        this.totalLimitValue = totalLimitValue;
    }

    public String getTotalLeftValue() {
        return totalLeftValue;
    }

    public void setTotalLeftValue(String totalLeftValue) {
        this.totalLeftValue = totalLeftValue;
    }

    public String getDateValue() {
        return dateValue;
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }

    public double getSharePrice() {
        return sharePrice;
    }

    public void setSharePrice(double sharePrice) {
        this.sharePrice = sharePrice;
    }

    public double getShareRate() {
        return shareRate;
    }

    public void setShareRate(double shareRate) {
        this.shareRate = shareRate;
    }

    public String getModifiedValue() {
        return modifiedValue;
    }

    public void setModifiedValue(String modifiedValue) {
        this.modifiedValue = modifiedValue;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getUpdateInstalled() {
        return updateInstalled;
    }

    /**
     * Logs every new value at error level under the devlog tag before storing it.
     */
    public void setUpdateInstalled(int is_update_installed1) {
        Logger.error("devlog","setIs_update_installed:"+is_update_installed1);
        this.updateInstalled = is_update_installed1;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getVersion() {
        return version;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getSignActivityId() {
        return signActivityId;
    }

    public String getSignIdKey() {
        return signIdKey;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSignIntervalDays() {
        return signIntervalDays;
    }

    public int getSignIntervalMax() {
        return signIntervalMax;
    }

    public String getSignature() {
        return signature;
    }

    public String getSignPropValue() {
        return signPropValue;
    }

    public void setSignPropValue(String signPropValue) {
        this.signPropValue = signPropValue;
    }

    /**
     * The rate is kept in the bonus field.
     */
    public void setSignRate(double signRate) {
        this.bonus = signRate;
    }

    /**
     * The value is kept in weight.
     */
    public void setSignBonus(double signBonus) {
        this.weight = signBonus;
    }

    public String getSignActivityName() {
        return signActivityName;
    }

    public void setSignActivityName(String signActivityName) {
        this.signActivityName = signActivityName;
    }

    public void setScore(double signScore) {
        this.score = signScore;
    }

    /**
     * The tag goes to sourceTag; the field source, which toString prints, is unaffected.
     */
    public void setSourceTag(String source) {
        this.sourceTag = source;
    }

    /**
     * Kept in ratio whatever the parameter is called.
     */
    public void setRatio(double averagePrice) {
        this.ratio = averagePrice;
    }

    /**
     * Separate from signDescription, which toString prints as sign_description.
     */
    public String getSignDescValue() {
        return signDescValue;
    }

    public void setSignDescValue(String signDescValue) {
        this.signDescValue = signDescValue;
    }

    /**
     * Separate from downloadLink, which getDownloadLink returns and toString prints.
     */
    public String getDownloadLinkValue() {
        return downloadLinkValue;
    }

    public void setDownloadLinkValue(String downloadLinkValue) {
        this.downloadLinkValue = downloadLinkValue;
    }

    public String getSignTimesValue() {
        return signTimesValue;
    }

    public void setSignTimesValue(String signTimesValue) {
        this.signTimesValue = signTimesValue;
    }

    public String getSignDurationValue() {
        return signDurationValue;
    }

    public void setSignDurationValue(String signDurationValue) {
        this.signDurationValue = signDurationValue;
    }

    public String getSignPriceValue() {
        return signPriceValue;
    }

    public void setSignPriceValue(String signPriceValue) {
        this.signPriceValue = signPriceValue;
    }

    public String getSignDownValue() {
        return signDownValue;
    }

    public void setSignDownValue(String signDownValue) {
        this.signDownValue = signDownValue;
    }

    public int getSignDownloadProfit() {
        return this.signDownloadProfit;
    }

    public void setSignDownloadProfit(int signDownloadProfit) {
        this.signDownloadProfit = signDownloadProfit;
    }

    /**
     * The flag is stored as sortOrder.
     */
    public void setCreatedTimeFlag(int createdTimeFlag) {
        this.sortOrder = createdTimeFlag;
    }

    /**
     * Returns modifiedTime; the modified field, which toString prints, is left untouched by this
     * pair.
     */
    public String getModified() {
        return modifiedTime;
    }

    public void setModified(String modified) {
        this.modifiedTime = modified;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWechat() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * size has no getter here; toString is its only reader.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    /**
     * Returns signDuration, not the String field online; toString shows this value under
     * sign_duration, while its online label prints the String field.
     */
    public int getOnline() {
        return this.signDuration;
    }

    public void setOnline(int online) {
        this.signDuration = online;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSignTaskValue(String signTaskValue) {
        this.signTaskValue = signTaskValue;
    }

    /**
     * Labels follow snake_case names, modified prints the modified field rather than modifiedTime,
     * and fields such as appName, version and the ...Value fields are left out; a null field
     * prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "Data{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", wechat='" + wechat + '\'' +
                ", description='" + description + '\'' +
                ", sign_description='" + signDescription + '\'' +
                ", logo='" + logo + '\'' +
                ", download_link='" + downloadLink + '\'' +
                ", price='" + price + '\'' +
                ", sign_price='" + signPrice + '\'' +
                ", size='" + size + '\'' +
                ", duration='" + duration + '\'' +
                ", package_name='" + packageName + '\'' +
                ", activities='" + activities + '\'' +
                ", sign_activities='" + signActivities + '\'' +
                ", sign_interval='" + signInterval + '\'' +
                ", sign_prop='" + signProp + '\'' +
                ", sign_tasks='" + signTasks + '\'' +
                ", sign_times='" + signTimes + '\'' +
                ", sign_duration='" + signDuration + '\'' +
                ", from='" + from + '\'' +
                ", source='" + source + '\'' +
                ", download_count='" + downloadCount + '\'' +
                ", download_profit_count='" + downloadProfitCount + '\'' +
                ", sign_download_count='" + signDownloadCount + '\'' +
                ", sign_download_profit_count='" + signDownloadProfitCount + '\'' +
                ", day_limit='" + dayLimit + '\'' +
                ", total_limit='" + totalLimit + '\'' +
                ", total_left='" + totalLeft + '\'' +
                ", task_prop='" + taskProp + '\'' +
                ", multiple_source='" + multipleSource + '\'' +
                ", online='" + online + '\'' +
                ", isTest='" + isTest + '\'' +
                ", balance_interval='" + balanceInterval + '\'' +
                ", time_interval='" + timeInterval + '\'' +
                ", accounts='" + accounts + '\'' +
                ", created='" + created + '\'' +
                ", modified='" + modified + '\'' +
                ", date='" + date + '\'' +
                ", is_update_installed='" + updateInstalled + '\'' +
                '}';
    }
}
