/*
 * Names the SQLite database, its six tables and their columns, and holds the create statements
 * that DataHelper runs. Every table has the same three columns. id autoincrements. content_id
 * groups rows under a key, such as a content id, a date or a fixed tag. content holds an object
 * that DBUtils serializes with Utils.obj2Str.
 */
package com.ym.orchard.page.user.service;

public final class DBConfig {

    public static final String DB_NAME = "xin_db";
    public static final int DB_VERSION = 1;

    /**
     * String forms of boolean flags: "1" for true and "0" for false.
     */
    public static final String DB_TRUE = "1";
    public static final String DB_FALSE = "0";

    public static final String WATCH_OR_CLICK_OR_TIMER_AD_TABLE_NAME = "watch_or_click_or_timer_list";
    public static final String NEWS_AND_AD_TABLE_NAME = "news_list";
    public static final String VIDEO_AND_AD_TABLE_NAME = "video_list";
    public static final String STEP_TABLE_NAME = "step_table_name";
    public static final String NEWS_READ_HISTORY_TABLE_NAME = "news_history_list";
    public static final String UC_LIST_TABLE_NAME = "uc_list";

    public static final String ID = "id";
    public static final String CONTENT = "content";
    /**
     * The column that every lookup and delete condition built in DBUtils filters on.
     */
    public static final String CONTENTID = "content_id";

    /**
     * SQLite accepts varchar2(1000), gives the column text affinity and does not enforce the
     * length.
     */
    static final String CREATE_WATCH_AD_TABLE_SQL = "create table " + WATCH_OR_CLICK_OR_TIMER_AD_TABLE_NAME +
            "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CONTENTID + " varchar2(1000)," +
            CONTENT + " TEXT" +
            ")";

    static final String CREATE_NEWS_OR_AD_TABLE_SQL = "create table " + NEWS_AND_AD_TABLE_NAME +
            "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CONTENTID + " varchar2(1000)," +
            CONTENT + " TEXT" +
            ")";

    static final String CREATE_VIDEO_OR_AD_TABLE_SQL = "create table " + VIDEO_AND_AD_TABLE_NAME +
            "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CONTENTID + " varchar2(1000)," +
            CONTENT + " TEXT" +
            ")";

    static final String CREATE_STEP_TABLE_SQL = "create table " + STEP_TABLE_NAME +
            "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CONTENTID + " varchar2(1000)," +
            CONTENT + " TEXT" +
            ")";

    static final String CREATE_NEWS_READ_HISTORY_TABLE_SQL = "create table " + NEWS_READ_HISTORY_TABLE_NAME +
            "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CONTENTID + " varchar2(1000)," +
            CONTENT + " TEXT" +
            ")";

    static final String CREATE_NEWS_UC_LIST_TABLE_SQL = "create table " + UC_LIST_TABLE_NAME +
            "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CONTENTID + " varchar2(1000)," +
            CONTENT + " TEXT" +
            ")";



}
