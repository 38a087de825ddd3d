/*
 * Tests third-party sign-in. On the login screen the QQ and WeChat buttons both toast "失败". A QQ
 * identity bundle sent to JointLoginActivity leads to RelationActivity, which binds the identity
 * to an existing account. There a wrong password is refused and the right one stores the openid on
 * teacher 8 and logs in. The RESULT_OK handed back then closes the joint screen.
 */
package com.seldevex.mhsg.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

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
public class JointLoginActivityTest {
    /**
     * The openid that the test expects to find on the teacher row after binding.
     */
    private static final String OPENID = "QQ0PENID8";

    /**
     * Server base address from startServer, used to build the avatar URL.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void signInButtonsSayTheStandInIsUnavailable() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.icon_qq).performClick();
        TestSupport.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is cleared so that the second wait can't pass on the first button's toast.
        ShadowToast.reset();
        login.findViewById(R.id.icon_wechat).performClick();
        TestSupport.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qqIdentityBindsAnExistingAccountAndLogsIn() {
        Bundle bind = new Bundle(); // as LoginActivity builds it from the platform's user info
        bind.putString("nickname", "小李");
        bind.putString("headimgurl", base + "Uploads/face/t8.png");
        // Type 1 is what yields the "QQ用户" greeting checked below.
        bind.putInt("type", 1);
        bind.putString("openid", OPENID);
        Intent toJoint = new Intent(RuntimeEnvironment.getApplication(), JointLoginActivity.class).putExtra(Constant.BIND, bind);
        JointLoginActivity joint = Robolectric.buildActivity(JointLoginActivity.class, toJoint).setup().get();
        assertEquals("亲爱的QQ用户: 小李", ((TextView) joint.findViewById(R.id.id_joint_name)).getText().toString());
        joint.findViewById(R.id.tv_relation).performClick();
        // The relation screen is started for a result. Its intent is reused below as the request
        // when the result is handed back.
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
        // The binding stores the openid in teacher 8's teacher_qq_token column.
        assertEquals(OPENID, TestSupport.row("teacher", "id", "8").get("teacher_qq_token"));
        assertEquals(true, ShareUtil.getShare(relation, Constant.LOGIN, 2));
        assertEquals("李老师", ShareUtil.beanFromJson(relation, Constant.TEACHERINFO, TeachInfo.class, 1).getTeacher_nick());

        // A null data intent is enough, and RESULT_OK alone makes the joint screen finish.
        shadowOf(joint).receiveResult(toRelation, Activity.RESULT_OK, null);
        assertTrue(joint.isFinishing());
    }
}
