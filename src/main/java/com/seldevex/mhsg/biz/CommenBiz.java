/*
 * Shared helpers for the like feature on a list of ConditionBean posts. chickZan posts the
 * teacher's account, password and the post id to the like endpoint. On a 200 reply it replaces or
 * clears that post's liker list and calls setPraiseName, which turns the likers into one
 * comma-joined name line and shows or hides its layout. Both helpers are static and work on the
 * caller's list and views. The TeachInfo the constructor loads is not passed to them
 * automatically.
 */
package com.seldevex.mhsg.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevex.mhsg.activity.news.ConditionBean;
import com.seldevex.mhsg.activity.news.LikerBean;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommenBiz  {
    private Context context;
    private TeachInfo info;
    private LayoutInflater inflater;

    /**
     * Reads the stored teacher profile once at construction through ShareUtil.beanFromJson; the
     * static helpers below never see these fields.
     */
    public CommenBiz(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        info = ShareUtil.beanFromJson(context, Constant.TEACHERINFO, TeachInfo.class,1) ;
    }

    /**
     * Each liker can add up to three names, in parent, headmaster, teacher order, and empty ones
     * are skipped. Example: likers {parent A} and {teacher B, headmaster C} give [A, C, B],
     * printed as "[A, C, B]" and shown as "A, C, B" once the brackets are stripped. Any bracket
     * inside a name is removed too.
     */
    public static void setPraiseName(RelativeLayout layout, TextView NameTv, List<ConditionBean> conditions, int pos) {
        // 转化赞名字
        List<String> zanName = new ArrayList<>();
        List<LikerBean> listZan = conditions.get(pos).getLiker();
        for (int i = 0; i < listZan.size(); i++) {
            String p_name = listZan.get(i).getParent_realname();
            String h_name = listZan.get(i).getHeadmaster_name();
            String t_name = listZan.get(i).getTeacher_name();
            if (!TextUtils.isEmpty(p_name)) {
                zanName.add(p_name);
            }
            if (!TextUtils.isEmpty(h_name)) {
                zanName.add(h_name);
            }
            if (!TextUtils.isEmpty(t_name)) {
                zanName.add(t_name);
            }
        }
        // With no names the whole layout is hidden rather than showing an empty line.
        if (zanName.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            NameTv.setText(zanName.toString().replaceAll("\\[|\\]", ""));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public static void  chickZan(final RelativeLayout layout, final TextView NameTv, final List<ConditionBean> conditions, final int position, TeachInfo info) {
        Log.i("点赞返回", conditions.get(position).getId());
        OkHttpUtils.post().url(Constant.serverUrl + Constant.postPariseUrl)
                .addParams("account", info.getTeacher_account())
                .addParams("password", info.getTeacher_password())
                .addParams("dynamic_id", conditions.get(position).getId())
                .build()
                .execute(new StringCallback() {
                    // Network failures are ignored, so the list and views keep their previous
                    // state.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("点赞返回", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when code or message is missing, and
                            // the catch below then skips any UI update.
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // Only the string "200" counts as success; any other code leaves the
                            // post unchanged.
                            if (code.equals("200")) {
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String like = jsonArray.getJSONObject(0).getString("liker");
                                    Gson gson = new Gson();
                                    // Gson parses the liker JSON text into LikerBean objects. A
                                    // non-empty result replaces the post's list, while an empty
                                    // one clears the existing list in place so that setPraiseName
                                    // hides the layout.
                                    List<LikerBean> listlike = gson.fromJson(like, new TypeToken<List<LikerBean>>() {
                                    }.getType());
                                    if (listlike.size() > 0) {
                                        conditions.get(position).setLiker(listlike);
                                        setPraiseName(layout, NameTv, conditions, position);
                                    } else {
                                        conditions.get(position).getLiker().clear();
                                        setPraiseName(layout, NameTv, conditions, position);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed replies are only printed, so the UI keeps its old liker
                            // line.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
