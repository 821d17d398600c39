/*
 * Holds one chapter's data: ids, title, a free flag, and lesson, study and error counts, with a
 * getter and setter for every field and a toString that lists them all.
 */
package com.lc.lovewords.bean;

public class ChapterBean {
    private String id;
    private String title;
    /**
     * An int rather than a boolean, so callers compare it against a number and not against true or
     * false.
     */
    private int is_free;
    private int lessions_number;
    /**
     * Stored as a String, while lessions_number beside it is an int count.
     */
    private String lessions_id;
    private int study_number;
    private int error_number;
    private String study_id;

    @Override
    public String toString() {
        // String fields print inside single quotes and int fields print bare, so a null title
        // shows as title='null' and an error_number of 3 shows as error_number=3.
        return "ChapterBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", is_free=" + is_free +
                ", lessions_number=" + lessions_number +
                ", lessions_id='" + lessions_id + '\'' +
                ", study_number=" + study_number +
                ", error_number=" + error_number +
                ", study_id='" + study_id + '\'' +
                '}';
    }

    public String getStudy_id() {
        return study_id;
    }

    public void setStudy_id(String study_id) {
        this.study_id = study_id;
    }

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

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getLessions_number() {
        return lessions_number;
    }

    public void setLessions_number(int lessions_number) {
        this.lessions_number = lessions_number;
    }

    public String getLessions_id() {
        return lessions_id;
    }

    public void setLessions_id(String lessions_id) {
        this.lessions_id = lessions_id;
    }

    public int getStudy_number() {
        return study_number;
    }

    public void setStudy_number(int study_number) {
        this.study_number = study_number;
    }

    public int getError_number() {
        return error_number;
    }

    public void setError_number(int error_number) {
        this.error_number = error_number;
    }
}
