// Stand-in for the Tencent TMSDK: one ad.
package com.tmsdk.module.ad;

public class StyleAdEntity {
    public String mUniqueKey;
    public String pageId;
    /** "APP" or "H5" */
    public String mAdType;
    public String mPkgName;
    public String mDownloadUrl;
}
