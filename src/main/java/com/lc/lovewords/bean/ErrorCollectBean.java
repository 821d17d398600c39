package com.lc.lovewords.bean;

/**
 * A course in the wrong-word or collected-word book, with the number of its words.
 */
public class ErrorCollectBean {
    private String id;
    private String course_id;
    private String count;
    private String course;

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }
}
