/*
 * Stores and reads app lists through DataSupport's SqlBuilder chains, one table per kind: news,
 * video, step counts, the lock-earn list, reading history and the uc list. Each write serializes
 * entities with Utils.obj2Str into content and tags the rows with a content_id key. Each read
 * searches by the same key and passes the result to the caller's callback. Every method first
 * checks DataSupport.mAvailability. When storage is unavailable, writes do nothing and reads
 * answer at once. Write results are only logged, so callers get no success or failure signal.
 */
package com.ym.orchard.page.user.service;

import android.content.ContentValues;
import android.text.TextUtils;

import com.renlabex.cms.ad.upload.Utils.AdCallback;
import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.net.model.NewsHistoryEntity;
import com.renlabex.cms.net.model.StepData;
import com.renlabex.cms.utils.LogUtils;
import com.renlabex.cms.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
    /**
     * Created lazily by getInstance; the class keeps no per-instance state.
     */
    private static DBUtils mInstance;
    private static String TAG = "DBUtils";

    public static DBUtils getInstance() {
        // The first check, outside the lock, skips synchronization once the instance exists.
        if (mInstance == null) {
            synchronized (DBUtils.class) {
                if (mInstance == null) {
                    mInstance = new DBUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 插入数据
     * @param newsAdlist
     * @param contentId
     */
    public void setNewsData(List<NewsEntity> newsAdlist, String contentId) {
        // A null list or unavailable storage writes nothing, and the caller is not told.
        if (newsAdlist == null || !DataSupport.mAvailability) {
            return;
        }
        List<ContentValues> newValueList = new ArrayList<>();
        for (NewsEntity newsEntity : newsAdlist) {
            // Entities of type 3 are left out: with five entities, one of them type 3, four rows
            // are written, each tagged with contentId.
            if (newsEntity.getType() != 3) {
                ContentValues values = new ContentValues();
                values.put(DBConfig.CONTENT, Utils.obj2Str(newsEntity));
                values.put(DBConfig.CONTENTID, contentId);
                newValueList.add(values);
            }
        }
        // The batch goes through insertAll with a condition on the same content_id key; an empty
        // list still reaches insertAll, as an empty array.
        DataSupport.insertAll(DBConfig.NEWS_AND_AD_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, contentId)
                .build()
                .withValues(newValueList.toArray(new ContentValues[newValueList.size()]))
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String result) {
                        // Only the status code is logged; the result goes nowhere.
                        LogUtils.d(TAG, "code：" + code);
                    }
                })
                .excute();
    }

    /**
     * 读取数据
     * @param contentId
     * @param mdbCallback
     */
    public void getNewsData(String contentId, DBCallback mdbCallback) {
        if (!DataSupport.mAvailability) {
            // Answered at once, on the calling thread, with code 0 and an empty result instead of
            // running a search.
            mdbCallback.onResult(0, "");
            return;
        }
        // The raw DBCallback type leaves the result's type to the caller, which must know what
        // SqlBuilder returns for a search.
        DataSupport.search(DBConfig.NEWS_AND_AD_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, contentId)
                .build()
                .withCallback(mdbCallback).excute();
    }

    public void setVideoData(List<NewsEntity> newsAdlist, String contentId) {
        if (newsAdlist == null || !DataSupport.mAvailability) {
            return;
        }
        List<ContentValues> newValueList = new ArrayList<>();
        for (NewsEntity newsEntity : newsAdlist) {
            // Same filter as setNewsData: entries of type 3 are not stored.
            if (newsEntity.getType() != 3) {
                ContentValues values = new ContentValues();
                values.put(DBConfig.CONTENT, Utils.obj2Str(newsEntity));
                values.put(DBConfig.CONTENTID, contentId);
                newValueList.add(values);
            }
        }

        DataSupport.insertAll(DBConfig.VIDEO_AND_AD_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, contentId)
                .build()
                .withValues(newValueList.toArray(new ContentValues[newValueList.size()]))
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String result) {
                        LogUtils.d(TAG, "code：" + code);
                    }
                })
                .excute();
    }

    public void getVideoData(String contentId, DBCallback mdbCallback) {
        if (!DataSupport.mAvailability) {
            mdbCallback.onResult(0, "");
            return;
        }
        DataSupport.search(DBConfig.VIDEO_AND_AD_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, contentId)
                .build()
                .withCallback(mdbCallback)
                .excute();
    }

    public void setTodayStep(String date, String num) {
        // A null step count writes nothing; the date is not checked.
        if (num == null || !DataSupport.mAvailability) {
            return;
        }
        // The date and count are wrapped in StepData and serialized; the date doubles as the
        // content_id key, so each day has its own key.
        StepData stepData = new StepData();
        stepData.setDate(date);
        stepData.setStep(num);

        ContentValues values = new ContentValues();
        values.put(DBConfig.CONTENT, Utils.obj2Str(stepData));
        values.put(DBConfig.CONTENTID, date);
        LogUtils.d(TAG, "insertOrUpdate: CONTENTID:" + date + " CONTENT: " + Utils.obj2Str(stepData));
        // Written with insertOrUpdate under the date condition, so repeated calls for one day
        // target the same key rather than adding new keys.
        DataSupport.insertOrUpdate(DBConfig.STEP_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, date)
                .build()
                .withValue(values)
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String result) {
                        LogUtils.d(TAG, "code：" + code);
                    }
                })
                .excute();

    }

    public void getTodayStep(String date, DBCallback mdbCallback) {
        if (!DataSupport.mAvailability) {
            mdbCallback.onResult(0, "");
            return;
        }
        DataSupport.search(DBConfig.STEP_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, date)
                .build()
                .withCallback(mdbCallback)
                .excute();
    }

    public void getTotalStep(DBCallback mdbCallback) {
        if (!DataSupport.mAvailability) {
            mdbCallback.onResult(0, "");
            return;
        }
        // No eq condition is added, so unlike getTodayStep the search is not narrowed to one date.
        DataSupport.search(DBConfig.STEP_TABLE_NAME)
                .condition()
                .build()
                .withCallback(mdbCallback)
                .excute();
    }

    public void setLockEarnData(List<NewsEntity> newsAdlist, String contentId) {
        if (newsAdlist == null || !DataSupport.mAvailability) {
            return;
        }
        List<ContentValues> newValueList = new ArrayList<>();
        for (NewsEntity newsEntity : newsAdlist) {
            // Unlike the news and video writers, every entity is stored here, type 3 included.
            ContentValues values = new ContentValues();
            values.put(DBConfig.CONTENT, Utils.obj2Str(newsEntity));
            values.put(DBConfig.CONTENTID, contentId);
            newValueList.add(values);
        }
        DataSupport.insertAll(DBConfig.WATCH_OR_CLICK_OR_TIMER_AD_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, contentId)
                .build()
                .withValues(newValueList.toArray(new ContentValues[newValueList.size()]))
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String result) {
                        LogUtils.d(TAG, "code：" + code);
                    }
                })
                .excute();
    }

    public void getLockEarnData(String contentId, DBCallback mdbCallback) {
        if (!DataSupport.mAvailability) {
            mdbCallback.onResult(0, "");
            return;
        }
        DataSupport.search(DBConfig.WATCH_OR_CLICK_OR_TIMER_AD_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, contentId)
                .build()
                .withCallback(mdbCallback)
                .excute();
    }

    /**
     * 存储历史记录
     *
     * @param newsEntity
     */
    public void addNewsHistoryData(NewsHistoryEntity newsEntity) {
        if (newsEntity == null || !DataSupport.mAvailability) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DBConfig.CONTENT, Utils.obj2Str(newsEntity));
        // Every history row shares the fixed key "history", so one read or one delete covers the
        // whole history.
        values.put(DBConfig.CONTENTID, "history");
        // A plain insert with no condition: each call adds a new row, even for an entity already
        // stored.
        DataSupport.insert(DBConfig.NEWS_READ_HISTORY_TABLE_NAME)  //存储数据表名
                .withValue(values)  //需要存储的对象
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String result) {
                        LogUtils.d(TAG, "insert  code:" + code + "  result:" + result);
                    }
                }) //存储回调
                .excute(); //执行存储操作
    }

    /**
     * 获取历史数据
     *
     * @param mdbCallback
     */
    public void getNewsHistoryData(DBCallback mdbCallback) {
        if (!DataSupport.mAvailability) {
            mdbCallback.onResult(0, "");
            return;
        }
        DataSupport.search(DBConfig.NEWS_READ_HISTORY_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, "history")
                .build()
                .withCallback(mdbCallback)
                .excute();
    }

    public void deleteNewsHistoryData(DBCallback mdbCallback) {
        if (!DataSupport.mAvailability) {
            mdbCallback.onResult(0, "");
            return;
        }
        // Removes every row under the "history" key.
        DataSupport.delete(DBConfig.NEWS_READ_HISTORY_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, "history")
                .build()
                .withCallback(mdbCallback)
                .excute();
    }

    /**
     * uc 新闻列表取出
     */
    public void getUclistData(final AdCallback<List<NewsEntity>> callback) {
        if (!DataSupport.mAvailability) {
            // This callback uses code -1 and a null list to signal unavailable storage.
            callback.onResult(-1, null);
            return;
        }
        DataSupport.search(DBConfig.UC_LIST_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, "uc_list")
                .build()
                .withCallback(new DBCallback<String>() {

                    @Override
                    public void onResult(int code, String result) {
                        // The stored string is turned back into a list with Utils.str2list; when
                        // the result is empty the callback is not called.
                        if (!TextUtils.isEmpty(result)) {
                            List<NewsEntity> list = Utils.str2list(result);
                            callback.onResult(0, list);
                        }

                    }
                })
                .excute();
    }

    /**
     * uc 新闻列表缓存
     *
     * @param newsAdlist
     */
    public void setUclistData(List<NewsEntity> newsAdlist) {
        if (newsAdlist == null || !DataSupport.mAvailability) {
            return;
        }
        List<ContentValues> newValueList = new ArrayList<>();
        for (NewsEntity newsEntity : newsAdlist) {
            ContentValues values = new ContentValues();
            values.put(DBConfig.CONTENT, Utils.obj2Str(newsEntity));
            // Every row uses the fixed key "uc_list", the same key getUclistData searches.
            values.put(DBConfig.CONTENTID, "uc_list");
            newValueList.add(values);
        }
        DataSupport.insertAll(DBConfig.UC_LIST_TABLE_NAME)
                .condition()
                .eq(DBConfig.CONTENTID, "uc_list")
                .build()
                .withValues(newValueList.toArray(new ContentValues[newValueList.size()]))
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String result) {
                        LogUtils.d(TAG, "code：" + code);
                    }
                })
                .excute();
    }

}
