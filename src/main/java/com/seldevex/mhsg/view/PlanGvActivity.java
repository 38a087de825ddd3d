/*
 * A full-screen image gallery. It reads a list of image paths and a starting index from the
 * intent's "bundle" extra and builds one ImageView per path, loaded with Glide. A ViewPager pages
 * through them under a "current/total" counter. A tap on any page closes the activity. A long
 * press opens a bottom popup whose save action downloads the current image again with OkHttp and
 * writes it through FileUtil. pos is shared between the page listener and the save path, so the
 * image saved is the one on screen.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.transformer.DepthPageTransformer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.FileUtil;
import com.seldevex.mhsg.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class PlanGvActivity extends BaseActivityBorad {

    /**
     * Uses the external storage root when it is mounted, and a fixed path otherwise;
     * SAVE_REAL_PATH appends a subfolder to it.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState()
            .equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory()
            .getAbsolutePath() : "/mnt/sdcard";
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/good/savePic";
    private String TAG = "gridView的轮播";
    private LayoutInflater inflater;
    private View view;
    private PopupSavePhoto popupSavePhoto;
    private TextView tvNum;
    private ImageView image;
    private int pos;
    private ViewPager viewPager;
    private ArrayList<String> list;
    private ArrayList<ImageView> listimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plangvimage);
        initView();
    }

    private void initView() {
        // Expects a Bundle under "bundle" holding a String ArrayList "plan" and an int "pos". A
        // missing bundle throws a NullPointerException on the next line.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        list = bundle.getStringArrayList("plan");
        pos = bundle.getInt("pos");
        tvNum = (TextView) findViewById(R.id.plangv_bum);
        // All image views are built before the adapter is set, because the adapter hands out these
        // exact instances rather than creating its own.
        listimage = listadd();
        // pos is zero-based: pos 2 with 5 images shows "3/5".
        tvNum.setText(pos + 1 + "/" + list.size());
        viewPager = (ViewPager) findViewById(R.id.plangv_pager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(new GvAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
                // listimage.size() equals list.size(), since listadd builds one view per entry.
                tvNum.setText(position + 1 + "/" + listimage.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });
        // Called after the adapter is set, so the pager opens on the requested image.
        viewPager.setCurrentItem(pos);
    }

    /**
     * The inflater, the popup view and the popup itself are created lazily on the first long press
     * and reused afterwards.
     */
    private void showPop() {
        if (inflater == null) {
            inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        if (view == null) {
            view = inflater.inflate(R.layout.pop_save_photo, null);
        }
        if (popupSavePhoto == null) {
            popupSavePhoto = new PopupSavePhoto(this, view, new PopupSavePhoto.OnClick() {
                @Override
                public void cancelPop() {
                    popupSavePhoto.outLayout();
                    popupSavePhoto.dismiss();
                }

                @Override
                public void savePop() {
                    inPutImage();
                    popupSavePhoto.outLayout();
                    popupSavePhoto.dismiss();
                }
            });
        }
        popupSavePhoto.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupSavePhoto.intoLayout();
    }

    /**
     * The URL is Constant.NewsPath() plus the path at the current pos, the same address Glide
     * loaded. Errors are ignored in onError.
     */
    private void inPutImage() {
        OkHttpUtils.get().url(
                Constant.NewsPath() + list.get(pos)).build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        if (response != null) {
                            FileUtil.save(PlanGvActivity.this, response);
                            LogUtils.toast(PlanGvActivity.this, "保存成功");

                        } else {
                            LogUtils.toast(PlanGvActivity.this, "等于null");
                        }
                    }
                });
    }

    /**
     * A pager adapter over the prebuilt views: for each position it adds the same ImageView
     * instance in instantiateItem and removes it in destroyItem.
     */
    private class GvAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = listimage.get(position);
            // The listeners are set again each time a page is instantiated. A tap closes the
            // gallery; a long press opens the save popup and returns true to consume the event.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop();
                    return true;
                }
            });
            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listimage.get(position));
        }

    }

    /**
     * Also assigns the listimage and image fields as a side effect. DiskCacheStrategy.SOURCE
     * caches the original download, and a failed load shows default_error.
     */
    private ArrayList<ImageView> listadd() {
        listimage = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            image = new ImageView(PlanGvActivity.this);
            image.setPadding(0, 0, 0, 0);
            Glide.with(this)
                    .load(Constant.NewsPath() + list.get(i))
                    .error(R.drawable.default_error)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(image);
            listimage.add(image);
        }
        return listimage;
    }
}
