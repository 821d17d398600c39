/*
 * Shows the stored avatar and name and lets the user change both. Tapping the avatar opens a
 * camera-or-album dialog, whose choice calls showCamera or showAlbum from BasePictureActivity. The
 * picked image path comes back through photoResult, which uploads the file with the reused
 * setImagePost. On success the returned path is saved and the image reloaded. Tapping the name row
 * starts ChangeNameActivity with request code 100, and onActivityResult shows the returned name.
 */
package com.lc.lovewords.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.BasePictureActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.conn.SetImagePost;
import com.lc.lovewords.weight.HeadPortraitDialog;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.io.File;

/**
 * 个人信息界面
 */
public class PersonInfoActivity extends BasePictureActivity implements View.OnClickListener{
    @BoundView(isClick = true,value = R.id.person_iv)
    SimpleDraweeView person_iv;
    @BoundView(isClick = true,value = R.id.person_ll_name)
    LinearLayout person_ll_name;
    @BoundView(R.id.person_tv_name)
    TextView person_tv_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        setBack();
        setTitle("个人中心");

        // The stored avatar value is a relative path appended to a fixed server base.
        person_iv.setImageURI("http://203.0.113.10/" + BaseApplication.myPreferences.getAvatar());
        person_tv_name.setText(BaseApplication.myPreferences.getName());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.person_iv){
            // setCrop runs before the dialog opens, ahead of either showCamera or showAlbum.
            setCrop();
            new HeadPortraitDialog(this){
                @Override
                protected void onCamera() {
                    showCamera();
                }

                @Override
                protected void onAlbum() {
                    showAlbum();
                }
            }.show();
        }else if(v.getId() == R.id.person_ll_name){
            startActivityForResult(new Intent(this, ChangeNameActivity.class),100);
        }
    }

    private String avatar_path;
    @Override
    public void photoResult(String imgPath) {
        // Empty paths and files that do not exist are dropped without a request or a message.
        if(!TextUtils.isEmpty(imgPath)){
            avatar_path = imgPath;
            if(new File(avatar_path).exists()){
                setImagePost.image = new File(avatar_path);
                setImagePost.execute(true);
            }
        }
    }

    private SetImagePost setImagePost = new SetImagePost(new AsyCallBack<String>(){
        @Override
        public void onSuccess(String toast, int type, Object o, String s) throws Exception {
            super.onSuccess(toast, type, o, s);
            // The string the server returns replaces the stored avatar path, and the image reloads
            // from that new path.
            BaseApplication.myPreferences.setAvatar(s);
            person_iv.setImageURI("http://203.0.113.10/" + BaseApplication.myPreferences.getAvatar());
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100 updates the label. The new name is read from the
        // "name" extra.
        if(requestCode == 100 && resultCode == RESULT_OK){
            String content = data.getStringExtra("name");
            person_tv_name.setText(content);
        }
    }
}
