/*
 * Drives the countdown on a verification-code button: each tick disables it and shows the whole
 * seconds left, and the finish re-enables it with its label.
 */
package com.seldevex.mhsg.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码获取倒计时
 */
public class TimeCount extends CountDownTimer {
	
    private TextView codeButton;// 获取验证码的按钮
    public TimeCount(TextView button,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.codeButton = button;
				
    }
	
	/**
	 * 计时完毕时触发
	 */
	@Override
	public void onFinish() {
		
		codeButton.setText("获取验证码");
        codeButton.setClickable(true);
		
	}

	/**
	 * 计时过程
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		codeButton.setClickable(false);
        // Integer division drops the fraction, e.g. 59900 ms left shows 59.
        codeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
				
	}

}
