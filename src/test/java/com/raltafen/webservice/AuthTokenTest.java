package com.raltafen.webservice;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.cyverio.raltafen.AppFlow;
import com.cyverio.raltafen.webservice.GetGeofenceMessage;
import com.cyverio.raltafen.webservice.GetHonorifics;
import com.raltafen.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The security key the app's calls carry: fetched when none is stored, renewed and the call retried when the server refuses it. */
@RunWith(RobolectricTestRunner.class)
public class AuthTokenTest {

    @Test
    public void callWithoutAStoredKeyFetchesOne() {
        Utils.savePreference("pref_token", null);
        AppFlow.succeed(new GetHonorifics("en-US"));
        assertNotNull(Utils.getPreference("pref_token", null));
    }

    @Test
    public void keyTheServerRefusesIsRenewedAndTheCallRetried() {
        // a vtod call (error 101) and a REST call (error 10005), each with a fresh-looking key the server does not know
        WebServiceMethod<?, ?>[] calls = {new GetHonorifics("en-US"), new GetGeofenceMessage(0, 37.6213, -122.3790)};
        for (WebServiceMethod<?, ?> call : calls) {
            Utils.savePreference("pref_token", "revoked-key");
            Utils.savePreference("pref_token_date", System.currentTimeMillis());
            AppFlow.succeed(call);
            assertNotEquals("revoked-key", Utils.getPreference("pref_token", null));
        }
    }
}
