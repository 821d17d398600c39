package com.lc.lovewords.bean;

import java.io.Serializable;

/**
 * One answer option of a test question. It travels inside TestBean through Intent extras and fragment
 * arguments, so it is Serializable.
 */
public class AnswerBean implements Serializable {
    private int id;
    private String answer;
    private boolean right;
    private boolean select;

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
