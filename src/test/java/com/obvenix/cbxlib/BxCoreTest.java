/*
 * A Robolectric test that install followed by initBx registers the app: the StandIn backend must
 * receive the init request, and AdEnvironment must report the given number as the app key.
 */
package com.obvenix.cbxlib;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvenix.cbxlib.ad.AdEnvironment;

import local.server.Backend;
import local.server.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class BxCoreTest {

    @Test
    public void installThenInitBxRegistersTheAppWithTheAdServer() throws Exception {
        Backend backend = StandIn.start().backend;
        backend.received.clear(); // a registration from an earlier test is not this one
        Application app = RuntimeEnvironment.getApplication();

        BxCore.instance().install(app);
        BxCore.instance().initBx(app, 19080802);

        // An empty match string accepts any body sent to the init endpoint.
        backend.await("http://api.adhost.example/sdk/init", "");
        assertEquals("19080802", AdEnvironment.getAppKey());
    }
}
