package com.seldevex.mhsg.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JointLoginActivityTest {
    private static final String OPENID = "QQ0PENID8";

    /** Plays the sign-in SDK's answer for a QQ user (the stand-in itself never makes one up). */
    static class SignedIn extends UMShareAPI {
        final Map<String, String> user = new HashMap<>();

        SignedIn(String base) {
            user.put("openid", OPENID);
            user.put("screen_name", "小李");
            user.put("profile_image_url", base + "Uploads/face/t8.png");
        }

        @Override
        public void doOauthVerify(Activity a, SHARE_MEDIA p, UMAuthListener l) {
            l.onComplete(p, 0, user);
        }

        @Override
        public void getPlatformInfo(Activity a, SHARE_MEDIA p, UMAuthListener l) {
            l.onComplete(p, 2, user);
        }
    }

    private String base;

    @Before
    public void setUp() {
        base = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private LoginActivity qqLogin() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        java.lang.reflect.Field sdk = LoginActivity.class.getDeclaredField("mShareAPI");
        sdk.setAccessible(true);
        sdk.set(login, new SignedIn(base));
        login.findViewById(R.id.icon_qq).performClick();
        return login;
    }

    @Test
    public void signInButtonsSayTheStandInIsUnavailable() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.icon_qq).performClick();
        TestSupport.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        login.findViewById(R.id.icon_wechat).performClick();
        TestSupport.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownQqUserBindsAnAccountThenLogsInWithTheToken() throws Exception {
        LoginActivity login = qqLogin();
        ShadowActivity shadowLogin = shadowOf(login);
        TestSupport.waitFor(() -> shadowLogin.peekNextStartedActivityForResult() != null);
        Intent toJoint = shadowLogin.getNextStartedActivityForResult().intent;
        assertEquals(JointLoginActivity.class.getName(), toJoint.getComponent().getClassName());

        JointLoginActivity joint = Robolectric.buildActivity(JointLoginActivity.class, toJoint).setup().get();
        assertEquals("亲爱的QQ用户: 小李", ((TextView) joint.findViewById(R.id.id_joint_name)).getText().toString());
        joint.findViewById(R.id.tv_relation).performClick();
        Intent toRelation = shadowOf(joint).getNextStartedActivityForResult().intent;

        RelationActivity relation = Robolectric.buildActivity(RelationActivity.class, toRelation).setup().get();
        ((EditText) relation.findViewById(R.id.et_relevancephone)).setText("13900000000");
        ((EditText) relation.findViewById(R.id.et_relevancepwd)).setText("000000");
        relation.findViewById(R.id.tv_register).performClick();
        TestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) relation.findViewById(R.id.et_relevancepwd)).setText("888888");
        relation.findViewById(R.id.tv_register).performClick();
        TestSupport.waitFor(relation::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(relation).getResultCode());
        assertEquals(OPENID, TestSupport.row("teacher", "id", "8").get("teacher_qq_token"));

        shadowOf(joint).receiveResult(toRelation, Activity.RESULT_OK, null);
        assertTrue(joint.isFinishing());
        shadowLogin.receiveResult(toJoint, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        ShareUtil.Share(login, Constant.LOGIN, false, 3);
        LoginActivity again = qqLogin();
        TestSupport.waitFor(again::isFinishing);
        assertEquals(true, ShareUtil.getShare(again, Constant.LOGIN, 2));
        assertEquals("李老师", ShareUtil.beanFromJson(again, Constant.TEACHERINFO, TeachInfo.class, 1).getTeacher_nick());
    }
}
