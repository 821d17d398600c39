/*
 * Holds one test result record: test, course, course type and chapter ids, the course and chapter
 * titles, two int type codes, and the time used, score and start time kept as strings. Each field
 * has a getter and setter, and toString prints them all.
 */
package com.lc.lovewords.bean;

public class TestScoreBean {

    private String testing_id;
    private String course_id;
    private String course_type_id;
    private String chapter_id;
    private String course_title;
    private String chapter_title;
    /**
     * courser_type and test_type are ints and default to 0 until they are set.
     */
    private int courser_type;
    private int test_type;
    /**
     * use_time, score and start_time are kept as raw strings; nothing here parses or checks their
     * format.
     */
    private String use_time;
    private String score;
    private String start_time;


    @Override
    public String toString() {
        // Unlike the other beans, the int fields are also wrapped in single quotes here, so a
        // test_type of 2 prints as test_type='2'.
        return "TestScoreBean{" +
                "testing_id='" + testing_id + '\'' +
                ", course_id='" + course_id + '\'' +
                ", course_type_id='" + course_type_id + '\'' +
                ", chapter_id='" + chapter_id + '\'' +
                ", course_title='" + course_title + '\'' +
                ", chapter_title='" + chapter_title + '\'' +
                ", courser_type='" + courser_type + '\'' +
                ", test_type='" + test_type + '\'' +
                ", use_time='" + use_time + '\'' +
                ", score='" + score + '\'' +
                ", start_time='" + start_time + '\'' +
                '}';
    }

    public String getTesting_id() {
        return testing_id;
    }

    public void setTesting_id(String testing_id) {
        this.testing_id = testing_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_type_id() {
        return course_type_id;
    }

    public void setCourse_type_id(String course_type_id) {
        this.course_type_id = course_type_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public int getCourser_type() {
        return courser_type;
    }

    public void setCourser_type(int courser_type) {
        this.courser_type = courser_type;
    }

    public int getTest_type() {
        return test_type;
    }

    public void setTest_type(int test_type) {
        this.test_type = test_type;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
