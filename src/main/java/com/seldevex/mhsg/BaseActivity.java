/*
 * Provides a shared screen frame with a title bar, a back button that finishes the activity, and a
 * right-hand button, while subclasses fill the content area. onCreate installs the frame layout
 * and looks up its views before it calls the abstract setContentView hook. That order lets
 * subclasses call setView, setTitle and the right-button setters from inside the hook.
 */
package com.seldevex.mhsg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 带标题栏的基类：子类在setContentView()中调用setView放入内容
 */
public abstract class BaseActivity extends FragmentActivity {

	private TextView tvTitle;
	private TextView tvRight;
	private FrameLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the framework setContentView directly, because this class's own no-argument
		// setContentView is the subclass hook.
		super.setContentView(R.layout.activity_base);
		tvTitle = (TextView) findViewById(R.id.base_title);
		tvRight = (TextView) findViewById(R.id.iv_right);
		content = (FrameLayout) findViewById(R.id.base_content);
		findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after the views are looked up, so the hook may use them.
		setContentView();
	}

	/** 子类加载布局 */
	protected abstract void setContentView();

	/** 放入内容布局 */
	public void setView(View view) {
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		tvTitle.setText(title);
	}

	/** 标题栏右侧图片按钮，点击的控件id为iv_right */
	public void setRightImg(int resId, View.OnClickListener listener) {
		tvRight.setText("");
		tvRight.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(listener);
	}

	/** 标题栏右侧文字按钮，点击的控件id为iv_right */
	public void setRightText(String text, View.OnClickListener listener) {
		tvRight.setText(text);
		tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(listener);
	}
}
