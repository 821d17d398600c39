package com.lc.lovewords.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one test question: its id, the answer options, the right answer and the user's answer,
 * phonetics, meanings, and flags for answered, right and timed out. It implements Serializable, so
 * it can be written with Java serialization or put in an Android Intent; that only succeeds if the
 * runtime list and every AnswerBean in it are serializable too.
 */
public class TestBean implements Serializable{
    private String id;

    private List<AnswerBean> list;

    /**
     * The boolean fields follow the bean naming pattern: isAnswer is read by isAnswer() and
     * written by setAnswer(boolean), and the same holds for isRight and isOutTime.
     */
    private boolean isAnswer;
    private boolean isRight;
    private String lessions_name;
    private String lession_lose;
    private String answer_right;
    /**
     * This text is separate from the isAnswer flag; setAnswer changes only the flag, never
     * my_answer.
     */
    private String my_answer;
    private String phonetics;
    private boolean isOutTime;
    private List<String> chinesemeaning;

    @Override
    public String toString() {
        // Lists print through their own toString, so list and chinesemeaning appear as bracketed
        // element lists, or as null when unset.
        return "TestBean{" +
                "id='" + id + '\'' +
                ", list=" + list +
                ", isAnswer=" + isAnswer +
                ", isRight=" + isRight +
                ", lessions_name='" + lessions_name + '\'' +
                ", lession_lose='" + lession_lose + '\'' +
                ", answer_right='" + answer_right + '\'' +
                ", my_answer='" + my_answer + '\'' +
                ", phonetics='" + phonetics + '\'' +
                ", isOutTime=" + isOutTime +
                ", chinesemeaning=" + chinesemeaning +
                '}';
    }

    public List<String> getChinesemeaning() {
        return chinesemeaning;
    }

    public void setChinesemeaning(List<String> chinesemeaning) {
        this.chinesemeaning = chinesemeaning;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public boolean isOutTime() {
        return isOutTime;
    }

    public void setOutTime(boolean outTime) {
        isOutTime = outTime;
    }

    public String getPhonetics() {
        return phonetics;
    }

    public void setPhonetics(String phonetics) {
        this.phonetics = phonetics;
    }

    public String getLession_lose() {
        return lession_lose;
    }

    public void setLession_lose(String lession_lose) {
        this.lession_lose = lession_lose;
    }

    public String getAnswer_right() {
        return answer_right;
    }

    public void setAnswer_right(String answer_right) {
        this.answer_right = answer_right;
    }

    public String getMy_answer() {
        return my_answer;
    }

    public void setMy_answer(String my_answer) {
        this.my_answer = my_answer;
    }

    public String getLessions_name() {
        return lessions_name;
    }

    public void setLessions_name(String lessions_name) {
        this.lessions_name = lessions_name;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public List<AnswerBean> getList() {
        return list;
    }

    public void setList(List<AnswerBean> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
