/*
 * Drives a resend button through a countdown: on each tick it is greyed, unclickable and shows the
 * remaining seconds, and on finish it is re-enabled with resend text.
 */
package com.selroza.mobilecert;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownTimerUtils extends CountDownTimer{
	public Button button;
	public CountDownTimerUtils(Button button, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onFinish() {
		button.setText("重新获取验证码");
		button.setClickable(true);
		button.setBackgroundColor(Color.parseColor("#a3a1a1"));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setBackgroundColor(Color.parseColor("#B6B6D8"));
		button.setClickable(false);
		// Integer division truncates, so 59500 ms left shows 59.
		button.setText("("+millisUntilFinished / 1000 +") 秒后可重新发送");
	}

}
