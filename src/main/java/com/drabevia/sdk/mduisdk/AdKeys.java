package com.drabevia.sdk.mduisdk;

/**
 * The SDK's preference file and the keys it keeps there.
 */
public class AdKeys {
    /**
     * AdManager opens this file with MODE_PRIVATE, and every key below is stored in it.
     */
    public static final String PREFS_NAME = "mdtec_sdk";
    /** app id given to AdManager.init */
    public static final String CID = "cid";
    /** user id given to AdManager.init */
    public static final String CUID = "cuid";
    /** app key given to AdManager.init */
    public static final String SIGN_KEY = "sign_key";
    public static final String SAVED_FLAG = "saved_flag";
    public static final String SAVED_FLAG_EXTRA = "saved_flag_p";
    public static final String REPORT_EVENTS = "report_events";
    public static final String ACCOUNT_ID = "account_id";
}
