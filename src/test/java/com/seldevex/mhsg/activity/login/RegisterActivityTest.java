/*
 * Checks that the login screen's register button starts RegisterActivity and that the phone, code
 * and password fields and the register button are shown.
 */
package com.seldevex.mhsg.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seldevex.mhsg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerLinkOpensTheForm() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // isShown also needs every parent to be visible, so this checks the whole form is on
        // screen.
        for (int id : new int[]{R.id.et_userphone, R.id.et_verificationCode, R.id.et_pwd, R.id.btn_register}) {
            assertTrue(register.findViewById(id).isShown());
        }
    }
}
