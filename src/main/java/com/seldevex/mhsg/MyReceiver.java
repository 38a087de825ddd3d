/*
 * Receives JPush broadcasts and branches on the action. Registration IDs and notifications are
 * only logged. An opened notification starts HomeActivity in a new task, clearing any activities
 * above it. A custom message goes to intentDialog, which reads msgType from the JSON extra. Type
 * 99 clears the stored login and teacher info and shows a dialog leading to LoginActivity; 11
 * raises a mail count and broadcasts it; 21 raises the new-message count and refreshes
 * HomeActivity's badge.
 */
package com.seldevex.mhsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.Dialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private Intent in;
    private Dialog dialog;
    private Context context;

    @Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        in=intent;
        this.context=context;

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            intentDialog(context,bundle,intent);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent i = new Intent(context, HomeActivity.class);
            i.putExtras(bundle);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses
            // an existing HomeActivity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
	}

    public void intentDialog(Context context,Bundle bundle,Intent in){
        String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(TAG,extras);
        try {
            JSONObject json=new JSONObject(extras);
            // optInt gives 0 for a missing or non-numeric msgType, which matches no branch.
            int type = json.optInt("msgType");
            if (type==99){
                ShareUtil.Share(context,Constant.LOGIN,false,3);
                ShareUtil.Share(context,Constant.TEACHERINFO,null,1);
                dialog=new Dialog(context,"重新登录") {
                    @Override
                    public void okClick() {
                        // Reuses the received intent, extras included, pointed at LoginActivity.
                        in.setClass(context, LoginActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                    }
                };
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                // The system-alert window type lets the dialog appear from a receiver context that
                // has no activity window.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setCancelable(false);
                dialog.show();
            }else  if (type==11){
                // Read, raise, broadcast, then store: a stored 4 becomes 5, goes out as num=5 on
                // action mail and is saved.
                int mailNum = (int) ShareUtil.getShare(context, Constant.GETMAILNUM,3);
                mailNum++;
                Intent mailIntent=new Intent();
                mailIntent.setAction("mail");
                mailIntent.putExtra("num",mailNum);
                context.sendBroadcast(mailIntent);
                ShareUtil.Share(context,Constant.GETMAILNUM,mailNum,2);
            }else  if (type==21){
                // The stored count rises even when no HomeActivity exists. When one does exist,
                // setNumber shows it.
                int newMsgNum = (int) ShareUtil.getShare(context, Constant.NEW_MSG_NUMBER,3);
                ShareUtil.Share(context,Constant.NEW_MSG_NUMBER,newMsgNum+1,2);
                if(HomeActivity.instance!=null){
                    HomeActivity.instance.setNumber();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
