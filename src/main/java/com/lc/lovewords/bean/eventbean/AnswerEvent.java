/*
 * Mutable holder for one event: an int code, two int positions and an answer string. Each has a
 * plain getter and setter, with no range or null checks.
 */
package com.lc.lovewords.bean.eventbean;

public class AnswerEvent {
    private int code;
    private int answerPos;
    private int pos;
    private String answer;
    /**
     * Renders all four fields; a null answer prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "AnswerEvent{" +
                "code=" + code +
                ", answerPos=" + answerPos +
                ", pos=" + pos +
                ", answer='" + answer + '\'' +
                '}';
    }
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAnswerPos() {
        return answerPos;
    }

    public void setAnswerPos(int answerPos) {
        this.answerPos = answerPos;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
