/*
 * Keeps one DataHelper behind static factories that start SqlBuilder chains. init creates the
 * single instance. Its constructor sets mAvailability, and creates the helper, only when
 * Utils.bytes2Mb of free internal memory exceeds 100. Each factory first runs init with
 * AppliContext when needed. It then returns a builder preset with the table, an action code and
 * the writable database, which the caller finishes with conditions, values, a callback and excute.
 */
package com.ym.orchard.page.user.service;

import android.content.Context;

import com.renlabex.cms.common.AppliContext;
import com.renlabex.cms.utils.Utils;

public class DataSupport {
    private static DataSupport dataSupport;
    private DataHelper dataHelper;
    /**
     * Public flag that DBUtils reads before every call; it is false until init runs and stays
     * false when free memory is low.
     */
    public static boolean mAvailability = false;

    public static void init(Context context) {
        if (dataSupport == null) {
            synchronized (DataSupport.class) {
                if (dataSupport == null) {
                    dataSupport = new DataSupport(context);
                }
            }
        }
    }

    private DataSupport(Context context) {
        // dataHelper is created only on this branch, so builders must not be requested while
        // mAvailability is false; DBUtils checks the flag first.
        if (Utils.bytes2Mb(Utils.getAvailableInternalMemorySize(AppliContext.get())) > 100) {
            mAvailability = true;
            this.dataHelper = new DataHelper(context);
        } else {
            mAvailability = false;
        }

    }

    /**
     * 更新数据
     *
     * @param tableName 表名
     * @return
     */
    public static SqlBuilder update(String tableName) {
        if (dataSupport == null) {
            // Lazy init uses the application context from AppliContext, so a factory also works
            // when init was never called.
            init(AppliContext.get());
        }
        // Action code per factory: insert 1, delete 2, update 3, search 4, insertAll 5,
        // insertOrUpdate 6, insertOrReplace 7.
        return SqlBuilder.create()
                .withTable(tableName)
                .withSqlAction(3)
                .withDatabase(dataSupport.dataHelper.getWritableDatabase());
    }

    /**
     * 删除数据
     *
     * @param tableName 表名
     * @return
     */
    public static SqlBuilder delete(String tableName) {
        if (dataSupport == null) {
            init(AppliContext.get());
        }
        // Delete and search set the value to null, since neither writes row data.
        return SqlBuilder.create()
                .withSqlAction(2)
                .withTable(tableName)
                .withValue(null)
                .withDatabase(dataSupport.dataHelper.getWritableDatabase());
    }

    /**
     * 插入数据
     *
     * @param tableName 表名
     * @return
     */
    public static SqlBuilder insert(String tableName) {
        if (dataSupport == null) {
            init(AppliContext.get());
        }
        return SqlBuilder.create()
                .withSqlAction(1)
                .withTable(tableName)
                .withDatabase(dataSupport.dataHelper.getWritableDatabase());
    }

    /**
     * 搜索表
     *
     * @param tableName
     * @return
     */
    public static SqlBuilder search(String tableName) {
        if (dataSupport == null) {
            init(AppliContext.get());
        }
        return SqlBuilder.create()
                .withSqlAction(4)
                .withTable(tableName)
                .withValue(null)
                .withDatabase(dataSupport.dataHelper.getWritableDatabase());
    }

    /**
     * 执行多个操作  插入
     *
     * @param tableName
     * @return
     */
    public static SqlBuilder insertAll(String tableName) {
        if (dataSupport == null) {
            init(AppliContext.get());
        }
        return SqlBuilder.create()
                .withSqlAction(5)
                .withTable(tableName)
                .withDatabase(dataSupport.dataHelper.getWritableDatabase());
    }

    /**
     * 有则更新，没有则插入
     *
     * @param tableName
     * @return
     */
    public static SqlBuilder insertOrUpdate(String tableName) {
        if (dataSupport == null) {
            init(AppliContext.get());
        }
        return SqlBuilder.create()
                .withSqlAction(6)
                .withTable(tableName)
                .withDatabase(dataSupport.dataHelper.getWritableDatabase());
    }

    /**
     * 替换原纪录
     *
     * @param tableName 表名
     * @return SqlBuilder
     */
    public static SqlBuilder insertOrReplace(String tableName) {
        if (dataSupport == null) {
            init(AppliContext.get());
        }
        return SqlBuilder.create()
                .withSqlAction(7)
                .withTable(tableName)
                .withDatabase(dataSupport.dataHelper.getWritableDatabase());
    }

}
