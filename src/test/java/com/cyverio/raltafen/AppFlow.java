package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.cyverio.raltafen.webservice.MemberCreate;
import com.cyverio.raltafen.webservice.request.MemberCreateRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as Android would under Robolectric: starts screens from the intents the app itself sends and
 * waits, running the main looper, while its background calls to the replacement server complete.
 */
public final class AppFlow {

    private static final long TIMEOUT_MS = 20000;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private AppFlow() {
    }

    /** Creates, starts and resumes the activity for the intent, as the system does on startActivity. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Destroys the open screens, as leaving the app does, so none answers a later test's events. */
    public static void closeAll() {
        for (ActivityController<?> screen : screens)
            screen.pause().stop().destroy();
        screens.clear();
    }

    /** Runs the main looper until the condition holds; fails after the timeout. Finished screens are destroyed, as Android does. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            screens.removeIf(screen -> screen.get().isFinishing() && screen.pause().stop().destroy() != null);
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start its next screen, checks which one it is and opens it. */
    public static <T extends Activity> T follow(Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitUntil("the start of " + expected.getSimpleName(), () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return open(expected, next[0]);
    }

    /** Creates a member on the replacement server through the app's own call, and keeps it for the automatic sign-in. */
    public static String createMember(String password) {
        String email = newEmail();
        MembershipRecord record = new MembershipRecord();
        record.setFirstName("Ada");
        record.setLastName("Traveller");
        record.setEmailAddress(email);
        record.setTelephone(new Telephone("1", "", "5551234567"));
        MemberCreate call = new MemberCreate(new MemberCreateRequest(record, password));
        call.execute(false);
        if (!call.getEvent().isSuccessful())
            fail("member not created: " + call.getEvent().getErrorMessage());
        LoginManager.getInstance().updateCredentials(email, password);
        return email;
    }

    /** An e-mail address no member of the replacement server has used yet. */
    public static String newEmail() {
        return "member-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }
}
