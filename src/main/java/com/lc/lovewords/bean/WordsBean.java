package com.lc.lovewords.bean;

import java.util.List;

/**
 * Holds one word and the state of its study: ids, title, phonetics, example sentences and
 * meanings, a collect flag, repeat counters, a wrong-word flag, and quiz fields (answer options,
 * right answer, answered and right flags). Each field has a getter and setter, and toString prints
 * every field. Unlike TestBean it does not implement Serializable.
 */
public class WordsBean {
    private String id;
    private String course_id;
    private String chapter_id;
    private String title;
    private String phonetics;
    private List<SampleSentence> example;
    private List<String> chinesemeaning;
    /**
     * An int flag read through getIs_collect, not a boolean; it defaults to 0 until set.
     */
    private int is_collect;
    /**
     * repeatNumb and repeatPos are plain ints with no range checks here; both start at 0.
     */
    private int repeatNumb;
    private int repeatPos;
    /**
     * Read by isWrongWords() and written by setWrongWords(boolean), following the boolean bean
     * naming pattern.
     */
    private boolean isWrongWords;

    /**
     * The quiz fields match the ones in TestBean: answer options, the right answer, and answered
     * and right flags.
     */
    private List<AnswerBean> list;
    private String answer_right;
    private boolean isRight;
    /**
     * setAnswer(boolean) writes only this flag; this class has no field for the user's own answer.
     */
    private boolean isAnswer;

    @Override
    public String toString() {
        // Nested lists print through their own toString, so example, chinesemeaning and list show
        // their elements in brackets, or null when unset.
        return "WordsBean{" +
                "id='" + id + '\'' +
                ", course_id='" + course_id + '\'' +
                ", chapter_id='" + chapter_id + '\'' +
                ", title='" + title + '\'' +
                ", phonetics='" + phonetics + '\'' +
                ", example=" + example +
                ", chinesemeaning=" + chinesemeaning +
                ", is_collect=" + is_collect +
                ", repeatNumb=" + repeatNumb +
                ", repeatPos=" + repeatPos +
                ", isWrongWords=" + isWrongWords +
                ", list=" + list +
                ", answer_right='" + answer_right + '\'' +
                ", isRight=" + isRight +
                ", isAnswer=" + isAnswer +
                '}';
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public List<AnswerBean> getList() {
        return list;
    }

    public void setList(List<AnswerBean> list) {
        this.list = list;
    }

    public String getAnswer_right() {
        return answer_right;
    }

    public void setAnswer_right(String answer_right) {
        this.answer_right = answer_right;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public boolean isWrongWords() {
        return isWrongWords;
    }

    public void setWrongWords(boolean wrongWords) {
        isWrongWords = wrongWords;
    }

    public int getRepeatNumb() {
        return repeatNumb;
    }

    public void setRepeatNumb(int repeatNumb) {
        this.repeatNumb = repeatNumb;
    }

    public int getRepeatPos() {
        return repeatPos;
    }

    public void setRepeatPos(int repeatPos) {
        this.repeatPos = repeatPos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhonetics() {
        return phonetics;
    }

    public void setPhonetics(String phonetics) {
        this.phonetics = phonetics;
    }

    public List<SampleSentence> getExample() {
        return example;
    }

    public void setExample(List<SampleSentence> example) {
        this.example = example;
    }

    public List<String> getChinesemeaning() {
        return chinesemeaning;
    }

    public void setChinesemeaning(List<String> chinesemeaning) {
        this.chinesemeaning = chinesemeaning;
    }
}
