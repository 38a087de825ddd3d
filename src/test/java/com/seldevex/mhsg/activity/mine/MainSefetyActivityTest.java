/*
 * Tests cover the account security screen and two screens it opens: changing the phone number with
 * an SMS code, and changing the password and then logging in with it. setUp logs in and keeps the
 * security screen as a controller, so a test can pause and resume it to make it reread stored
 * data. open() clicks a row and builds the screen it started. expectToast() clicks a button and
 * checks that a refusal toast appeared and the screen stayed open.
 */
package com.seldevex.mhsg.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.MD5Encryption;
import com.seldevex.mhsg.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainSefetyActivityTest {
    /**
     * A controller rather than the activity, so tests can drive pause and resume on the same
     * instance.
     */
    private ActivityController<MainSefetyActivity> safety;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login();
        safety = Robolectric.buildActivity(MainSefetyActivity.class).setup();
    }

    private <T extends Activity> T open(int row, Class<T> screen) {
        safety.get().findViewById(row).performClick();
        // The started intent is used as is, so extras set by the security screen reach the new
        // screen.
        return Robolectric.buildActivity(screen, shadowOf(safety.get()).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void expectToast(Activity a, int button, String text) {
        a.findViewById(button).performClick();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // A refused input must leave the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void changePhoneWithTheSentCode() throws Exception {
        TextView shown = safety.get().findViewById(R.id.maintv_phone);
        assertEquals(TestSupport.PHONE, shown.getText().toString());
        ChangePhoneActivity change = open(R.id.linear_phone, ChangePhoneActivity.class);
        type(change, R.id.et_phone, "13700000000");
        change.findViewById(R.id.tv_getcode).performClick();
        // sCode is private, so it is read by reflection. It is empty until the code request
        // answers, so waiting for a non-empty value waits for that reply.
        Field sCode = ChangePhoneActivity.class.getDeclaredField("sCode");
        sCode.setAccessible(true);
        TestSupport.waitFor(() -> !"".equals(sCode.get(change)));
        // The code the server issued for this number, read straight from the server.
        String code = StandInServer.code("13700000000");

        // the code holds for the number it was sent to, not for one typed after it
        type(change, R.id.et_phone, "13600000000");
        type(change, R.id.et_code, code);
        expectToast(change, R.id.bt_sure, "验证码不匹配");
        type(change, R.id.et_phone, "13700000000");
        // Picks a six-digit code that differs from the real one, whichever the real one is.
        type(change, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        expectToast(change, R.id.bt_sure, "验证码不匹配");
        type(change, R.id.et_code, code);
        change.findViewById(R.id.bt_sure).performClick();
        TestSupport.waitFor(change::isFinishing);
        // Row id 7 is the teacher that TestSupport.login() signs in.
        assertEquals("13700000000", TestSupport.row("teacher", "id", "7").get("teacher_phone"));
        safety.pause().resume();
        // The same TextView object is checked, so resume must update it in place.
        assertEquals("13700000000", shown.getText().toString());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        ChangePwdActivity change = open(R.id.linear_pwd, ChangePwdActivity.class);
        // A wrong old password is refused before the new passwords are compared.
        type(change, R.id.et_oldpwd, "111111");
        type(change, R.id.et_newpwd, "abc12345");
        type(change, R.id.et_sure, "abc12345");
        expectToast(change, R.id.btn_next, "原始密码不正确");
        type(change, R.id.et_oldpwd, TestSupport.PASSWORD);
        // The confirmation differs from the new password by one character.
        type(change, R.id.et_sure, "abc1234");
        expectToast(change, R.id.btn_next, "新密码输入不一致");
        type(change, R.id.et_sure, "abc12345");
        change.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor(change::isFinishing);
        // The server stores the MD5 digest of the new password, not the text.
        assertEquals(MD5Encryption.getMD5("abc12345"), TestSupport.row("teacher", "id", "7").get("teacher_password"));

        // Clearing the LOGIN flag first means the true value read at the end can only come from
        // this login.
        ShareUtil.Share(change, Constant.LOGIN, false, 3);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_userphone, TestSupport.PHONE);
        type(login, R.id.et_userpwd, "abc12345");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals(true, ShareUtil.getShare(login, Constant.LOGIN, 2));
    }
}
