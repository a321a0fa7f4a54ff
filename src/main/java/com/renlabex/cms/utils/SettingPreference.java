/*
 * Keeps the app's persisted settings in two private SharedPreferences files, "user_setting" and
 * "init_setting", through pairs of static getters and setters. Many pairs also keep a copy of
 * their value in a static field of Constant.Param (or Constant.pendingValue). For those pairs, the
 * getter returns the field when it is non-empty or positive and otherwise reads the file, while
 * the setter writes the field first and then the file. Structured data such as user info, init
 * info, reading history, news entries and reward keys is saved as strings made by Utils.obj2Str or
 * Utils.list2String, and read back with Utils.str2Obj or Utils.str2listObj. Every write ends in
 * commit(), which writes synchronously on the calling thread; its boolean result is ignored.
 */
package com.renlabex.cms.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.common.AppliContext;
import com.renlabex.cms.common.Constant;
import com.renlabex.cms.net.model.HistoryEntity;
import com.renlabex.cms.net.model.HomeNavigationTabEntity;
import com.renlabex.cms.net.model.VideoProgressEntity;
import com.renlabex.cms.net.model.WithdrawCardEntity;
import com.renlabex.cms.net.model.WithdrawEntity;
import com.renlabex.cms.net.model.data.NovelInitEntity;
import com.renlabex.cms.net.model.data.UserInfoEntity;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and get the application context from AppliContext.get(), except a few
 * setters that take a Context argument. Both routes reach the same named files, because
 * SharedPreferences are looked up by file name. Key constants sit next to the methods that use
 * them, and some keys also appear as string literals inside method bodies.
 */
public class SettingPreference {

    /**
     * Entry names inside "user_setting" for the identity and device values copied into
     * Constant.Param. Renaming one leaves the value saved under the old name unread.
     */
    private static final String CARRIER = "carrier";
    private static final String ANDROID_ID = "android_id";
    private static final String USER_ID = "user_id";
    private static final String SOURCE = "sourch";
    private static final String SVN = "svn";
    private static final String MI_TOKEN = "miToken";
    private static final String USER_AGENT = "userAgent";
    private static final String FIRST_PRIVACY_PROTOCOL_DIALOG = "first_privacy_protocol_dialog";

    /**
     * Further cache keys for the same Constant.Param copy pattern. Every value under these keys is
     * stored as a String, even one that starts out numeric; getW, getH and getVC convert with
     * string concatenation.
     */
    private static final String W = "w";
    private static final String H = "h";
    private static final String DEVICE = "device";
    private static final String IMEI = "imei";
    private static final String SSID = "ssid";
    private static final String IMSI = "imsi";
    private static final String MAC = "mac";
    private static final String IP = "ip";
    private static final String UA = "ua";
    private static final String VC = "vc";
    private static final String VN = "vn";
    private static final String NTT = "ntt";
    private static final String MODEL = "model";

    /**
     * Reads from "init_setting", not "user_setting". The default of true means a fresh install, or
     * any install where the flag was never written, reports true until setFirstPPD(false) has been
     * committed.
     */
    public static boolean isFirstPPD() {
        SharedPreferences sharedPreferencesInit = AppliContext.get().getSharedPreferences("init_setting", Context.MODE_PRIVATE);
        return sharedPreferencesInit.getBoolean(FIRST_PRIVACY_PROTOCOL_DIALOG, true);
    }

