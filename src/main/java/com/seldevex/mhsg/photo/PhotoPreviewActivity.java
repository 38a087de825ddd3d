/*
 * Shows the image paths passed in "extra_photos" as swipeable pages, starting at
 * "extra_current_item", with a "current/total" title. The delete button removes the page on screen
 * from paths. Every exit goes through finish, which returns what is left as "preview_result".
 */
package com.seldevex.mhsg.photo;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;

import java.util.ArrayList;

/**
 * 图片预览：左右翻看已选图片，可删除当前图片，关闭时以"preview_result"返回剩下的图片
 */
public class PhotoPreviewActivity extends BaseActivity {
	public static final String EXTRA_PHOTOS = "extra_photos";
	public static final String EXTRA_CURRENT_ITEM = "extra_current_item";

	private ViewPager viewPager;
	private ArrayList<String> paths;

	@Override
	protected void setContentView() {
		View view = View.inflate(this, R.layout.activity_photo_preview, null);
		setView(view);
		// A missing extra becomes an empty list, so the count and title logic never see null.
		paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
		if (paths == null) {
			paths = new ArrayList<>();
		}
		viewPager = (ViewPager) view.findViewById(R.id.preview_pager);
		viewPager.setAdapter(new PreviewAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNum();
			}
		});
		// ViewPager clamps an out-of-range start index to the valid pages.
		viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
		setRightText("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paths.isEmpty()) {
					return;
				}
				// Removes by page index; for example, deleting page 2 of 3 leaves 2 paths.
				paths.remove(viewPager.getCurrentItem());
				// Deleting the last photo closes the screen and returns an empty list.
				if (paths.isEmpty()) {
					finish();
				} else {
					// This works together with getItemPosition returning POSITION_NONE to rebuild
					// every page; without that, the removed page's view would stay on screen.
					viewPager.getAdapter().notifyDataSetChanged();
					showNum();
				}
			}
		});
		showNum();
	}

	/** 标题显示"当前/总数" */
	private void showNum() {
		setTitle(paths.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + paths.size());
	}

	@Override
	public void finish() {
		// 返回键和标题栏返回都把剩下的图片交回
		Intent data = new Intent();
		// paths is the same list that delete edits, so callers receive the trimmed list.
		data.putStringArrayListExtra("preview_result", paths);
		setResult(RESULT_OK, data);
		super.finish();
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建所有页面
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView, and destroyItem removes it from the container.
			ImageView image = new ImageView(PhotoPreviewActivity.this);
			Glide.with(PhotoPreviewActivity.this).load(paths.get(position)).into(image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
