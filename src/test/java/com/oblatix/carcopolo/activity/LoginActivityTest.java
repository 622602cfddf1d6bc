/*
 * Robolectric tests of the login screen, opened through the package's launch intent, which must
 * resolve to LoginActivity. A malformed email shows the error view and starts nothing. A valid
 * email starts the password screen and passes the address in the "email" extra.
 */
package com.oblatix.carcopolo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.oblatix.carcopolo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity launch() {
        // The launch intent comes from the package manager, so the manifest's launcher entry
        // itself is checked.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.oblatix.carcopolo");
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void malformedEmailShowsTheErrorAndStartsNothing() {
        LoginActivity activity = launch();
        ((EditText) activity.findViewById(R.id.etEmail)).setText("not-an-email");
        activity.findViewById(R.id.linearNext).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textError).getVisibility());
        // No started intent means the malformed address never leaves this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void validEmailOpensThePasswordScreenWithIt() {
        LoginActivity activity = launch();
        ((EditText) activity.findViewById(R.id.etEmail)).setText("driver@example.com");
        activity.findViewById(R.id.linearNext).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginWithPasswordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("driver@example.com", started.getStringExtra("email"));
    }
}
