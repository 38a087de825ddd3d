package com.seldevex.mhsg.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private static void type(ForgetPwdActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void codeAndNewPasswordResetTheLogin() throws Exception {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_forgetPwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();

        type(forget, R.id.et_userphone, TestSupport.PHONE);
        forget.findViewById(R.id.btn_getverificationcode).performClick();
        // The private code field is read by reflection. It becomes non-empty only once the
        // server's code reply has arrived.
        Field code = ForgetPwdActivity.class.getDeclaredField("code");
        code.setAccessible(true);
        TestSupport.waitFor(() -> !"".equals(code.get(forget)));
        String sent = StandInServer.code(TestSupport.PHONE);

        // Picks a code sure to differ from the sent one: "111111" if the sent code is "000000",
        // otherwise "000000".
        type(forget, R.id.et_verificationCode, sent.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_newpsw, "abc123");
        type(forget, R.id.et_surepsw, "abc123");
        forget.findViewById(R.id.btn_register).performClick();
        // The mismatch toast is checked without waiting, so it comes before any server call.
        assertEquals("验证码不匹配", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        type(forget, R.id.et_verificationCode, sent);
        forget.findViewById(R.id.btn_register).performClick();
        TestSupport.waitFor(forget::isFinishing);

        // A new login screen with the new password finishes and stores the login flag, proving the
        // server accepted the reset.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) again.findViewById(R.id.et_userphone)).setText(TestSupport.PHONE);
        ((EditText) again.findViewById(R.id.et_userpwd)).setText("abc123");
        again.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(again::isFinishing);
        assertEquals(true, ShareUtil.getShare(again, Constant.LOGIN, 2));
    }
}
