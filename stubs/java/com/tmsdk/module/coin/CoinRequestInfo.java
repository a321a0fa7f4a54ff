// Stand-in for the Tencent TMSDK: the account a task submission is made for.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
    public int versionCode;
    public int productId;
}
