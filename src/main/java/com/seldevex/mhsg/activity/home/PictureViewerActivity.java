/*
 * Shows image names passed in the Intent as swipeable, zoomable pages with a caption below them.
 * The overridden setContentView inflates the layout and sets the title and right menu icon, then
 * initData builds one TouchImageView page per "url" entry and gives the whole list to Vpage. The
 * menu icon opens a PopupSelectBg whose actions save a bitmap of the current page. Tapping a page
 * hides or shows the caption through a flag kept in Vpage.
 */
package com.seldevex.mhsg.activity.home;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.FileUtil;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.TooUitl;
import com.seldevex.mhsg.view.PopupSelectBg;
import com.seldevex.mhsg.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器
 */
public class PictureViewerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private Vpage vpage;
    private static String TAG = "图片查看器";
    private List<View> pageView;
    private List<String> url;
    private ProgressDialog dialog;
    public TextView text_context;
    private int poss;
    private PopupSelectBg pop;
    private boolean isShow = true;

    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_album_picture_viewer, null);
        setView(view);
        setTitle(TAG);
        setRightImg(R.drawable.title_more, this);
        initView(view);
        initData();
    }

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        text_context = (TextView) view.findViewById(R.id.text_context);
    }

    private void initData() {
        pageView = new ArrayList<View>();
        // The "url" extra must be present; without it url is null and the loop throws.
        url = getIntent().getStringArrayListExtra("url");
        poss = getIntent().getIntExtra("poss", 0);
        for (int i = 0; i < url.size(); i++) {
            View v = View.inflate(this, R.layout.viewpager_image, null);
            TouchImageView touchImageView = (TouchImageView) v.findViewById(R.id.touch_imageview);
            // Images load only when the "classDetail" extra is empty or absent; otherwise the
            // pages stay blank. Each address is the news image base URL followed by the entry's
            // name.
            if (TextUtils.isEmpty(getIntent().getStringExtra("classDetail"))) {
                TooUitl.loadImg(this, Constant.getImgUrl(Constant.PathImageHead_News) + url.get(i), touchImageView);
            }
            pageView.add(v);
        }
        text_context.setText(getIntent().getStringExtra("content"));
        dialog = new ProgressDialog(this);
        // All pages are built up front, and Vpage holds that same list, so paging reuses these
        // view objects.
        vpage = new Vpage(this, pageView);
        viewPager.setAdapter(vpage);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewpager:
                if (isShow) {
                    text_context.setVisibility(View.GONE);
                } else {
                    text_context.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_right:
                initPop();
                break;
        }

    }

    private void initPop() {
        View v = View.inflate(this, R.layout.pop_choose_bg, null);
        pop = new PopupSelectBg(this, v, new PopupSelectBg.OnClick() {
            @Override
            public void btnCancel() {
                pop.dismiss();
            }

            @Override
            public void replaceBg() {
                CommonUtils.writePower(PictureViewerActivity.this);
                // The page showing now is drawn into its drawing cache, and that bitmap is saved,
                // so it holds the image as currently displayed.
                View view = pageView.get(viewPager.getCurrentItem());
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                // 保存图像到本地
                FileUtil.save(PictureViewerActivity.this, bitmap);
                LogUtils.toast(PictureViewerActivity.this, "保存成功");
                pop.dismiss();
            }

            @Override
            public void relayPhoto() {
                CommonUtils.writePower(PictureViewerActivity.this);
                View view = pageView.get(viewPager.getCurrentItem());
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                // 保存图像到本地
                FileUtil.saveOtherPath(PictureViewerActivity.this, FileUtil.getInstance().SchoolFilePath(), bitmap);
            }
        });
        // The relay action is offered only when the "class" extra is true.
        if (getIntent().getBooleanExtra("class", false)) {
            pop.showRelay();
        }
        pop.setText("保存图片");
        pop.isShowing();
    }

    // 用于管理Veiwpage 的数据
    class Vpage extends PagerAdapter {
        /**
         * Keeps the activity so page taps can reach text_context.
         */
        private PictureViewerActivity activity;
        private List<View> viewLists;
        /**
         * A single flag shared by every page's listener, with true meaning the caption is visible.
         * A tap on any page hides the caption, and the next tap on any page shows it again.
         */
        private boolean isShow = true;

        public Vpage(PictureViewerActivity activity, List<View> lists) {
            this.activity = activity;
            this.viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page views themselves serve as the pager's keys, so an identity check is enough.
            return view == object;
        }

        /**
         * Only detaches the view; it stays in viewLists and can be added again when the page comes
         * back.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager)view).addView(viewLists.get(position), 0);
            viewLists.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShow) {
                        activity.text_context.setVisibility(View.GONE);
                        isShow = false;
                    } else {
                        activity.text_context.setVisibility(View.VISIBLE);
                        isShow = true;
                    }
                }
            });
            return viewLists.get(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
