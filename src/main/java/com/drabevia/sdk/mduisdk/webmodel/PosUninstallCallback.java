/*
 * Reply handler for CplWebModel.postMonitor; success and both failure forms are only logged at
 * error level, and nothing else happens.
 */
package com.drabevia.sdk.mduisdk.webmodel;

import com.drabevia.sdk.mduisdk.ResponseCallback;
import com.drabevia.sdk.mduisdk.share.Logger;

class PosUninstallCallback implements ResponseCallback {

    PosUninstallCallback(CplWebModel cplWebModel) {
    }

    @Override
    public void onSuccess(String message) {
        Logger.error("CplWebModel", "posUninstallpackage onSuccess:" + message);
    }

    @Override
    public void onFailure(String message) {
        Logger.error("CplWebModel", "posUninstallpackage onFailure:" + message);
    }

    @Override
    public void onFailure() {
        Logger.error("CplWebModel", "posUninstallpackage onFailure");
    }
}
