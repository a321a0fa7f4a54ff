/*
 * Serialises each download record to a JSON string in one private SharedPreferences file and
 * rebuilds it on read. save and parse both walk DownloadRecord's public fields by reflection and
 * use the field name as the JSON member name, so renaming a field leaves values stored under the
 * old name unread. Reflection and JSON errors are logged and swallowed rather than thrown.
 */
package com.obvenix.cbxlib.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录存于SharedPreferences，键为包名，无包名时为下载地址；保存时并入该键已有的记录。
 */
public final class DownloadRecordStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cbx_download_records", Context.MODE_PRIVATE);
    }

    public static void save(Context context, DownloadRecord record, String pkg) {
        String key = TextUtils.isEmpty(pkg) ? record.downloadUrl : pkg;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // Fields that are null in this record keep their stored values; a primitive field is
            // boxed and never null, so it always overwrites.
            JSONObject json = new JSONObject(prefs(context).getString(key, "{}"));
            for (Field field : DownloadRecord.class.getFields()) {
                if (field.get(record) != null) {
                    json.put(field.getName(), field.get(record));
                }
            }
            prefs(context).edit().putString(key, json.toString()).apply();
        } catch (Exception e) {
            AdLogger.log("DownloadRecordStore", e.toString());
        }
    }

    public static DownloadRecord find(Context context, String url, String pkg) {
        return parse(prefs(context).getString(TextUtils.isEmpty(pkg) ? url : pkg, null));
    }

    public static List<DownloadRecord> findAll(Context context) {
        List<DownloadRecord> records = new ArrayList<>();
        for (Object value : prefs(context).getAll().values()) {
            records.add(parse((String) value));
        }
        return records;
    }

    private static DownloadRecord parse(String text) {
        if (text == null) {
            return null;
        }
        DownloadRecord record = new DownloadRecord();
        try {
            JSONObject json = new JSONObject(text);
            for (Field field : DownloadRecord.class.getFields()) {
                if (json.has(field.getName())) {
                    // Field.set throws when the stored value's type doesn't fit, e.g. a small
                    // number read back as Integer for a Long field; the catch then leaves the
                    // remaining fields at their defaults.
                    field.set(record, json.get(field.getName()));
                }
            }
        } catch (Exception e) {
            AdLogger.log("DownloadRecordStore", e.toString());
        }
        return record;
    }
}
