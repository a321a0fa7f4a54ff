/*
 * Shares content through the Umeng social SDK. toShare reads the entity's media code to pick a
 * target platform, first checking that the needed app is installed and returning early with a
 * toast if it is not. It then reads the type code to build either an image or a web-link payload
 * and sends it with an optional callback. The media codes (TYPE_*) and the type codes
 * (IMAGE_SHARE, URL_SHARE) are compared against different entity fields, so the shared value 2
 * does not clash.
 */
package com.renlabex.cms.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.renlabex.cms.common.UmengShareCallback;
import com.renlabex.cms.net.model.ShareEntity;

public class UmengShareUtils {

    //    QQ好友分享
    public static final int TYPE_QQ=1;
    //    微信
    public static final int TYPE_WX=2;
    //    微信朋友圈
    public static final int TYPE_PYQ=3;
    //    QQ空间分享
    public static final int TYPE_QZONE=4;

    /**
     * 分享的类型
     */
    public static String type="";

    public static void toNewsShare(final Activity activity) {
    }

    /**
     * 友盟分享
     *
     * @param entity 分享的内容
     */
    public static void toShare(final Activity activity, ShareEntity entity, final UmengShareCallback callback) {
        // WeChat credentials are registered on every call, before any platform lookup.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        int share_media = entity.getShare_media();
        int share_type = entity.getShare_type();

        // This stays null when the media code matches none of the four constants, and the payload
        // is then sent with no platform set.
        SHARE_MEDIA platform = null;
        if (share_media == TYPE_QQ) {
            try {
                if (share_type == IMAGE_SHARE) {
                    checkPermission(activity);
                }
                if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    Utils.showToast(activity, "未安装QQ");
                    return;
                }
                platform = SHARE_MEDIA.QQ;//QQ
            } catch (Exception e) {
                platform = SHARE_MEDIA.QQ;//QQ
            }
        } else if (share_media == TYPE_QZONE) {
            try {
                // QQ-zone sharing is gated on the QQ app being installed.
                if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    Utils.showToast(activity, "未安装QQ");
                    return;
                }
                platform = SHARE_MEDIA.QZONE;
            } catch (Exception e) {
                platform = SHARE_MEDIA.QZONE;//QQ空间
            }
        } else if (share_media == TYPE_WX) {
            try {
                if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    Utils.showToast(activity, "未安装微信");
                    return;
                }
                platform = SHARE_MEDIA.WEIXIN;//微信
            } catch (Exception e) {
                platform = SHARE_MEDIA.WEIXIN;//微信
            }
        } else if (share_media == TYPE_PYQ) {
            try {
                if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    Utils.showToast(activity, "未安装微信");
                    return;
                }
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;//微信朋友圈
            } catch (Exception e) {
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;//微信朋友圈
            }
        }


        // An image share with an empty image string matches neither branch, so nothing is sent.
        // For example, share_type 2 with img "" fails this test and is not URL_SHARE (3).
        if (share_type == IMAGE_SHARE&& !TextUtils.isEmpty(entity.getImg())) {//图片分享

            UMImage image = new UMImage(activity, entity.getImg());
            // The thumbnail is built from the icon, not from the shared image.
            UMImage thumb = new UMImage(activity, entity.getIcon());
            image.setThumb(thumb);
            ShareAction action = new ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(image);
            if (callback != null) {
                action.setCallback(callback);
            }
            action.share();

        } else if (share_type == URL_SHARE) {//链接分享
            UMImage thumb = new UMImage(activity, entity.getIcon());
            UMWeb image = new UMWeb(entity.getUrl());

            // Both branches set the title, but only targets other than Moments also get a
            // description.
            if (share_media == TYPE_PYQ) {//朋友圈
                image.setTitle(entity.getTitle());
            } else {
                image.setTitle(entity.getTitle());
                image.setDescription(entity.getDesc());
            }
            image.setThumb(thumb);
            ShareAction action = new ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(image);
            if (callback != null) {
                action.setCallback(callback);
            }
            action.share();
        }
    }


    public static void checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Both storage permissions are requested only from API 23, where runtime permissions
            // begin.
            Utils.needPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public static final int IMAGE_SHARE = 2;
    public static final int URL_SHARE = 3;


}
