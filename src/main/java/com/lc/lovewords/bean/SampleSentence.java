package com.lc.lovewords.bean;

/**
 * An example sentence of a word, in English and Chinese.
 */
public class SampleSentence {
    private String english;
    private String chinese;

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getChinese() {
        return chinese;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }
}
