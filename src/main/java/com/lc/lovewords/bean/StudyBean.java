/*
 * Plain holder of one study-list entry, with a getter and setter for each field. Unlike ClassBean,
 * free or not is an int here rather than a boolean.
 */
package com.lc.lovewords.bean;

/**
 * A course in the study list. type is the course mode (1 read, 2 listen, 3 spell); isFree is 0 for a free course.
 */
public class StudyBean {
    private String title;
    private String subTitle;
    private String course_id;
    /**
     * Both ids are kept as text, while type is an int.
     */
    private String course_type_id;
    private int type;
    /**
     * An unset bean reads 0 here, which means free.
     */
    private int isFree;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }
}
