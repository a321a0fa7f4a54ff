/*
 * Base for response parsers. The helpers use JSON opt reads, so a missing key gives 0, an empty
 * string or false rather than an exception.
 */
package com.obvenix.cbxlib.ad;

import org.json.JSONObject;

/**
 * 应答解析器：HttpClient 在后台线程调用 parse，结果作为 ResponseEvent.data
 */
public abstract class AbstractParser<T> {

    public abstract Object parse(Object response);

    protected int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    protected String getString(JSONObject json, String key) {
        return json.optString(key);
    }

    protected boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key);
    }
}
