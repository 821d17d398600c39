/*
 * Bottom-anchored picker offering camera, album and cancel, where a subclass supplies what
 * onCamera and onAlbum do. onCreate inflates dialog_head_portrait through the overridden
 * setContentView. It then attaches one shared listener to all three buttons, which switches on the
 * view id, calls the matching callback (none for cancel) and dismisses. A touch outside or the
 * back key also closes it without any callback.
 */
package com.lc.lovewords.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

public abstract class HeadPortraitDialog extends Dialog implements View.OnClickListener {
	private TextView photoBut;
	private TextView albumBut;
	private TextView cancelBut;
	private Activity activity;

	public HeadPortraitDialog(Activity activity){
		super(activity, R.style.STDialog);
		this.activity = activity;
		// Unlike ConfirmDialog, a touch outside the panel cancels this dialog.
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_head_portrait);
		photoBut = findViewById(R.id.active_dialog_photo);
		albumBut = findViewById(R.id.active_dialog_album);
		cancelBut = findViewById(R.id.active_dialog_cancel);



		photoBut.setOnClickListener(this);
		albumBut.setOnClickListener(this);
		cancelBut.setOnClickListener(this);
		// Replaces the listeners set above; every button closes the dialog
		View.OnClickListener buttonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.active_dialog_photo:
						onCamera();
						break;
					case R.id.active_dialog_album:
						onAlbum();
						break;
					case R.id.active_dialog_cancel:
						break;
				}
				// Runs for every branch, including cancel, after any callback returns.
				HeadPortraitDialog.this.dismiss();
			}

		};
		findViewById(R.id.active_dialog_photo).setOnClickListener(buttonListener);
		findViewById(R.id.active_dialog_album).setOnClickListener(buttonListener);
		findViewById(R.id.active_dialog_cancel).setOnClickListener(buttonListener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Gravity is set on the window before its content, so the panel sits at the bottom of the
		// screen; the inflater comes from the stored activity rather than the dialog.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setContentView(ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup)activity.getLayoutInflater().inflate(layoutResID, null)));

	}

	protected abstract void onCamera();
	protected abstract void onAlbum();


	@Override
	public void onClick(View v) {

	}
}
