/*
 * Runs two of the app's SOAP tasks against the server and catches the event each one posts on the
 * default EventBus. The test registers itself before each test and unregisters after. Both
 * subscriber methods store into the one event field, which run clears, then starts the task and
 * polls until the field is set. One test checks the results the server computed; the other checks
 * the failure events for a fault and for a reply that is not SOAP.
 */
package com.raltafen.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyverio.raltafen.AppFlow;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.task.GetLocalAirportTimeTask;
import com.cyverio.raltafen.task.GetLocalAirportTimeTask.GetLocalAirportTimeEvent;
import com.cyverio.raltafen.task.ValidateDiscountTask;
import com.cyverio.raltafen.task.ValidateDiscountTask.ValidateDiscountEvent;
import com.raltafen.event.BaseEvent;
import com.raltafen.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** AsyncSoapTask through the app's own tasks: the envelope the server reads, the reply parsed into the event, the failure event. */
@RunWith(RobolectricTestRunner.class)
public class SoapTaskTest {

    /**
     * A single field serves both event types because each test waits on only one task at a time.
     */
    private BaseEvent<?> event;

    @Subscribe
    public void on(GetLocalAirportTimeEvent e) {
        event = e;
    }

    @Subscribe
    public void on(ValidateDiscountEvent e) {
        event = e;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private BaseEvent<?> run(AsyncSoapTask task) {
        // Clearing the field first stops an earlier task's event from ending this wait.
        event = null;
        task.execute();
        AppFlow.waitUntil("the task's event", () -> event != null);
        return event;
    }

    @Test
    public void replyCarriesWhatTheServerComputed() {
        BaseEvent<?> time = run(new GetLocalAirportTimeTask("SFO"));
        assertTrue(time.isSuccessful());
        // The result is a String that LocalDateTime.parse accepts. It is compared with the Los
        // Angeles clock and may differ by less than two minutes either way.
        LocalDateTime local = LocalDateTime.parse((String) time.getResult());
        assertTrue(local + " is the time at SFO",
                Duration.between(LocalDateTime.now(ZoneId.of("America/Los_Angeles")), local).abs().toMinutes() < 2);

        BaseEvent<?> discount = run(new ValidateDiscountTask("SAVE10"));
        assertTrue(discount.isSuccessful());
        assertEquals("301", discount.getResult());
    }

    @Test
    public void faultOrUnreadableReplyPostsTheFailureEvent() {
        // An unknown airport code is expected to give a failure event that carries an exception.
        BaseEvent<?> fault = run(new GetLocalAirportTimeTask("XXX"));
        assertFalse(fault.isSuccessful());
        assertNotNull(fault.getException());

        GetLocalAirportTimeTask notSoap = new GetLocalAirportTimeTask("SFO");
        // Pointing the task at a non-SOAP endpoint checks that a reply it cannot read still ends
        // in a failure event.
        notSoap.setUrl(Utils.getString(R.string.server_url_places) + "autocomplete?input=terminal&location=37.6,-122.4");
        assertFalse(run(notSoap).isSuccessful());
    }
}
