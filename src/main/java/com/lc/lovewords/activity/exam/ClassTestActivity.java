/*
 * Lets the user pick a course and then one of its chapters through two picker screens started for
 * result, then opens a chapter test for that pair. The picks arrive in onActivityResult, which
 * stores the ids, the beans and the course type id in fields that onClick and goStudy read later.
 * Checks in onClick enforce the order: the chapter picker needs a course id, and the start button
 * needs a chapter id. Picking a different course clears the chapter pick, so a new chapter must be
 * chosen.
 */
package com.lc.lovewords.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.activity.study.ChapterTestActivity;
import com.lc.lovewords.bean.ChaptersBean;
import com.lc.lovewords.bean.ClassBean;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.util.UtilToast;

public class ClassTestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Marked clickable, like the chapter row and the start button; these three are the ids that
     * onClick handles.
     */
    @BoundView(isClick = true, value = R.id.class_test_ll_class)
    LinearLayout class_test_ll_class;

    @BoundView(R.id.class_test_tv_class)
    TextView class_test_tv_class;

    @BoundView(R.id.class_test_ll_class_name)
    LinearLayout class_test_ll_class_name;

    @BoundView(R.id.class_test_tv_class_name)
    TextView class_test_tv_class_name;

    @BoundView(R.id.class_test_tv_class_type)
    TextView class_test_tv_class_type;

    @BoundView(isClick = true, value = R.id.class_test_ll_chapters)
    LinearLayout class_test_ll_chapters;

    @BoundView(R.id.class_test_tv_chapters)
    TextView class_test_tv_chapters;

    @BoundView(isClick = true, value = R.id.class_test_tv_start)
    TextView class_test_tv_start;

    /**
     * Id of the picked course; it stays empty until a course result arrives, and onClick refuses
     * to open the chapter picker while it is empty.
     */
    private String selectClassID;
    /**
     * Id of the picked chapter; it is reset to null when a different course is picked, so the
     * start button asks for a chapter again.
     */
    private String selectChaptersID;

    /**
     * Request codes that tell onActivityResult which picker has returned.
     */
    private final int CHOOSE_CLASS = 5463;
    private final int CHOOSE_CHAPTERS = 5464;
    /**
     * Taken from the picked course bean and passed to both the chapter picker and the test screen.
     */
    private String course_type_id;
    private ClassBean classBean;
    private ChaptersBean chaptersBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_test);
        setBack();
        setTitle("课程测试");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_test_ll_class:
                startActivityForResult(new Intent(this, ChooseClassActivity.class), CHOOSE_CLASS);
                break;
            case R.id.class_test_ll_chapters:
                if (TextUtils.isEmpty(selectClassID)) {
                    UtilToast.show("请选择课程");
                    return;
                }
                // Both extras come from the last course result; the CHOOSE_CHAPTERS code routes
                // the reply to the second branch of onActivityResult.
                startActivityForResult(new Intent(this, ChooseChaptersActivity.class).putExtra("course_id", selectClassID).putExtra("course_type_id", course_type_id), CHOOSE_CHAPTERS);
                break;
            case R.id.class_test_tv_start:
                if (TextUtils.isEmpty(selectChaptersID)) {
                    UtilToast.show("请选择章节");
                    return;
                }
                goStudy();
                break;

        }
    }

    /**
     * 开始学习
     */
    private void goStudy() {
        // Types 1, 2 and 3 map to Constant.READ, LISTENER and WRITE. Any other value matches no
        // case, and no test opens. The chapter title comes from the bean returned by the chapter
        // picker, and the trailing 3 is the same for every type.
        switch (classBean.getType()) {
            case 1:
                ChapterTestActivity.startActivity(this, Constant.READ, selectClassID, selectChaptersID, course_type_id, chaptersBean.getTitle(), 3);
                break;
            case 2:
                ChapterTestActivity.startActivity(this, Constant.LISTENER, selectClassID, selectChaptersID, course_type_id, chaptersBean.getTitle(), 3);
                break;
            case 3:
                ChapterTestActivity.startActivity(this, Constant.WRITE, selectClassID, selectChaptersID, course_type_id, chaptersBean.getTitle(), 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves every earlier selection unchanged.
        if (resultCode == RESULT_OK) {
            // Example: picking course A, then a chapter of A, then course B clears the chapter;
            // picking A again instead keeps it.
            if (requestCode == CHOOSE_CLASS) {
                // A chapter chosen before belongs to the course chosen before.
                if (!data.getStringExtra("id").equals(selectClassID)) {
                    selectChaptersID = null;
                    chaptersBean = null;
                    class_test_tv_chapters.setText("");
                }
                selectClassID = data.getStringExtra("id");
                classBean = (ClassBean) data.getSerializableExtra("bean");
                course_type_id = classBean.getCourse_type_id();
                if (classBean != null) {
                    class_test_tv_class.setText(classBean.getTitle());
                    class_test_tv_class_name.setText(classBean.getGrade());
                    // The type sets the badge background, text colour and label. Values 1, 2 and 3
                    // match the test modes in goStudy, and any other value leaves the badge as it
                    // was.
                    switch (classBean.getType()) {
                        case 1:
                            class_test_tv_class_type.setBackground(context.getResources().getDrawable(R.drawable.bg_type_read));
                            class_test_tv_class_type.setTextColor(context.getResources().getColor(R.color.color_9a76f6));
                            class_test_tv_class_type.setText("认读课程");
                            break;
                        case 2:
                            class_test_tv_class_type.setBackground(context.getResources().getDrawable(R.drawable.bg_type_listen));
                            class_test_tv_class_type.setTextColor(context.getResources().getColor(R.color.color_5677ff));
                            class_test_tv_class_type.setText("听力课程");
                            break;
                        case 3:
                            class_test_tv_class_type.setBackground(context.getResources().getDrawable(R.drawable.bg_type_spell));
                            class_test_tv_class_type.setTextColor(context.getResources().getColor(R.color.color_fb69a3));
                            class_test_tv_class_type.setText("拼写课程");
                            break;
                    }
                }
            }
            if (requestCode == CHOOSE_CHAPTERS) {
                // The new chapter id and bean replace the old ones, but the label changes only
                // when a bean came back.
                selectChaptersID = data.getStringExtra("id");
                chaptersBean = (ChaptersBean) data.getSerializableExtra("bean");
                if (chaptersBean != null) {
                    class_test_tv_chapters.setText(chaptersBean.getTitle());
                }
            }
        }
    }
}
