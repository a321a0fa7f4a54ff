/*
 * Answers lookups of three config keys (time, switch and touch) from a static JSON object. When
 * the object or the key is missing, the answers are 30, false and false.
 */
package com.obvenix.cbxlib.ad;

import org.json.JSONObject;

public final class AdConfig2 {

    private static JSONObject config;

    private static String configFileName = "config.cfg";

    public static Object getConfigValue(String key) {
        try {
            if (config == null || !config.has(key)) {
                if (key.equals("time"))
                    return 30;
                if (key.equals("switch"))
                    return false;
                if (key.equals("touch"))
                    return false;
            }
            JSONObject datas = config;
            if (key.equals("time"))
                return datas.getInt("time");
            if (key.equals("switch"))
                return datas.getBoolean("switch");
            if (key.equals("touch"))
                return datas.getBoolean("touch");

        } catch (Exception e) {
           
        }
        // Any other key, or a JSON read that throws, yields an empty String rather than null, so
        // callers cannot cast every result blindly.
        return "";
    }

}
