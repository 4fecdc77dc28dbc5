package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.cyverio.raltafen.webservice.MemberCreate;
import com.cyverio.raltafen.webservice.request.MemberCreateRequest;
import com.google.firebase.provider.FirebaseInitProvider;
import com.raltafen.util.Utils;
import com.raltafen.webservice.WebServiceMethod;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as Android would under Robolectric: starts screens from the intents the app itself sends and
 * waits, running the main looper, while its background calls to the replacement server complete.
 */
public final class AppFlow {

    private static final long TIMEOUT_MS = 20000;

    private AppFlow() {
    }

    private static Application process;

    /**
     * Android starts each test's app in a new process, Robolectric in the same JVM: drop what earlier tests left in
     * static state (EventBus subscribers, the snackbar queue, the open dialog, the signed-in member and cached
     * honorifics), then create the manifest's content provider (Firebase's start-up) as Android does at process start.
     */
    private static void startProcess() {
        if (process == RuntimeEnvironment.getApplication())
            return;
        process = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppFlow.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        ReflectionHelpers.setStaticField(Utils.UI.class, "currentDialog", null);
        ReflectionHelpers.setStaticField(LoginManager.class, "ourInstance", ReflectionHelpers.callConstructor(LoginManager.class));
        LoginManager.setHonorifics(null);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    /** Creates, starts and resumes the activity for the intent, as the system does on startActivity. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        startProcess();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
        startProcess();
        String email = newEmail();
        MembershipRecord record = new MembershipRecord();
        record.setFirstName("Ada");
        record.setLastName("Traveller");
        record.setEmailAddress(email);
        record.setTelephone(new Telephone("1", "", "5551234567"));
        succeed(new MemberCreate(new MemberCreateRequest(record, password)));
        LoginManager.getInstance().updateCredentials(email, password);
        return email;
    }

    /** An e-mail address no member of the replacement server has used yet. */
    public static String newEmail() {
        return "member-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** Runs the call on this thread; fails with its error when it does not succeed. */
    public static void succeed(WebServiceMethod<?, ?> call) {
        call.execute(false);
        assertTrue(call.getClass().getSimpleName() + ": " + call.getEvent().getErrorMessage(), call.getEvent().isSuccessful());
    }
}
