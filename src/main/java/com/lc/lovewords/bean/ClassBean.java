/*
 * Holds one course's fields, each with a getter and setter and no logic. Because the class is
 * Serializable, every field, the selection flag included, travels with the bean when it is put
 * into an Intent extra.
 */
package com.lc.lovewords.bean;

import java.io.Serializable;

/**
 * A learned course offered by the course chooser; returned to the course test as the "bean" extra.
 * type is the course mode: 1 read, 2 listen, 3 spell.
 */
public class ClassBean implements Serializable {
    private String id;
    private String title;
    private String grade;
    private int type;
    /**
     * Kept as text, beside the int type.
     */
    private String course_type_id;
    /**
     * A boolean here, unlike StudyBean's int isFree, where 0 marks a free course.
     */
    private boolean free;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCourse_type_id() {
        return course_type_id;
    }

    public void setCourse_type_id(String course_type_id) {
        this.course_type_id = course_type_id;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
