/*
 * Checks that a login made after READ_PHONE_STATE is granted through the permission callback sends
 * the device's ANDROID_ID, which the server stores on teacher 7.
 */
package com.seldevex.mhsg.activity.login;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.EditText;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPermissionTest {

    @Test
    public void loginAfterThePermissionPromptSendsTheDeviceId() {
        TestSupport.startServer();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The ANDROID_ID is set before the grant so that the callback can read it.
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1dev1ce");
        // Unlike the other login tests, the permission is not pre-granted. Only this callback with
        // request code 1 reports the grant.
        login.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ((EditText) login.findViewById(R.id.et_userphone)).setText(TestSupport.PHONE);
        ((EditText) login.findViewById(R.id.et_userpwd)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals("5e1dev1ce", TestSupport.row("teacher", "id", "7").get("device_uuid"));
    }
}
