/*
 * Hosts a four-tab screen: buttons rb1 to rb4 map to indices 0 to 3 of fragments, and replace()
 * adds a fragment to fl_content the first time it is shown and after that only hides and shows, so
 * switching tabs never recreates a fragment. onResume reloads the stored login flag, which onClick
 * uses to send taps on the second and third tabs to LoginActivity. Once READ_PHONE_STATE is
 * granted and the user is logged in, onResume posts tag and alias messages, and the handler passes
 * them to JPush. The same handler compares a fetched VersionInfo with the running version and
 * offers an APK download, which is installed only if its package and signatures match this app's.
 * A static instance lets MyReceiver raise the badge count through setNumber.
 */
package com.seldevex.mhsg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.bean.VersionInfo;
import com.seldevex.mhsg.fragment.ConditionFragment;
import com.seldevex.mhsg.fragment.FragmentBackListener;
import com.seldevex.mhsg.fragment.HomeFragment;
import com.seldevex.mhsg.fragment.MessageFragment;
import com.seldevex.mhsg.fragment.MineFragment;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.net.MyNewsListener;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.DownLoadAPK;
import com.seldevex.mhsg.util.ExampleUtil;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.Dialog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeActivity extends FragmentActivity implements View.OnClickListener,MyNewsListener {


    RadioButton rb1;
    RadioButton rb2;
    RadioButton rb3;
    RadioButton rb4;

    HomeFragment homeFragment;
    MessageFragment messageFragment;
    ConditionFragment conditionFragment;
    MineFragment mineFragment;
    private LinearLayout news_layout;
    private TextView news_number;
    /**
     * Badge count shown in news_number; static, so it is shared by every instance. setNumber
     * reloads it from storage, and opening the third tab sets it to 0 without changing the stored
     * count.
     */
    private static int msg_number=0;
    /**
     * The fragment replace() treats as visible; initData starts it at homeFragment.
     */
    Fragment currentFragment;
    Fragment[] fragments;
    int ind = 0;
    /**
     * Filled by getVersion from the first element of a non-empty response, then read by handler
     * case 66 and by the download thread.
     */
    private VersionInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        initData();
        // Set only after the views and fragments exist, because MyReceiver calls setNumber()
        // through it, and that touches conditionFragment and news_number.
        instance=this;
    }

    /**
     * Sends type=2 to the update URL as request 1. On success it parses the data as a JSON array,
     * takes element 0 as VersionInfo (an empty array leaves info as it was) and then sends message
     * 66. A parse error only prints the trace, so no 66 is sent. onFailed does nothing and onErrer
     * shows the message as a toast.
     */
    private void getVersion() {
        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray arr = new JSONArray(data);
                    if (arr==null||arr.length()==0){

                    }else{
                        info = GsonUtil.getInfo(arr.optString(0), VersionInfo.class);

                    }
                    handler.sendEmptyMessage(66);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(HomeActivity.this, messge);
            }
        };
        Request<String> request= NoHttp.createStringRequest(Constant.serverUrl+Constant.updateUrl);
        request.add("type",2);
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }

    /**
     * Reads this installed package's versionName from the package manager; a failed lookup
     * surfaces as the declared Exception.
     */
    private String getVersioName() throws Exception {

        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        return packInfo.versionName;
    }

    String str;
    /**
     * Created on the main thread, so the update dialog and the JPush calls run there. What 66 runs
     * the version check, 0 sets the alias from msg.obj (a String) and 1 sets the tags from msg.obj
     * (a Set<String>); other codes match no case.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 66:
                    // An empty android_version skips the check with no message to the user.
                    if (!TextUtils.isEmpty(info.getAndroid_version())) {
                        // Plain string equality, so any difference, older or newer, counts as an
                        // update: for example, 1.2 against 1.10 opens the dialog.
                        if (CommonUtils.getVersionName().equals(
                                info.getAndroid_version())) {
                            try {
                                str = getVersioName().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogUtils.toast(HomeActivity.this, "当前已是最新版本");
                        } else {
                            try {
                                str = getVersioName().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Dialog is subclassed so okClick can start the download when the user
                            // confirms.
                            Dialog dialog=new Dialog(HomeActivity.this,"当前版本需要更新，是否更新") {
                                @Override
                                public void okClick() {
                                    downLoadApk();
                                }
                            };
                            dialog.show();

                        }
                    }
                    break;
                case 0:
                    Log.w("推送别名", (String) msg.obj);
                    // Uses mAliasCallback, so a 6002 result re-queues this same message with the
                    // alias it reports.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                case 1:
                    // Unchecked cast: senders must put a Set<String> in obj, as onResume and
                    // mTagsCallback do.
                    Set<String> set = (Set<String>) msg.obj;
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, set, mTagsCallback);

                    break;
            }
        }
    };

    /**
     * Shows a horizontal progress dialog on the calling thread and hands it to
     * DownLoadAPK.getFileFromServer on a new thread. The file is then checked, the thread waits
     * 3000 ms and opens the installer. Any exception, including the SecurityException from a
     * failed check, sends message 4 to handler. The dialog is dismissed after installApk returns.
     */
    protected void downLoadApk() {
        final ProgressDialog pd;
        pd = new ProgressDialog(HomeActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadAPK.getFileFromServer(info.getApp_android_url(), pd);
                    if (!isSignedLikeThisApp(file)) {
                        // Deleting before throwing means a rejected file never reaches installApk.
                        file.delete();
                        throw new SecurityException("APK package or signature does not match the installed app");
                    }
                    sleep(3000);
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Reads the archive's package name and signatures with GET_SIGNATURES. It returns true only
     * when the package name equals this app's and the signature arrays are equal element by
     * element in the same order. An unparsable archive, missing signatures on either side, or a
     * failed lookup of the installed package gives false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the file through ACTION_VIEW with the APK MIME type and a file Uri, so an installer
     * activity can handle it; it is called from the download thread.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }


    /**
     * Result of an alias request. 0 is only logged; 6002 re-posts message 0 with the same alias
     * after 60,000 ms, but only while ExampleUtil reports a connection, so nothing is retried
     * offline. Other codes are ignored.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("推送", "alias0");
                    break;
                case 6002:
                    Log.i("推送", "6002");
                    // retry setting the alias after a minute while connected
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(0, alias), 1000 * 60);
                    }
                    break;

            }

        }
    };

    /**
     * Same scheme for tags: 6002 re-posts message 1 with the returned set after a minute if
     * connected.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("推送", "tage0");
                    break;
                case 6002:
                    // retry setting the tags after a minute while connected
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(1, tags), 1000 * 60);
                    }
                    break;
            }

        }
    };

    /**
     * Login flag cached from storage on every onResume, so a login finished in LoginActivity takes
     * effect when this screen comes back.
     */
    private boolean isLogion=false;
    @Override
    protected void onResume() {
        super.onResume();
        // The cast unboxes, so the stored value must be a Boolean.
        isLogion= (boolean) ShareUtil.getShare(this,Constant.LOGIN,2);
        if (ActivityCompat.checkSelfPermission(HomeActivity.this, "android.permission.READ_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED){
            // Request code 1. Registration is skipped on this pass; a later onResume with the
            // permission granted performs it.
            ActivityCompat.requestPermissions(this , new String[]{"android.permission.READ_PHONE_STATE"}, 1);

        } else {
            // Only a logged-in user with stored TeachInfo is registered; with no TeachInfo,
            // onResume returns before posting anything.
            if(ShareUtil.getShare(this, Constant.LOGIN, 2).equals(true)) {
                TeachInfo info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
                if (info == null)
                    return;
                String uuid = CommonUtils.getMyUUID(this);
                // Insertion order is kept: device UUID first, then T plus the teacher sid, for
                // example sid 42 gives the tag T42.
                Set<String> set = new LinkedHashSet<>();
                set.add(uuid);
                set.add("T" + info.getTeacher_sid());
                Log.w("用户ID", info.getTeacher_sid() + ",uuid:" + uuid);
                // Tags are queued before the alias, and both go through handler, which makes the
                // JPush calls and their retries.
                handler.sendMessage(handler.obtainMessage(1, set));
                handler.sendMessage(handler.obtainMessage(0, info.getTeacher_account()));
            }
        }
    }

    /**
     * Creates all four fragments but adds only homeFragment; replace adds the others on first use.
     * The array order fixes the index each tab passes to replace. It must run after initView,
     * because it sets listeners on the buttons.
     */
    private void initData() {

        homeFragment = new HomeFragment();
        messageFragment = new MessageFragment();
        conditionFragment = new ConditionFragment();
        mineFragment = new MineFragment();

        fragments = new Fragment[]{homeFragment, messageFragment, conditionFragment, mineFragment};
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rb4.setOnClickListener(this);

        currentFragment = homeFragment;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, homeFragment).commit();
    }

    /**
     * After a login redirect rejects a tab tap, re-checks the button of the visible tab. Only home
     * and mine are handled, since only tabs 1 and 4 can be shown without a login.
     */
    private void setRB() {
        if (currentFragment == homeFragment) {
            rb1.setChecked(true);
        } else if (currentFragment == mineFragment) {
            rb4.setChecked(true);
        }
    }

    /**
     * index must be 0 to 3. For a new tab, one transaction hides the current fragment and either
     * adds the target (first visit) or shows it. Tapping the visible tab only re-shows it.
     * Example: home to mine the first time adds mineFragment; later visits show it.
     */
    private void replace(int index) {

        Fragment fg = fragments[index];
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (fg != currentFragment) {
            if (!fg.isAdded()) {
                transaction.hide(currentFragment).add(R.id.fl_content, fg);
            } else {
                transaction.hide(currentFragment).show(fg);
            }
            currentFragment = fg;
        } else {
            transaction.show(fg);
        }
        transaction.commit();
    }

    /**
     * Must run before initData, which attaches click listeners to these buttons.
     */
    private void initView() {
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);

        news_layout= (LinearLayout) findViewById(R.id.home_newslayout);
        news_number= (TextView) findViewById(R.id.home_newsNumber);
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (conditionFragment != null) {
            transaction.hide(homeFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }
    @Override
    public void onClick(View v) {
        Intent in=new Intent();
        switch (v.getId()) {
            case R.id.rb1:
                replace(0);
                break;
            case R.id.rb2:
                if(!isLogion){
                    setRB();
                    rb2.setChecked(false);
                    in.setClass(this, LoginActivity.class);
                    startActivity(in);
                    break;
                }
                rb2.setChecked(true);
                replace(1);
                break;
            case R.id.rb3:
                if(!isLogion){
                    setRB();
                    rb3.setChecked(false);
                    in.setClass(this, LoginActivity.class);
                    startActivity(in);
                    break;
                }
                rb3.setChecked(true);
                replace(2);
                news_number.setVisibility(View.GONE);
                msg_number=0;
                break;
            case R.id.rb4:
                replace(3);
                break;
        }
    }
    /**
     * Called from MyReceiver for msgType 21, after it has stored the raised "new_msg" count; the
     * badge and the feed's bar show that count.
     */
    public void setNumber(){
        // The cast unboxes the stored Integer. The same count goes to ConditionFragment and to the
        // badge text.
        msg_number = (int) ShareUtil.getShare(this, Constant.NEW_MSG_NUMBER, 3);
        conditionFragment.setNumber(msg_number);
        news_number.setText(msg_number+"");
        news_number.setVisibility(View.VISIBLE);
    }
    /**
     * Set at the end of onCreate; MyReceiver checks it for null before calling setNumber.
     */
    public static HomeActivity instance;
    /**
     * Kept for fragments to register and read back through getBackListener.
     */
    private FragmentBackListener backListener;
    public FragmentBackListener getBackListener() {
        return backListener;
    }

    public void setBackListener(FragmentBackListener backListener) {
        this.backListener = backListener;
    }
    public boolean isInterception() {
        return isInterception;
    }

    public void setInterception(boolean interception) {
        isInterception = interception;
    }

    private boolean isInterception=false;
    @Override
    public void newsbacklistner() {
        news_layout.setVisibility(View.GONE);
    }
}
