/*
 * Launches the app through SplashActivity with the launcher intent and checks where it routes: to
 * sign-in on a fresh install, and to the map screen once a member exists.
 */
package com.cyverio.raltafen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyverio.raltafen.activity.LoginActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: Android creates RaltaFenApplication, then the launcher SplashActivity routes to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallReachesSignIn() {
        AppFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // follow returns the screen the splash moved on to, failing if it is not LoginActivity.
        LoginActivity login = AppFlow.follow(LoginActivity.class);
        assertFalse(login.isFinishing());
    }

    @Test
    public void signedInMemberReachesHomeScreen() {
        // The member is created before the splash opens, so the launch finds it.
        AppFlow.createMember("Secret123");
        AppFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MapActivity home = AppFlow.follow(MapActivity.class);
        // The test never calls login itself, so the signed-in state comes from the launch.
        assertTrue(LoginManager.getInstance().isUserLoggedIn());
        assertFalse(home.isFinishing());
    }
}
