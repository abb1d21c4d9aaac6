/*
 * Starts MainActivity as the launcher does, with no user logged in, and follows the intent it
 * queues to LoginActivity. It checks that the main screen hands off and finishes itself. It then
 * builds the login screen from that same intent and checks that it shows the 新用户 text.
 */
package com.britenor.watchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.britenor.watchclient.ui.activity.MainActivity;
import com.britenor.watchclient.ui.activity.user.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The app's start as the launcher runs it; the README's start command runs this class. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {
    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        // No login is set up in this test, so MainActivity's first started intent must point to
        // the login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        screen(login, "start");
        assertTrue(texts(login).contains("新用户"));
    }
}
