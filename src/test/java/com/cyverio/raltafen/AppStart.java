package com.cyverio.raltafen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyverio.raltafen.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start command: Android's part of starting the app. Launches the launcher activity as the
 * system does, then each screen the app starts in turn, and prints what each shows.
 * Run with {@code mvn -B -q test -Dtest=AppStart}; Maven starts the replacement server first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity screen = AppFlow.open(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        print(screen);
        Intent next;
        AppFlow.waitUntil("the next screen", () -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        while ((next = Shadows.shadowOf(screen.getApplication()).getNextStartedActivity()) != null) {
            print(AppFlow.open(activityClass(next), next));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity screen) {
        StringBuilder out = new StringBuilder("\n== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("   ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }
}
