package com.seldevex.mhsg.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A fresh login screen is set up before each test.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_userphone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_userpwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginStoresTheTeacherAndCloses() {
        login(TestSupport.PHONE, TestSupport.PASSWORD);
        // Finishing is the signal that the server reply was handled.
        TestSupport.waitFor(() -> activity.isFinishing());
        // The stored teacher JSON carries the nickname of the logged-in account.
        assertEquals(true, ShareUtil.getShare(activity, Constant.LOGIN, 2));
        TeachInfo info = ShareUtil.beanFromJson(activity, Constant.TEACHERINFO, TeachInfo.class, 1);
        assertEquals("王老师", info.getTeacher_nick());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        login(TestSupport.PHONE, "654321");
        // The wrong-password toast comes from the server reply, so it is waited for, and the login
        // flag stays false.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(false, ShareUtil.getShare(activity, Constant.LOGIN, 2));

        // The empty-field toast is checked without waiting, so it is raised before any request.
        login("", TestSupport.PASSWORD);
        assertEquals("手机号码或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
