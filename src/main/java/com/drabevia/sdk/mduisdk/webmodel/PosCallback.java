/*
 * Reply handler for postCplEvent's stats request: success is logged at verbose level and either
 * failure at info level, nothing more.
 */
package com.drabevia.sdk.mduisdk.webmodel;

import com.drabevia.sdk.mduisdk.ResponseCallback;
import com.drabevia.sdk.mduisdk.share.Logger;

class PosCallback implements ResponseCallback {

    PosCallback(CplWebModel cplWebModel) {
    }

    @Override
    public void onSuccess(String message) {
        Logger.verbose("CplWebModel", "onSuccess:" + message);
    }

    @Override
    public void onFailure(String message) {
        Logger.info("CplWebModel", "onFailure:" + message);
    }

    @Override
    public void onFailure() {
        Logger.info("CplWebModel", "onFailure:");
    }

}
