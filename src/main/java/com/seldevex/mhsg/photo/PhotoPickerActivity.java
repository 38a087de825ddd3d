/*
 * Lets the user pick images from external storage in a grid and returns their absolute paths.
 * setContentView reads the launch extras: camera tile, maximum count, single or multi mode, and
 * preselected paths. It then scans storage into images, newest first, and wires the grid clicks.
 * The adapter draws from the shared images and selected lists. Single mode finishes on the first
 * pick; multi mode toggles checks and finishes through the title-bar button. A camera shot is
 * saved to a file and treated like a pick.
 */
package com.seldevex.mhsg.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.AbstractAdapter;
import com.seldevex.mhsg.util.FileUtil;
import com.seldevex.mhsg.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 图片选择：列出存储卡上的图片，按PhotoPickerIntent的参数单选或多选，
 * 以"select_result"返回所选图片的绝对路径
 */
public class PhotoPickerActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult checks to recognise the camera capture result.
	 */
	private static final int REQUEST_CAMERA = 1;
	/** 拍照格，排在第一个 */
	private static final String CAMERA = "camera";

	private GridView gridView;
	private PickerAdapter adapter;
	private ArrayList<String> images = new ArrayList<>();
	/**
	 * Paths chosen so far, in pick order; this same list is what complete returns as
	 * "select_result".
	 */
	private ArrayList<String> selected = new ArrayList<>();
	private boolean showCamera;
	/**
	 * Upper bound on selected in multi mode; it defaults to 9 when the extra is missing.
	 */
	private int maxCount;
	/** 0 单选，1 多选 */
	private int mode;

	@Override
	protected void setContentView() {
		View view = View.inflate(this, R.layout.activity_photo_picker, null);
		setView(view);
		setTitle("选择图片");
		Intent intent = getIntent();
		showCamera = intent.getBooleanExtra("show_camera", false);
		maxCount = intent.getIntExtra("max_select_count", 9);
		// A missing mode extra means 1, so the picker is multi-select by default.
		mode = intent.getIntExtra("select_count_mode", 1);
		ArrayList<String> defaults = intent.getStringArrayListExtra("default_result");
		if (defaults != null) {
			// Paths that do not name an existing file are dropped, so the starting count can be
			// smaller than the list passed in.
			for (String path : defaults) {
				// 只保留真实的图片文件（如发布界面的添加格"000000"不算）
				if (new File(path).isFile()) {
					selected.add(path);
				}
			}
		}
		gridView = (GridView) view.findViewById(R.id.photo_grid);
		// The camera marker goes in before the scan, so it sits at index 0 and photos start at 1.
		if (showCamera) {
			images.add(CAMERA);
		}
		// The whole external storage tree is walked synchronously before the adapter is attached.
		scan(Environment.getExternalStorageDirectory(), images);
		adapter = new PickerAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String path = images.get(position);
				if (CAMERA.equals(path)) {
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// resolveActivity returns null when no app can handle image capture, so a
					// toast is shown instead of starting the activity.
					if (camera.resolveActivity(getPackageManager()) != null) {
						startActivityForResult(camera, REQUEST_CAMERA);
					} else {
						LogUtils.toast(PhotoPickerActivity.this, "没有可用的相机");
					}
				} else if (mode == 0) {
					selected.clear();
					selected.add(path);
					complete();
				} else if (selected.contains(path)) {
					selected.remove(path);
					refresh();
				} else if (selected.size() >= maxCount) {
					LogUtils.toast(PhotoPickerActivity.this, "最多选择" + maxCount + "张图片");
				} else {
					selected.add(path);
					refresh();
				}
			}
		});
		// The first refresh shows the done button with the preselected count, for example "(2/9)".
		refresh();
	}

	/** 找出目录下的图片文件，新的在前，跳过隐藏目录 */
	private void scan(File dir, ArrayList<String> out) {
		ArrayList<File> found = new ArrayList<>();
		collect(dir, found);
		// Sorting by lastModified in descending order puts the newest file first; Collections.sort
		// is stable, so equal times keep their walk order.
		Collections.sort(found, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File f : found) {
			out.add(f.getAbsolutePath());
		}
	}

	/**
	 * Walks the tree depth-first; listFiles returns null for unreadable directories, which ends
	 * that branch. Names are lowercased, so ".JPG" also matches. Any entry whose name starts with
	 * a dot is skipped, whether it is a file or a folder.
	 */
	private void collect(File dir, ArrayList<File> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (name.startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				collect(f, found);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
				found.add(f);
			}
		}
	}

	/** 多选时标题栏右侧显示"完成(已选/上限)" */
	private void refresh() {
		adapter.notifyDataSetChanged();
		// The button is set again on each call so its label shows the current count; single mode
		// never gets a button.
		if (mode == 1) {
			setRightText("完成(" + selected.size() + "/" + maxCount + ")", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					complete();
				}
			});
		}
	}

	private void complete() {
		Intent data = new Intent();
		// In multi mode the list can be empty if done is pressed with nothing chosen.
		data.putStringArrayListExtra("select_result", selected);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a Bitmap thumbnail under the "data" extra is handled; any other camera result
		// changes nothing.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			// 相机返回的照片存入本地图片目录后当作已选图片
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			String path = FileUtil.saveOtherPath(this, FileUtil.getInstance().otherFilePath() + File.separator, bitmap);
			// The new shot goes right after the camera tile, or to the front when there is no
			// tile, which matches newest-first order.
			images.add(showCamera ? 1 : 0, path);
			if (mode == 0) {
				selected.clear();
				selected.add(path);
				complete();
			} else {
				// When the limit is already reached, the photo is added to the grid but not
				// selected.
				if (selected.size() < maxCount) {
					selected.add(path);
				}
				refresh();
			}
		}
	}

	/**
	 * Grid adapter over the shared images list. convertView is reused, so each call resets the
	 * visibility and checked state of every child.
	 */
	private class PickerAdapter extends AbstractAdapter<String> {

		PickerAdapter() {
			super(PhotoPickerActivity.this, images);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PhotoPickerActivity.this, R.layout.item_photo_picker, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.picker_image);
			TextView camera = (TextView) convertView.findViewById(R.id.picker_camera);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.picker_check);
			String path = images.get(position);
			if (CAMERA.equals(path)) {
				camera.setVisibility(View.VISIBLE);
				// Clearing the drawable stops a reused cell from showing an earlier photo behind
				// the camera label.
				image.setImageDrawable(null);
				check.setVisibility(View.GONE);
			} else {
				camera.setVisibility(View.GONE);
				Glide.with(PhotoPickerActivity.this).load(path).centerCrop().into(image);
				check.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
				check.setChecked(selected.contains(path));
			}
			return convertView;
		}
	}
}
