/*
 * Lets the user report which parts of one word's entry are wrong: the Chinese meaning, the
 * phonetic spelling or the example sentence. Each part is a toggle whose ImageView selected state
 * doubles as the flag read at submit time. setReport joins the chosen parts into one
 * comma-separated string and posts it with the word's id through ErrorReportPost, closing the
 * screen on success. The submit button is disabled while a report is in flight and re-enabled when
 * the request ends or when nothing was chosen.
 */
package com.lc.lovewords.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.conn.ErrorReportPost;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

public class ErrorReportedActivity extends BaseActivity implements View.OnClickListener{
    @BoundView(R.id.error_tv_name)
    TextView error_tv_name;
    @BoundView(isClick = true,value = R.id.error_iv_phonetic)
    ImageView error_iv_phonetic;
    @BoundView(isClick = true,value = R.id.error_iv_chinese)
    ImageView error_iv_chinese;
    @BoundView(isClick = true,value = R.id.error_iv_example)
    ImageView error_iv_example;
    @BoundView(isClick = true,value = R.id.error_ll_phonetic)
    LinearLayout error_ll_phonetic;
    @BoundView(isClick = true,value = R.id.error_ll_chinese)
    LinearLayout error_ll_chinese;
    @BoundView(isClick = true,value = R.id.error_ll_example)
    LinearLayout error_ll_example;
    @BoundView(isClick = true,value = R.id.error_btn)
    Button error_btn;
    /**
     * Id of the reported word, sent with the report; the title is only shown.
     */
    private String lessions_id;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_report);
        setBack();
        setTitle("报错");

        lessions_id=getIntent().getStringExtra("lessions_id");
        title=getIntent().getStringExtra("title");
        error_tv_name.setText(title);

        // The selected flags start cleared, so a first tap on any part selects it.
        error_iv_chinese.setSelected(false);
        error_iv_phonetic.setSelected(false);
        error_iv_example.setSelected(false);
    }

    public static void startActivity(Context context, String lessions_id, String title) {
        Intent intent=new Intent(context, ErrorReportedActivity.class);
        intent.putExtra("lessions_id", lessions_id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.error_iv_chinese:
            case R.id.error_ll_chinese:
                // The icon and its row both toggle the same flag, and the icon image is swapped to
                // match it.
                if (error_iv_chinese.isSelected()){
                    error_iv_chinese.setSelected(false);
                    error_iv_chinese.setImageResource(R.mipmap.icon_bule_not_selected);
                }else {
                    error_iv_chinese.setSelected(true);
                    error_iv_chinese.setImageResource(R.mipmap.icon_bule_selected);

                }
                break;
            case R.id.error_iv_phonetic:
            case R.id.error_ll_phonetic:
                if (error_iv_phonetic.isSelected()){
                    error_iv_phonetic.setSelected(false);
                    error_iv_phonetic.setImageResource(R.mipmap.icon_bule_not_selected);
                }else {
                    error_iv_phonetic.setSelected(true);
                    error_iv_phonetic.setImageResource(R.mipmap.icon_bule_selected);
                }
                break;
            case R.id.error_iv_example:
            case R.id.error_ll_example:
                if (error_iv_example.isSelected()){
                    error_iv_example.setSelected(false);
                    error_iv_example.setImageResource(R.mipmap.icon_bule_not_selected);
                }else {
                    error_iv_example.setSelected(true);
                    error_iv_example.setImageResource(R.mipmap.icon_bule_selected);
                }
                break;
            case R.id.error_btn:
                // Disabled until the request ends, so repeated taps cannot post duplicate reports.
                error_btn.setClickable(false);
                setReport();
                break;
        }
    }

    private void setReport(){
        // Parts are appended in a fixed order: meaning, phonetic, example, each of the first two
        // with a trailing comma.
        String content="";
        if (error_iv_chinese.isSelected()){
            content=content+"中文释义,";
        }
        if (error_iv_phonetic.isSelected()){
            content=content+"音标,";
        }
        if (error_iv_example.isSelected()){
            content=content+"例句";
        }
        // With nothing chosen the button is re-enabled here, since no request will reach onEnd.
        if (TextUtils.isEmpty(content)){
            UtilToast.show("请选择内容有误的版块");
            error_btn.setClickable(true);
            return;
        }
        // E.g. meaning and phonetic give "中文释义,音标," and become "中文释义,音标"; when the example is
        // chosen, the string already ends without a comma.
        if (content.endsWith(",")){
            content=content.substring(0,content.length()-1);
        }
        ErrorReportPost post=new ErrorReportPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object o, String s) throws Exception {
                super.onSuccess(toast, type, o, s);
                finish();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                // The server's toast is shown and the button re-enabled here, so success and
                // failure share this path; success also closes the screen.
                UtilToast.show(toast);
                error_btn.setClickable(true);
            }
        });
        post.lessions_id=lessions_id;
        post.content=content;
        post.execute(true);

    }
}
