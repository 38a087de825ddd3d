/*
 * Shown after a third-party sign-in to offer linking it to an account. It reads a Bundle under
 * Constant.BIND holding avatar URL, nickname and type, and shows the avatar with a QQ greeting for
 * type 1 or a WeChat greeting otherwise. The link button forwards the same bundle to
 * RelationActivity for a result; when that returns RESULT_OK this screen also returns RESULT_OK
 * and closes.
 */
package com.seldevex.mhsg.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.TooUitl;
import com.seldevex.mhsg.view.CircleImageView;

public class JointLoginActivity extends Activity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private CircleImageView iv_qq;
    private TextView tv_relation;
    static final String TAG = "联合登录";
    private TextView tv_jointname;
    private String textqq = "亲爱的QQ用户: ";
    private String textwx = "亲爱的微信用户: ";
    /**
     * Request code for RelationActivity; onActivityResult matches the literal 9999, so both must
     * change together.
     */
    private int BINDREQUESTCODE = 9999;
    /**
     * Kept so onClick can forward it; null when the intent carried no bundle.
     */
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joint_login);
        initView();
        initData();
    }

    private void initData() {
        bundle = getIntent().getBundleExtra(Constant.BIND);
        if (bundle != null) {
            TooUitl.loadImg(JointLoginActivity.this, bundle.getString("headimgurl"), iv_qq);
            // Type 1 takes the QQ greeting and any other value the WeChat one.
            if (bundle.getInt("type") == 1) {
                tv_jointname.setText(textqq + bundle.getString("nickname"));
            } else {
                tv_jointname.setText(textwx + bundle.getString("nickname"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_relation:
                //跳转到关联账号
                Intent intent = new Intent(this, RelationActivity.class);
                // Forwards the same bundle, which may be null.
                intent.putExtra(Constant.BIND,bundle);
                startActivityForResult(intent, BINDREQUESTCODE);
                break;
        }
    }

    /**
     * 标题栏的控件设置
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        iv_qq = (CircleImageView) findViewById(R.id.iv_qq);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        tv_jointname= (TextView) findViewById(R.id.id_joint_name);
        tvTitle.setText("联合登录");
        //设置点击监听
        ivBack.setOnClickListener(this);
        tv_relation.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving RelationActivity with back, keeps this
        // screen open.
        if (resultCode==RESULT_OK){
          switch (requestCode){
              case 9999:
                  // Passes the successful link on to whoever started this screen before closing
                  // it.
                  setResult(RESULT_OK);
                  finish();
                  break;
          }
        }
    }
}