    /**
     * Writes to the same "init_setting" file that isFirstPPD reads. commit() makes the flag
     * durable before the method returns.
     */
    public static void setFirstPPD(boolean isFirstPPD) {
        SharedPreferences sharedPreferencesInit = AppliContext.get().getSharedPreferences("init_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorInit = sharedPreferencesInit.edit();
        editorInit.putBoolean(FIRST_PRIVACY_PROTOCOL_DIALOG, isFirstPPD);
        editorInit.commit();
    }


    /**
     * The caller's Context is used only to locate the file, so this reaches the same
     * "user_setting" file that the AppliContext-based methods use. IS_DEV_DEVICE is declared
     * further down, which Java allows for a static final field referenced inside a method body.
     */
    public static void setIsDevDevice(Context context, boolean isDevDevice) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_DEV_DEVICE, isDevDevice);
        editor.commit();
    }

    /**
     * Defaults to false when setIsDevDevice has never run. The flag has no Constant.Param copy, so
     * every call reads the file.
     */
    public static boolean isDevDevice(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_DEV_DEVICE, false);
    }

    private static final String IS_DEV_DEVICE = "is_dev_device";

    /**
     * Returns Constant.Param.userAgent when it is non-empty, and otherwise the stored value, with
     * "" as the default. A value read from the file is not copied back into Constant.Param, so
     * every call made while the field is empty goes to SharedPreferences again.
     */
    public static String getUserAgent(){
        String userAgent = Constant.Param.userAgent;
        if(TextUtils.isEmpty(userAgent)){
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            userAgent = sharedPreferences.getString(USER_AGENT, "");
        }
        return userAgent;
    }

    /**
     * Null becomes "" in memory, and only a non-empty value is written to the file. Passing "" or
     * null therefore clears Constant.Param.userAgent but keeps the stored entry, so a later
     * getUserAgent falls back to the old stored string. Every setter below that checks
     * TextUtils.isEmpty before writing follows this same rule.
     */
    public static void setUserAgent(String userAgent) {
        Constant.Param.userAgent = TextUtils.isEmpty(userAgent) ? "" : userAgent;
        if (!TextUtils.isEmpty(Constant.Param.userAgent)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(USER_AGENT, Constant.Param.userAgent);
            editor.commit();
        }
    }


    /**
     * The fallback PhoneUtils.INSTANCE.getModel() is a method argument, so Java evaluates it on
     * every call that reaches this branch, even when a stored model exists and is returned
     * instead. The same eager evaluation applies to each PhoneUtils fallback in the getters below.
     */
    public static String getModel(){
        String model = Constant.Param.model;
        if(TextUtils.isEmpty(model)){
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            model = sharedPreferences.getString(MODEL, PhoneUtils.INSTANCE.getModel());
        }
        return model;
    }

    public static void setModel(String model) {
        Constant.Param.model = TextUtils.isEmpty(model) ? "" : model;
        if (!TextUtils.isEmpty(Constant.Param.model)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(MODEL, Constant.Param.model);
            editor.commit();
        }
    }


    /**
     * The PhoneUtils android id is used only when "user_setting" has no android_id entry at all.
     * An entry stored as "" would be returned as "" rather than replaced, but setAndroidId never
     * writes "".
     */
    public static String getAndroidId() {
        String androidId = Constant.Param.androidId;
        if (TextUtils.isEmpty(androidId)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            androidId = sharedPreferences.getString(ANDROID_ID, PhoneUtils.INSTANCE.getAndroidID(AppliContext.get()));
        }
        return androidId;
    }

    public static void setAndroidId(String androidId) {
        Constant.Param.androidId = TextUtils.isEmpty(androidId) ? "" : androidId;
        if (!TextUtils.isEmpty(Constant.Param.androidId)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ANDROID_ID, Constant.Param.androidId);
            editor.commit();
        }
    }

    /**
     * Checks the in-memory copy first, then the stored value, then the operator that PhoneUtils
     * reports for the app context. That operator value is not saved here; only setCarrier writes
     * the key.
     */
    public static String getCarrier() {
        String carrier = Constant.Param.carrier;
        if (TextUtils.isEmpty(carrier)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            carrier = sharedPreferences.getString(CARRIER, PhoneUtils.INSTANCE.getOperator(AppliContext.get()));
        }
        return carrier;
    }

    public static void setCarrier(String carrier) {
        Constant.Param.carrier = TextUtils.isEmpty(carrier) ? "" : carrier;
        if (!TextUtils.isEmpty(Constant.Param.carrier)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(CARRIER, Constant.Param.carrier);
            editor.commit();
        }
    }

    /**
     * The width fallback is an int turned into a String with +"", so a width of 1080 comes back as
     * "1080". Callers must parse the result if they need a number.
     */
    public static String getW() {
        String cacheW = Constant.Param.w;
        if (TextUtils.isEmpty(cacheW)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheW = sharedPreferences.getString(W, PhoneUtils.INSTANCE.getScreenWidth(AppliContext.get())+"");
        }
        return cacheW;
    }

    public static void setW(String w) {
        Constant.Param.w = TextUtils.isEmpty(w) ? "" : w;
        if (!TextUtils.isEmpty(Constant.Param.w)) {
            SharedPreferences mSharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString(W, Constant.Param.w);
            mEditor.commit();
        }
    }

    /**
     * Follows the same chain as getW but uses the screen height. The two keys are independent, so
     * one can be stored while the other still falls back to the device value.
     */
    public static String getH() {
        String cacheH = Constant.Param.h;
        if (TextUtils.isEmpty(cacheH)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheH = sharedPreferences.getString(H, PhoneUtils.INSTANCE.getScreenHeight(AppliContext.get())+"");
        }
        return cacheH;
    }

    public static void setH(String h) {
        Constant.Param.h = TextUtils.isEmpty(h) ? "" : h;
        if (!TextUtils.isEmpty(Constant.Param.h)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(H, Constant.Param.h);
            editor.commit();
        }
    }

    /**
     * Checks the in-memory copy, then the stored "device" entry, then the device id from
     * PhoneUtils.
     */
    public static String getDevice() {
        String cacheDevice = Constant.Param.device;
        if (TextUtils.isEmpty(cacheDevice)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheDevice = sharedPreferences.getString(DEVICE, PhoneUtils.INSTANCE.getDeviceId(AppliContext.get()));
        }
        return cacheDevice;
    }

    public static void setDevice(String device) {
        Constant.Param.device = TextUtils.isEmpty(device) ? "" : device;
        if (!TextUtils.isEmpty(Constant.Param.device)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(DEVICE, Constant.Param.device);
            editor.commit();
        }
    }

    /**
     * Checks the in-memory copy, then the stored "imei" entry, then the value PhoneUtils.getImei
     * returns.
     */
    public static String getImei() {
        String cacheImei = Constant.Param.imei;
        if (TextUtils.isEmpty(cacheImei)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheImei = sharedPreferences.getString(IMEI, PhoneUtils.INSTANCE.getImei(AppliContext.get()));
        }
        return cacheImei;
    }

    public static void setImei(String imei) {
        Constant.Param.imei = TextUtils.isEmpty(imei) ? "" : imei;
        if (!TextUtils.isEmpty(Constant.Param.imei)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(IMEI, Constant.Param.imei);
            editor.commit();
        }
    }

    /**
     * The fallback is PhoneUtils.getBSSID, returned unchanged. Only setSsid removes colons, so a
     * fallback value may still contain them while a stored value never does.
     */
    public static String getSsid() {
        String cacheSsid = Constant.Param.ssid;
        if (TextUtils.isEmpty(cacheSsid)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheSsid = sharedPreferences.getString(SSID, PhoneUtils.INSTANCE.getBSSID(AppliContext.get()));
        }
        return cacheSsid;
    }

    public static void setSsid(String ssid) {
        Constant.Param.ssid = TextUtils.isEmpty(ssid) ? "" : ssid;
        if (!TextUtils.isEmpty(Constant.Param.ssid)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Colons are removed after the field has already been set, and the stripped form
            // replaces both the in-memory and the stored value. For example, "aa:bb:cc:dd:ee:ff"
            // becomes "aabbccddeeff". An input made only of colons passes the emptiness check and
            // ends up stored as "".
            Constant.Param.ssid = Constant.Param.ssid.replace(":", "");
            editor.putString(SSID, Constant.Param.ssid);
            editor.commit();
        }
    }

    /**
     * Checks the in-memory copy, then the stored "imsi" entry, then PhoneUtils.getIMSI.
     */
    public static String getImsi() {
        String cacheImsi = Constant.Param.imsi;
        if (TextUtils.isEmpty(cacheImsi)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheImsi = sharedPreferences.getString(IMSI, PhoneUtils.INSTANCE.getIMSI(AppliContext.get()));
        }
        return cacheImsi;
    }

    public static void setImsi(String imsi) {
        Constant.Param.imsi = TextUtils.isEmpty(imsi) ? "" : imsi;
        if (!TextUtils.isEmpty(Constant.Param.imsi)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(IMSI, Constant.Param.imsi);
            editor.commit();
        }
    }

    /**
     * Unlike its neighbours, this getter has no stored or device fallback. When Constant.Param.mac
     * is empty it returns "", so a value written by setMac comes back only while the in-memory
     * field still holds it.
     */
    public static String getMac() {
        String cacheMac = Constant.Param.mac;
        if (TextUtils.isEmpty(cacheMac)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheMac = "";
        }
        return cacheMac;
    }

    public static void setMac(String mac) {
        Constant.Param.mac = TextUtils.isEmpty(mac) ? "" : mac;
        if (!TextUtils.isEmpty(Constant.Param.mac)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(MAC, Constant.Param.mac);
            editor.commit();
        }
    }

    /**
     * Has no Constant.Param copy. It reads the file on every call and returns "" when nothing was
     * stored.
     */
    public static String getIp() {
        SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return sharedPreferences.getString(IP, "");
    }

    /**
     * Writes whatever is passed, with no emptiness check. Under the SharedPreferences contract,
     * putString with null removes the entry, after which getIp returns "".
     */
    public static void setIp(String ip) {
        SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IP, ip);
        editor.commit();
    }

    /**
     * The default comes from the JVM system property http.agent, which can be null. When that
     * property is null and no entry is stored, this returns null.
     */
    public static String getUA() {
        String cacheUa = Constant.Param.ua;
        if (TextUtils.isEmpty(cacheUa)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheUa = sharedPreferences.getString(UA, System.getProperty("http.agent"));
        }
        return cacheUa;
    }

    public static void setUA(String ua) {
        Constant.Param.ua = TextUtils.isEmpty(ua) ? "" : ua;
        if (!TextUtils.isEmpty(Constant.Param.ua)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(UA, Constant.Param.ua);
            editor.commit();
        }
    }

    /**
     * The app version code is an int, concatenated onto "" so that it is stored and returned as a
     * String; 42 becomes "42".
     */
    public static String getVC() {
        String cacheVC = Constant.Param.vc;
        if (TextUtils.isEmpty(cacheVC)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheVC = sharedPreferences.getString(VC, "" + PhoneUtils.INSTANCE.getAppVersionCode(AppliContext.get()));
        }
        return cacheVC;
    }

    public static void setVC(String vc) {
        Constant.Param.vc = TextUtils.isEmpty(vc) ? "" : vc;
        if (!TextUtils.isEmpty(Constant.Param.vc)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(VC, Constant.Param.vc);
            editor.commit();
        }
    }


    /**
     * Checks the in-memory copy, then the stored "vn" entry, then the version name that PhoneUtils
     * reports.
     */
    public static String getVN() {
        String cacheVN = Constant.Param.vn;
        if (TextUtils.isEmpty(cacheVN)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheVN = sharedPreferences.getString(VN, PhoneUtils.INSTANCE.getAppVersionName(AppliContext.get()));
        }
        return cacheVN;
    }

    public static void setVN(String vn) {
        Constant.Param.vn = TextUtils.isEmpty(vn) ? "" : vn;
        if (!TextUtils.isEmpty(Constant.Param.vn)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(VN, Constant.Param.vn);
            editor.commit();
        }
    }

    /**
     * Unlike the Constant.Param getters, this reads the file first. If nothing non-empty is
     * stored, it asks Utils.getChannel; a non-empty channel is saved through setSource so later
     * calls take the first branch. An empty channel is returned without being saved, so the next
     * call repeats the lookup.
     */
    public static String getSource() {
        SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String source = sharedPreferences.getString(SOURCE, "");
        if (TextUtils.isEmpty(source)) {
            source = Utils.getChannel(AppliContext.get());
            if (!TextUtils.isEmpty(source)) {
                setSource(source);
            }
        }
        return source;
    }

    /**
     * Stores the value unconditionally. Passing "" makes the next getSource call fall through to
     * Utils.getChannel again.
     */
    public static void setSource(String source) {
        SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SOURCE, source);
        editor.commit();
    }

    /**
     * Has no in-memory copy and returns "" until setSVN has stored something.
     */
    public static String getSVN() {
        SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return sharedPreferences.getString(SVN, "");
    }

    /**
     * Writes the argument as given, with no normalisation, so null removes the entry.
     */
    public static void setSVN(String svn) {
        SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SVN, svn);
        editor.commit();
    }

    /**
     * The network-type fallback is converted with toString(). It is evaluated whenever the
     * in-memory copy is empty, even when a stored value is the one returned.
     */
    public static String getNTT() {
        String cacheNtt = Constant.Param.ntt;
        if (TextUtils.isEmpty(cacheNtt)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            cacheNtt = sharedPreferences.getString(NTT, PhoneUtils.INSTANCE.getNetworkType(AppliContext.get()).toString());
        }
        return cacheNtt;
    }

    public static void setNTT(String ntt) {
        Constant.Param.ntt = TextUtils.isEmpty(ntt) ? "" : ntt;
        if (!TextUtils.isEmpty(Constant.Param.ntt)) {
            SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(NTT, Constant.Param.ntt);
            editor.commit();
        }
    }


    /**
     * setUid never writes null, so within this class the result is always a string. It is "" when
     * neither the in-memory copy nor the file holds an id.
     */
    public static String getUid() {
        String uid = Constant.Param.uid;
        if (TextUtils.isEmpty(uid)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            uid = userData.getString(USER_ID, "");
        }
        return uid;
    }

    /**
     * Unlike the device setters, this always writes to the file. Passing "" or null therefore
     * clears both the stored id and the in-memory one; saveUserInfo relies on this when it is
     * given null.
     */
    public static void setUid(String uid) {
        Constant.Param.uid = TextUtils.isEmpty(uid) ? "" : uid;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString(USER_ID, Constant.Param.uid);
        editor.commit();
    }

    /**
     * Checks the in-memory copy, then the "appwall_app_key" entry, with "" as the default.
     */
    public static String getAppWallAppKey() {
        String key = Constant.Param.appWallAppKey;
        if (TextUtils.isEmpty(key)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            key = userData.getString(APP_WALL_APP_KEY, "");
        }
        return key;
    }

    /**
     * Always writes to the file and turns null into "", so an empty key clears both copies.
     */
    public static void setAppWallAppKey(String key) {
        Constant.Param.appWallAppKey = TextUtils.isEmpty(key) ? "" : key;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString(APP_WALL_APP_KEY, Constant.Param.appWallAppKey);
        editor.commit();
    }


    private static final String APP_WALL_APP_KEY = "appwall_app_key";


    /**
     * The in-memory copy lives in Constant.pendingValue rather than in Constant.Param. The
     * persisted copy is the "app_secret" entry in "user_setting".
     */
    public static String getAppSecret() {
        String secert = Constant.pendingValue;
        if (TextUtils.isEmpty(secert)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            secert = userData.getString(APP_SECRET, "");
        }
        return secert;
    }

    /**
     * Always writes to the file and turns null into "", so an empty argument clears the in-memory
     * and stored copies together.
     */
    public static void setAppSecret(String key) {
        Constant.pendingValue = TextUtils.isEmpty(key) ? "" : key;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString(APP_SECRET, Constant.pendingValue);
        editor.commit();
    }

    private static final String APP_SECRET = "app_secret";


    private static final String SLOT_ID = "slotId";

    /**
     * Holds the banner slot id that saveInitInfo passes to setSlotId. The other slot ids below are
     * read from the stored init data, not from keys of their own.
     */
    public static String getSlotId() {
        String slotId = Constant.Param.slotId;
        if (TextUtils.isEmpty(slotId)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            slotId = userData.getString(SLOT_ID, "");
        }
        return slotId;
    }

    public static void setSlotId(String slotId) {
        Constant.Param.slotId = TextUtils.isEmpty(slotId) ? "" : slotId;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString(SLOT_ID, Constant.Param.slotId);
        editor.commit();
    }


    private static final String TIME = "time";

    /**
     * Treats any value of 0 or less as "not cached" and then reads the TIME entry, defaulting to
     * 0. setUpdateApkTime writes the same key without touching Constant.Param.time. So once
     * setTime has cached a positive value such as 1000, a later setUpdateApkTime is not seen here
     * while that field stays positive.
     */
    public static long getTime() {
        long time = Constant.Param.time;
        if (time <= 0) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            time = userData.getLong(TIME, 0);
        }
        return time;
    }

    /**
     * Writes every value to the file, including 0 and negatives. Such a value makes getTime skip
     * the in-memory copy and read the file, which then holds the same number.
     */
    public static void setTime(long time) {
        Constant.Param.time = time;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putLong(TIME, Constant.Param.time);
        editor.commit();
    }

    /**
     * Checks the in-memory copy, then the "explainUrl" entry, with "" as the default.
     */
    public static String getExplainUrl() {
        String slotId = Constant.Param.explainUrl;
        if (TextUtils.isEmpty(slotId)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            slotId = userData.getString(EXPLAIN_URL, "");
        }
        return slotId;
    }

    /**
     * Stores the argument exactly as given. A null argument is cached as null, and putString(null)
     * removes the entry, so getExplainUrl then returns "" from its default.
     */
    public static void setExplainUrl(String slotId) {
        Constant.Param.explainUrl = slotId;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString(EXPLAIN_URL, Constant.Param.explainUrl);
        editor.commit();
    }


    private static final String EXPLAIN_URL = "explainUrl";

    /**
     * Updates both Constant.Param.isShowAd and the file. isShowAd() reads only the file, so the
     * in-memory field matters only to code that reads it directly.
     */
    public static void setIsShowAd(boolean isShowAd) {
        Constant.Param.isShowAd = isShowAd;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putBoolean(IS_SHOW_AD, isShowAd);
        editor.commit();
    }


    private static final String IS_SHOW_AD = "isShowAd";

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isShowAd() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getBoolean(IS_SHOW_AD, false);
    }

    private static final String NOVEL_DURATION = "novelDuration";

    /**
     * Zero means "not cached". Because 0 is also the default of getInt, a stored 0 and a missing
     * entry look the same and both return 0.
     */
    public static int getNovelDuration() {
        int novelDuration = Constant.Param.novelDuration;
        if (novelDuration == 0) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            novelDuration = userData.getInt(NOVEL_DURATION, 0);
        }
        return novelDuration;
    }

    public static void setNovelDuration(int novelDuration) {
        Constant.Param.novelDuration = novelDuration;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putInt(NOVEL_DURATION, Constant.Param.novelDuration);
        editor.commit();
    }


    private static final String AD_DURATION = "adDuration";


    /**
     * Applies the same zero-as-missing rule as getNovelDuration, using the "adDuration" entry.
     */
    public static int getAdDuration() {
        int adDuration = Constant.Param.adDuration;
        if (adDuration == 0) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            adDuration = userData.getInt(AD_DURATION, 0);
        }
        return adDuration;
    }

    public static void setAdDuration(int adDuration) {
        Constant.Param.adDuration = adDuration;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putInt(AD_DURATION, Constant.Param.adDuration);
        editor.commit();
    }


    private static final String SEC_MD5 = "sec_md5";
    private static final String SEC_DESC = "sec_desc";

    /**
     * Checks the in-memory copy, then the "sec_md5" entry, with "" as the default.
     */
    public static String getMd5() {
        String md5 = Constant.Param.md5;
        if (TextUtils.isEmpty(md5)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            md5 = userData.getString(SEC_MD5, "");
        }
        return md5;
    }

    /**
     * Only a non-empty value reaches the file. An empty argument clears Constant.Param.md5, and
     * getMd5 then falls back to the previously stored string.
     */
    public static void saveMd5(String md5) {
        Constant.Param.md5 = TextUtils.isEmpty(md5) ? "" : md5;
        if (!TextUtils.isEmpty(Constant.Param.md5)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorUser = userData.edit();
            editorUser.putString(SEC_MD5, Constant.Param.md5);
            editorUser.commit();
        }
    }

    /**
     * Checks the in-memory copy, then the "sec_desc" entry, with "" as the default.
     */
    public static String getSecDesc() {
        String sec_desc = Constant.Param.sec_desc;
        if (TextUtils.isEmpty(sec_desc)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            sec_desc = userData.getString(SEC_DESC, "");
        }
        return sec_desc;
    }

    /**
     * Uses the same write-only-if-non-empty rule as saveMd5.
     */
    public static void saveSecDesc(String secDesc) {
        Constant.Param.sec_desc = TextUtils.isEmpty(secDesc) ? "" : secDesc;
        if (!TextUtils.isEmpty(Constant.Param.sec_desc)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorUser = userData.edit();
            editorUser.putString(SEC_DESC, Constant.Param.sec_desc);
            editorUser.commit();
        }
    }

    private static final String USER_TOKEN_KEY = "token";

    /**
     * Always writes to the "token" entry and turns null into "". setToken writes the same entry
     * but keeps null as null.
     */
    public static void saveToken(String token) {
        Constant.Param.token = TextUtils.isEmpty(token) ? "" : token;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(USER_TOKEN_KEY, Constant.Param.token);
        editorUser.commit();
    }

    /**
     * Reads the literal key "token", which is the same entry USER_TOKEN_KEY names, so values from
     * both saveToken and setToken come back here.
     */
    public static String getToken() {
        String token = Constant.Param.token;
        if (TextUtils.isEmpty(token)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            token = userData.getString("token", "");
        }
        return token;
    }

    /**
     * Caches the argument unchanged. A null token is cached as null and, through putString(null),
     * removes the stored entry, after which getToken returns "".
     */
    public static void setToken(String token) {
        Constant.Param.token = token;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString("token", Constant.Param.token);
        editorUser.commit();
    }

    private static final String USER_INFO_KEY = "user_info_keys";

    /**
     * The steps run in a fixed order: the uid is written first through setUid, then the whole
     * entity as a serialized string, and only then the profile text fields. With null input, the
     * uid and the stored info are both cleared to "". The method then returns before touching age,
     * gender, weight or height, which keep their previous values.
     */
    public static void saveUserInfo(UserInfoEntity userInfoEntity) {
        if (userInfoEntity == null)
            setUid("");
        else
            setUid(userInfoEntity.getUid());

        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        // commit() is chained on the same editor. The stored form is whatever Utils.obj2Str
        // produces, and getUserInfoData parses it back with Utils.str2Obj.
        editorUser.putString(USER_INFO_KEY, userInfoEntity == null ? "" : Utils.obj2Str(userInfoEntity)).commit();

        if (userInfoEntity == null) return;

        // Age is copied only when it is non-empty; otherwise the stored age text stays as it was.
        if (!TextUtils.isEmpty(userInfoEntity.getAge())) {
            setAgeDate(userInfoEntity.getAge());
        }
        // A sex value of "2" stores the first label. Any other value, including null or "", stores
        // the second, so every non-null entity overwrites the gender text.
        if (TextUtils.equals(userInfoEntity.getSex(), "2")) {
            setGenderDate("女");
        }else {
            setGenderDate("男");
        }
        // Units are appended as text: a weight of "60" is stored as "60kg", and a height of "175"
        // as "175cm". An empty value leaves the stored text as it was.
        if (!TextUtils.isEmpty(userInfoEntity.getWeight())){
            setWeightDate(userInfoEntity.getWeight()+"kg");
        }
        if (!TextUtils.isEmpty(userInfoEntity.getHeight())){
            setHeightDate(userInfoEntity.getHeight()+"cm");
        }
    }

    /**
     * Returns null when nothing is stored or when saveUserInfo(null) has cleared the entry to "".
     * Otherwise it returns the result of Utils.str2Obj, cast to UserInfoEntity.
     */
    public static UserInfoEntity getUserInfoData() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String userInfo = userData.getString(USER_INFO_KEY, "");
        if (TextUtils.isEmpty(userInfo)) return null;
        UserInfoEntity userInfoEntity = (UserInfoEntity) Utils.str2Obj(userInfo, UserInfoEntity.class);
        return userInfoEntity;
    }

    private static final String CANCEL_UPDATE_DATE = "cancel_update_date";

    /**
     * Returns the free-form text that setCancelUpdateDate stored, or "" if nothing was stored. The
     * setter uses the caller's Context, but that resolves to this same file.
     */
    public static String getCancelUpdateDate() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(CANCEL_UPDATE_DATE, "");
    }

    public static void setCancelUpdateDate(Context context, String date) {
        SharedPreferences userData = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(CANCEL_UPDATE_DATE, date);
        editorUser.commit();
    }

    private static final String GANDER_KEY = "gender";

    /**
     * Defaults to 1 when nothing is stored.
     */
    public static int getGender() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getInt(GANDER_KEY, 1);
    }

    /**
     * Sets gender_type to 1 before storing the gender. As a result, getGenderType reads 0 only
     * until setGender or setGenderType has run at least once.
     */
    public static void setGender(int gender) {
        setGenderType(1);
        Constant.Param.gender = gender;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putInt(GANDER_KEY, Constant.Param.gender);
        editorUser.commit();
    }

    private static final String GENDER_TYPE = "gender_type";

    /**
     * Defaults to 0; see setGender for when it becomes 1.
     */
    public static int getGenderType() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getInt(GENDER_TYPE, 0);
    }

    public static void setGenderType(int gender) {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putInt(GENDER_TYPE, gender);
        editorUser.commit();
    }

    private static final String INIT_INFO_KEY = "init_info_keys";

    /**
     * The banner slot id goes to "user_setting" through setSlotId, while the full entity is
     * written to "init_setting". Null clears both to "". After that, getInitInfoData returns null
     * and the init-based getters return whatever their Constant.Param field holds.
     */
    public static void saveInitInfo(NovelInitEntity init) {
        if (init == null)
            setSlotId("");
        else
            setSlotId(init.getBannerSlotId());
        SharedPreferences userData = AppliContext.get().getSharedPreferences("init_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(INIT_INFO_KEY, init == null ? "" : Utils.obj2Str(init)).commit();
    }

    public static UserInfoEntity resolveAndSetData(@NonNull UserInfoEntity userInfoEntity, String token) {
        if (userInfoEntity != null)
            SettingPreference.saveUserInfo(userInfoEntity);
        if (token != null)
            SettingPreference.saveToken(token);
        return userInfoEntity;
    }

    /**
     * Every call reads and parses the stored string again, and nothing is cached. The slot and URL
     * getters below pay this cost whenever their Constant.Param field is empty.
     */
    public static NovelInitEntity getInitInfoData() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("init_setting", Context.MODE_PRIVATE);
        String userInfo = userData.getString(INIT_INFO_KEY, "");
        if (TextUtils.isEmpty(userInfo)) return null;
        NovelInitEntity userInfoEntity = (NovelInitEntity) Utils.str2Obj(userInfo, NovelInitEntity.class);
        return userInfoEntity;
    }

    /**
     * Returns the Constant.Param field when it is set. Otherwise it takes the id from the slot ids
     * in the stored init data, guarding both the entity and getSlotIds() against null. If either
     * is missing, the original field value is returned, which may be null or "".
     */
    public static String getManSlotId() {
        String manSlotId = Constant.Param.manSlotId;
        if (TextUtils.isEmpty(manSlotId)) {
            NovelInitEntity init = getInitInfoData();
            if (init != null && init.getSlotIds() != null) {
                manSlotId = init.getSlotIds().getManSlotId();
            }
        }
        return manSlotId;
    }

    /**
     * Uses the same lookup as getManSlotId for the woman slot id.
     */
    public static String getWomanSlotId() {
        String womanSlotId = Constant.Param.womanSlotId;
        if (TextUtils.isEmpty(womanSlotId)) {
            NovelInitEntity init = getInitInfoData();
            if (init != null && init.getSlotIds() != null) {
                womanSlotId = init.getSlotIds().getWomanSlotId();
            }
        }
        return womanSlotId;
    }

    /**
     * Uses the same lookup as getManSlotId, reading getBaoPingSlotId() from the stored slot ids.
     */
    public static String getBaoPingSlotId() {
        String baoPingSlotId = Constant.Param.baoPingSlotId;
        if (TextUtils.isEmpty(baoPingSlotId)) {
            NovelInitEntity init = getInitInfoData();
            if (init != null && init.getSlotIds() != null) {
                baoPingSlotId = init.getSlotIds().getBaoPingSlotId();
            }
        }
        return baoPingSlotId;
    }

    /**
     * Uses the same lookup as getManSlotId, reading getCollectSlotId() from the stored slot ids.
     */
    public static String getCollectSlotId() {
        String interaction = Constant.Param.collectSlotId;
        if (TextUtils.isEmpty(interaction)) {
            NovelInitEntity init = getInitInfoData();
            if (init != null && init.getSlotIds() != null) {
                interaction = init.getSlotIds().getCollectSlotId();
            }
        }
        return interaction;
    }

    /**
     * 推广中心地址
     */
    public static void setWelfareCenterUrl(String url) {
        // Always writes to the literal key "welfareCenterUrl" and turns null into "", so an empty
        // argument clears both the field and the stored URL.
        Constant.Param.welfareCenterUrl = TextUtils.isEmpty(url) ? "" : url;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString("welfareCenterUrl", Constant.Param.welfareCenterUrl);
        editor.commit();
    }

    /**
     * Reads the same literal key that setWelfareCenterUrl writes, after checking the in-memory
     * copy.
     */
    public static String getWelfareCenterUrl() {
        String url = Constant.Param.welfareCenterUrl;
        if (TextUtils.isEmpty(url)) {
            SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            url = userData.getString("welfareCenterUrl", "");
        }
        return url;
    }

    /**
     * Only checks that init data exists, because the coin URL is read directly from
     * NovelInitEntity rather than from its slot ids.
     */
    public static String getCoinUrl() {
        String url = Constant.Param.coinUrl;
        if (TextUtils.isEmpty(url)) {
            NovelInitEntity init = getInitInfoData();
            if (init != null) {
                url = init.getCoinUrl();
            }
        }
        return url;
    }

    /**
     * 新人必读
     */
    public static String getHelpUrl() {
        // Uses the same fallback as getCoinUrl, reading getHelp() from the stored init data.
        String url = Constant.Param.helpUrl;
        if (TextUtils.isEmpty(url)) {
            NovelInitEntity init = getInitInfoData();
            if (init != null) {
                url = init.getHelp();
            }
        }
        return url;
    }

    /**
     * Uses the same fallback as getCoinUrl, reading getNewHelpUS() from the stored init data.
     */
    public static String getNewHelpUS() {
        String newHelpUS = Constant.Param.newHelpUS;
        if (TextUtils.isEmpty(newHelpUS)) {
            NovelInitEntity init = getInitInfoData();
            if (init != null) {
                newHelpUS = init.getNewHelpUS();
            }
        }
        return newHelpUS;
    }

    /**
     * Has no in-memory copy; returns the raw "member_data" string, or "".
     */
    public static String getMemberData() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString("member_data", "");
    }

    /**
     * Stores the string as given, so null removes the entry.
     */
    public static void setMemberData(String data) {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString("member_data", data);
        editor.commit();
    }

    /**
     * Reads the literal "coins_data", which is the same entry setCoinsData writes through
     * COINS_DATA.
     */
    public static String getCoinsData() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString("coins_data", "");
    }

    private static final String COINS_DATA = "coins_data";
    private static final String PAY_COIN_MONTHLY = "pay_coin_monthly";
    private static final String PAY_MONTHLY = "pay_monthly";

    public static void setCoinsData(String coins) {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString(COINS_DATA, coins);
        editor.commit();
    }

    public static void setPayCoinMonthly(String payCoinMonthly) {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString(PAY_COIN_MONTHLY, payCoinMonthly);
        editor.commit();
    }

    /**
     * The initial "" is always overwritten, either by the stored value or by the "" default of
     * getString.
     */
    public static String getPayCoinMonthly() {
        String data = "";

        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        data = userData.getString(PAY_COIN_MONTHLY, "");

        return data;
    }

    public static void setPayMonthly(String data) {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString(PAY_MONTHLY, data);
        editor.commit();
    }

    /**
     * Returns the raw string stored by setPayMonthly, or "".
     */
    public static String getPayMonthly() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(PAY_MONTHLY, "");
    }

    /**
     * Uses the same lookup as getManSlotId, reading getDetailSlotId() from the stored slot ids.
     */
    public static String getDetailSlotId() {
        String slotId = Constant.Param.detailSlotId;
        if (TextUtils.isEmpty(slotId)) {
            NovelInitEntity init = getInitInfoData();
            if (init != null && init.getSlotIds() != null) {
                slotId = init.getSlotIds().getDetailSlotId();
            }
        }
        return slotId;
    }

    /**
     * Key used by saveNewsAdDetailsDate and getNewsAdDetailsDate further down.
     */
    private static final String NEWS_AD_DETAILS = "news_ad_details";

    private final static String HISTORY = "history";

    /**
     * Returns null both when nothing is stored and when the parsed list is null or empty, so
     * callers need only a null check before iterating.
     */
    public static List<HistoryEntity> getHistory() {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String history = spUser.getString(HISTORY, "");
        if (TextUtils.isEmpty(history)) return null;
        List<HistoryEntity> historyList = Utils.str2listObj(history, HistoryEntity.class);
        if (historyList != null && historyList.size() > 0) return historyList;
        return null;
    }

    /**
     * Returns the index saved in the first entry whose book id equals bookId. TextUtils.equals is
     * used, so a null id matches only a null stored id. With no history or no match, the result is
     * "1".
     */
    public static String getBookHistory(String bookId) {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String history = spUser.getString(HISTORY, "");
        if (TextUtils.isEmpty(history)) return "1";
        List<HistoryEntity> historyList = Utils.str2listObj(history, HistoryEntity.class);
        if (historyList != null && historyList.size() > 0) {
            for (HistoryEntity his : historyList) {
                if (TextUtils.equals(his.getBookId(), bookId)) {
                    return his.getIndex();
                }
            }
        }
        return "1";
    }


    /**
     * Keeps a list ordered most recent first and capped at 200 entries. An existing entry for the
     * same book is removed, the tail entry is dropped if 200 remain, and the new entry goes to
     * index 0. For example, with 200 different books stored, adding a new one drops the last and
     * the list stays at 200. Re-reading a stored book removes its old entry, leaves 199 (so
     * nothing is trimmed), and moves the book to the front.
     */
    public static void setHistory(String bookId, String bookName, String index) {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = spUser.edit();
        List<HistoryEntity> hisoryList = getHistory();
        if (hisoryList == null) {
            hisoryList = new ArrayList<>();
        } else {
            int existIndex = -1;
            // The loop does not break, so existIndex ends at the last matching position, and only
            // that one entry is removed.
            for (int i = 0; i < hisoryList.size(); i++) {
                if (TextUtils.equals(bookId, hisoryList.get(i).getBookId())) {
                    existIndex = i;
                }
            }
            if (existIndex != -1) {
                hisoryList.remove(existIndex);
            }
            if (hisoryList.size() >= 200) {
                hisoryList.remove(hisoryList.size() - 1);
            }
        }
        hisoryList.add(0, new HistoryEntity(bookId, bookName, index));
        // The whole list is serialized again with Utils.obj2Str and committed on every call;
        // getHistory parses it back with Utils.str2listObj.
        editorUser.putString(HISTORY, Utils.obj2Str(hisoryList)).commit();
    }

    private final static String IS_FIRST = "is_first";

    public static void setIsfirstRead(boolean is) {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = spUser.edit();
        editorUser.putBoolean(IS_FIRST, is);
        editorUser.commit();
    }

    /**
     * Defaults to true until setIsfirstRead has stored a value.
     */
    public static boolean getIsfirstRead() {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return spUser.getBoolean(IS_FIRST, true);
    }

    private final static String IS_NIGHT = "is_night";

    public static void setNight(boolean is) {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = spUser.edit();
        editorUser.putBoolean(IS_NIGHT, is);
        editorUser.commit();
    }

    /**
     * Defaults to false until setNight has stored a value.
     */
    public static boolean getIsNight() {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return spUser.getBoolean(IS_NIGHT, false);
    }

    private static final String VIDEO_DATA = "video_data";

    /**
     * Overwrites the single "video_data" string; null removes it.
     */
    public static void saveVideoData(String str) {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = spUser.edit();
        editorUser.putString(VIDEO_DATA, str);
        editorUser.commit();
    }

    public static String getVideoData() {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return spUser.getString(VIDEO_DATA, "");
    }

    /**
     * Returns the comma-joined id string that saveReadNews maintains, or "" before anything has
     * been read.
     */
    public static String getNewsReadData() {
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return spUser.getString(READ_NEWS, "");
    }

    private static final String READ_NEWS = "read_news";

    /**
     * Keeps read news ids as one comma-joined string. The first id is stored alone, and later ids
     * are appended after a comma unless isReaded already finds them. For example, stored "a,b"
     * plus "c" becomes "a,b,c", while "b" leaves the string unchanged.
     */
    public static void saveReadNews(String newsId) {
        String readData = getNewsReadData();
        if (!TextUtils.isEmpty(readData)) {
            if (isReaded(newsId)) return;
            newsId = readData + "," + newsId;
        }
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = spUser.edit();
        editorUser.putString(READ_NEWS, newsId);
        editorUser.commit();
    }

    /**
     * Splits on commas and compares whole tokens with TextUtils.equals, so "1" does not match a
     * stored "12". Returns false when nothing is stored.
     */
    public static boolean isReaded(String newsId) {
        String readData = getNewsReadData();
        if (TextUtils.isEmpty(readData)) return false;
        String[] datas = readData.split(",");
        for(String read:datas){
            if(TextUtils.equals(newsId,read)) return true;
        }
        return false;
    }

    private static final String NEWS_READ_TIME = "news_read_time";

    /**
     * Writes the current time only when Utils.isYesterday accepts the stored time, which is 0 if
     * nothing was ever written. Otherwise the stored time stays as it was. The editor is created
     * in every case but committed only in that branch.
     */
    public static void setNewReadTime(){
        long newTime = System.currentTimeMillis();
        long lastTime =getNewReadTime();
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = spUser.edit();
        if(Utils.isYesterday(lastTime)) {
            editorUser.putLong(NEWS_READ_TIME, newTime);
            editorUser.commit();
        }
    }

    /**
     * Returns a boxed Long, defaulting to 0 when no time was stored.
     */
    public static Long getNewReadTime(){
        SharedPreferences spUser = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return spUser.getLong(NEWS_READ_TIME,0);
    }

    /**
     * Writes to the TIME key that setTime and getTime use, but leaves Constant.Param.time alone.
     * See getTime for when the new value becomes visible.
     */
    public static void setUpdateApkTime(Context context){
        SharedPreferences userData = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putLong(TIME, System.currentTimeMillis());
        editorUser.commit();
    }

    private static final String USER_READ_PROGRESS = "user_read_progress";

    /**
     * Stores an int under its own key, separate from the novel progress saved by
     * saveUserNovelReadProgress.
     */
    public static void saveUserReadProgress(int progress) {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putInt(USER_READ_PROGRESS, progress);
        editorUser.commit();
    }

    /**
     * Defaults to 0 when no progress was saved.
     */
    public static int getUserReadProgress() {
        SharedPreferences user = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return user.getInt(USER_READ_PROGRESS, 0);
    }

    private static final String NEWS_SHARE_TIPS = "news_share_tips";
    /**
     * Returns the text that setNewsShareTipsDate stored, or "" if nothing was stored.
     */
    public static String getNewsShareTipsDate() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(NEWS_SHARE_TIPS, "");
    }

    public static void setNewsShareTipsDate(Context context, String date) {
        SharedPreferences userData = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(NEWS_SHARE_TIPS, date);
        editorUser.commit();
    }

    public static void setCoinsDialogVisibility(boolean visibility) {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putBoolean(COINS_DIALOG_VISIBILITY, visibility);
        editorUser.commit();
    }

    /**
     * Defaults to true until setCoinsDialogVisibility has stored a value.
     */
    public static boolean getCoinsDialogVisibility() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getBoolean(COINS_DIALOG_VISIBILITY, true);
    }

    private static final String ISREAD = "isread";
    private static final String COINS_DIALOG_VISIBILITY = "coins_dialog_visibility";

    /**
     * Returns a boxed Boolean, defaulting to false.
     */
    public static Boolean isReadCoins() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getBoolean(ISREAD, false);
    }

    public static void setReadCoins(Context context, boolean isRead) {
        SharedPreferences userData = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putBoolean(ISREAD, isRead);
        editorUser.commit();
    }


    private static final String WITHDRAW_TYPE_DATA = "withdraw_type";

    /**
     * Skips the write when Utils.obj2Str yields an empty string, so the previously stored list is
     * kept in that case. Otherwise the serialized list replaces it.
     */
    public static void setWithdrawType(List<WithdrawEntity> list) {
        String temp = Utils.obj2Str(list);
        if (TextUtils.isEmpty(temp)) return;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(WITHDRAW_TYPE_DATA, temp);
        editorUser.commit();
    }

    private static final String WITHDRAW_WECHAT_NUMBER = "withdraw_wechat_number";
    private static final String WITHDRAW_ALIPAY_NUMBER = "withdraw_alipay_number";

    /**
     * A type of 1 selects one stored list; every other value, including 0 or negatives, selects
     * the other. setWithdrawNumEntity makes the same choice, so a list saved with type 1 is read
     * back only with type 1. Returns null when the chosen key holds nothing.
     */
    public static List<WithdrawCardEntity> getWithdrawNumEntity(int type) {
        SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(type == 1 ? WITHDRAW_ALIPAY_NUMBER : WITHDRAW_WECHAT_NUMBER, "");
        if (TextUtils.isEmpty(data)) return null;
        List<WithdrawCardEntity> datas = Utils.str2listObj(data, WithdrawCardEntity.class);
        return datas;

    }

    /**
     * Uses the same rule as setWithdrawType: an empty serialization leaves the stored list
     * unchanged.
     */
    public static void setWithdrawNumEntity(List<WithdrawCardEntity> cardEntityList, int type) {

        String temp = Utils.obj2Str(cardEntityList);
        if (TextUtils.isEmpty(temp)) return;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(type == 1 ? WITHDRAW_ALIPAY_NUMBER : WITHDRAW_WECHAT_NUMBER, temp);
        editorUser.commit();
    }

    /**
     * Returns null when no withdraw types are stored; otherwise returns the parsed list.
     */
    public static List<WithdrawEntity> getWithdrawType() {
        SharedPreferences sharedPreferences = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(WITHDRAW_TYPE_DATA, "");
        if (TextUtils.isEmpty(data)) return null;
        return Utils.str2listObj(data, WithdrawEntity.class);
    }

    private static final String USER_NOVEL_READ_PROGRESS = "user_novel_read_progress";

    public static void saveUserNovelReadProgress(int progress) {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putInt(USER_NOVEL_READ_PROGRESS, progress);
        editorUser.commit();
    }

    /**
     * Defaults to 0 when no novel progress was saved.
     */
    public static int getUserNovelReadProgress() {
        SharedPreferences user = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return user.getInt(USER_NOVEL_READ_PROGRESS, 0);
    }


    private static final String COLLECT_HOME_TAB = "collect_home_tab";

    /**
     * Serializes the list as given, with no null or empty check. getCollectTabData passes whatever
     * is stored, including the "" default, to Utils.str2listObj without an empty check of its own.
     */
    public static void saveCollectTabData(List<HomeNavigationTabEntity> list) {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(COLLECT_HOME_TAB, Utils.obj2Str(list));
        editorUser.commit();
    }

    public static List<HomeNavigationTabEntity> getCollectTabData() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String data = userData.getString(COLLECT_HOME_TAB, "");
        return Utils.str2listObj(data, HomeNavigationTabEntity.class);
    }


    /**
     * Saves today's date text from Utils.getNowDate(); getNewsAdDetailsDate returns "" before the
     * first save.
     */
    public static void saveNewsAdDetailsDate() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(NEWS_AD_DETAILS, Utils.getNowDate());
        editorUser.commit();
    }

    public static String getNewsAdDetailsDate() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(NEWS_AD_DETAILS, "");
    }


    private static final String NEWS_ENTITY = "news_entity";

    /**
     * Ignores null and leaves the stored list unchanged. Any other list, including an empty one,
     * is serialized with Utils.list2String and replaces it; getNovelEntityListData reads it back
     * with Utils.str2listObj.
     */
    public static void saveNewEntity(List<NewsEntity> newsEntities) {
        if (newsEntities == null) return;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(NEWS_ENTITY,  Utils.list2String(newsEntities));
        editorUser.commit();
    }

    /**
     * Returns null when nothing is stored; otherwise returns the parsed list.
     */
    public static List<NewsEntity> getNovelEntityListData() {
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String news = userData.getString(NEWS_ENTITY, "");
        if (TextUtils.isEmpty(news)) return null;
        return Utils.str2listObj(news, NewsEntity.class);
    }


    private static final String REWARD_COMPLETED = "reward_comple";

    /**
     * Keeps the keys from getRokey() most recent first, capped at 50, using the same
     * remove-duplicate, trim-tail, insert-at-front steps as setHistory. With 50 distinct keys
     * stored, a new key drops the last one and the list stays at 50. videoProgressEntity must be
     * non-null, because getRokey() is called on it before any check.
     */
    public static void saveRewardCompleted(VideoProgressEntity videoProgressEntity){
        String temp;
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        List<String> completedList = getRewardCompleted();
        if(completedList == null){
            completedList = new ArrayList<>();
        }else{
            int existIndex = -1;
            for(int i =0;i<completedList.size();i++){
                if(TextUtils.equals(videoProgressEntity.getRokey(), completedList.get(i))){
                    existIndex = i;
                }
            }
            if (existIndex != -1) {
                completedList.remove(existIndex);
            }

            if(completedList.size() >= 50){
                completedList.remove(completedList.size() - 1);
            }
        }
        completedList.add(0,videoProgressEntity.getRokey());
        temp = Utils.obj2Str(completedList);
        editorUser.putString(REWARD_COMPLETED, temp).commit();
    }

    /**
     * Stores "" instead of removing the key. getRewardCompleted then passes "" to
     * Utils.str2listObj, and saveRewardCompleted starts a fresh list if that returns null.
     */
    public static void clearRewardCompleted(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(REWARD_COMPLETED, "");
        editorUser.commit();
    }

    /**
     * Every call logs the raw stored string with Log.d before parsing it.
     */
    public static List<String> getRewardCompleted(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String data = userData.getString(REWARD_COMPLETED, "");
        Log.d("999999","json:"+data);
        return Utils.str2listObj(data, String.class);
    }

    /**
     * Scans the stored keys one by one with TextUtils.equals; returns false when nothing is
     * stored.
     */
    public static boolean isVideoAddReward(String key){
        List<String> rokeys = getRewardCompleted();
        if(rokeys == null) return false;
        for(String keyTemp:rokeys){
            if(TextUtils.equals(keyTemp,key)) return true;
        }
        return false;
    }


    private static final String SAVE_VIDEO_PROGRESS = "save_video_progress";

    /**
     * Keeps a single progress record: each call overwrites the previous serialized entity, and
     * null is ignored.
     */
    public static void saveVideoProgress(VideoProgressEntity progress) {
        if (progress == null) return;
        SharedPreferences sp = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAVE_VIDEO_PROGRESS, Utils.obj2Str(progress));
        editor.commit();
    }

    /**
     * Passes the stored string, or "" when absent, straight to Utils.str2Obj. Unlike
     * getUserInfoData, it does not check for an empty string first.
     */
    public static VideoProgressEntity getVideoProgress() {
        SharedPreferences sp = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        String progress = sp.getString(SAVE_VIDEO_PROGRESS, "");
        return (VideoProgressEntity) Utils.str2Obj(progress, VideoProgressEntity.class);
    }


    private static final String SIGNIN_DATE = "signin_date";

    /**
     * Saves today's date text from Utils.getNowDate(); getSignDate returns "" until the first
     * save.
     */
    public static void setSigninDate(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(SIGNIN_DATE, Utils.getNowDate());
        editorUser.commit();
    }

    public static String getSignDate(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(SIGNIN_DATE, "");
    }

    private static final String LUCKY_AUTO = "lucky_auto_";

    public static void setLuckyAuto(int auto){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putInt(LUCKY_AUTO, auto);
        editorUser.commit();
    }

    /**
     * Defaults to 2 when setLuckyAuto has never run.
     */
    public static int getLuckyAuto(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getInt(LUCKY_AUTO,2);
    }

    private static final String NEXT_LOOK = "next_look";
    public static void setNextLook(int next){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putInt(NEXT_LOOK, next);
        editorUser.commit();
    }

    /**
     * Defaults to 0 when setNextLook has never run.
     */
    public static int getNextLook(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getInt(NEXT_LOOK,0);
    }

    /**
     * 资讯浏览记录：最新的在最前，同一地址只留一条，最多 50 条（与 setHistory 同样先去重、再截尾、后插入）。
     */
    public static void saveNewEntity(NewsEntity newsEntity){
        // newsEntity must be non-null, because getUrl() or getIntent() is called on it.
        // getNovelEntityListData returns null for an empty store, which the next step turns into a
        // fresh list.
        List<NewsEntity> list = getNovelEntityListData();
        if (list == null) list = new ArrayList<>();
        // Iterates from the end so that removing index i does not shift entries not yet checked.
        // Every entry with the same URL is removed, not just one.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getUrl(), newsEntity.getUrl())) list.remove(i);
        }
        // Trimming happens after de-duplication. With 50 entries stored and the new URL already
        // among them, the list drops to 49 and nothing is trimmed. With 50 entries and a new URL,
        // the tail entry is removed and the list ends at 50 again.
        if (list.size() >= 50) list.remove(list.size() - 1);
        list.add(0, newsEntity);
        // 跳转用的 Intent 不存（Gson 存不了，打开记录时会重新生成）
        Intent intent = newsEntity.getIntent();
        newsEntity.setIntent(null);
        // This call resolves to the List overload, which serializes the whole list. newsEntity is
        // the same object now at index 0, so its intent is null while the list is serialized.
        saveNewEntity(list);
        // Restoring the intent afterwards returns the caller's object to the state it was passed
        // in.
        newsEntity.setIntent(intent);
    }


    private static final String STEP_NUM = "step_num";

    /**
     * Keeps a running daily total, stored as "date,steps" using Utils.getNowDate(). If the stored
     * date equals today's, the new steps are added: stored "D,300" with a step of 200 gives
     * "D,500". A different date, an empty store, or a value that does not split into exactly two
     * parts starts over with today's date and this step.
     */
    public static void setStepNum(int step){
        String result;
        String temp = getStepNum();
        if(TextUtils.isEmpty(temp)){
            result = Utils.getNowDate()+","+step;
        }else {
            String[] datas = temp.split(",");
            if(datas.length == 2){
                if(TextUtils.equals(datas[0], Utils.getNowDate())){
                    // Integer.valueOf throws NumberFormatException if the stored count is not a
                    // valid int. The sum uses plain int addition, so a total beyond
                    // Integer.MAX_VALUE wraps to a negative number, which is then stored.
                    int newStep = step+Integer.valueOf(datas[1]);
                    result = Utils.getNowDate()+","+newStep;
                }else {
                    result = Utils.getNowDate()+","+step;
                }
            }else {
                result = Utils.getNowDate()+","+step;
            }
        }

        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(STEP_NUM, result);
        editorUser.commit();
    }

    public static String getStepNum(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(STEP_NUM,"");
    }

    private final static String SPORT_TYPE = "sport_type";
    public static void setSportType(int type){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putInt(SPORT_TYPE, type);
        editorUser.commit();
    }

    /**
     * Defaults to 0 when setSportType has never run.
     */
    public static int getSportType(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getInt(SPORT_TYPE,0);
    }


    /**
     * Also written by saveUserInfo from the user's age. These profile text setters store the text
     * exactly as given.
     */
    public static void setAgeDate(String ageDate){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(AGE_S, ageDate);
        editorUser.commit();
    }

    public static String getAgeDate(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(AGE_S,"");
    }

    /**
     * saveUserInfo writes here from the entity's sex value, for every non-null entity.
     */
    public static void setGenderDate(String genderDate){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(GENDER_S, genderDate);
        editorUser.commit();
    }

    public static String getGenderDate(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(GENDER_S,"");
    }


    /**
     * saveUserInfo passes the weight here with "kg" already appended.
     */
    public static void setWeightDate(String weightDate){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(WEIGHT_S, weightDate);
        editorUser.commit();
    }

    public static String getWeightDate(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(WEIGHT_S,"");
    }

    /**
     * saveUserInfo passes the height here with "cm" already appended.
     */
    public static void setHeightDate(String heightDate){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(HEIGHT_S, heightDate);
        editorUser.commit();
    }

    public static String getHeightDate(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(HEIGHT_S,"");
    }

    /**
     * saveUserInfo never touches this entry; only calls to this method change it.
     */
    public static void setBMIDDate(String date){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userData.edit();
        editorUser.putString(BMI_S,date);
        editorUser.commit();
    }

    public static String getBMIDate(){
        SharedPreferences userData = AppliContext.get().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return userData.getString(BMI_S,"");
    }

    /**
     * Keys for the profile text entries used by the setters above. They are declared after their
     * use, which Java allows for static final fields referenced in method bodies.
     */
    private static final String AGE_S = "Age_s";
    private static final String GENDER_S = "gender_s";
    private static final String HEIGHT_S = "Height_s";
    private static final String WEIGHT_S = "Weight_s";
    private static final String BMI_S = "bmi_s";
}
