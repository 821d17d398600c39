/*
 * Holds one class's details: label and edition ids with their titles, the class title, a number
 * and a free flag, with a getter and setter for each field and a toString listing all of them.
 */
package com.lc.lovewords.bean;

public class ClassDetailBean {
    private String label_id;
    private String edition_id;
    private String title;
    /**
     * number is kept as a String, so any arithmetic on it needs parsing by the caller.
     */
    private String number;
    private String labelTitle;
    private String editionTitle;
    /**
     * Unlike the other fields it is an int, and it defaults to 0 until it is set.
     */
    private int is_free;

    @Override
    public String toString() {
        return "ClassDetailBean{" +
                "label_id='" + label_id + '\'' +
                ", edition_id='" + edition_id + '\'' +
                ", title='" + title + '\'' +
                ", number='" + number + '\'' +
                ", labelTitle='" + labelTitle + '\'' +
                ", editionTitle='" + editionTitle + '\'' +
                ", is_free=" + is_free +
                '}';
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public String getEdition_id() {
        return edition_id;
    }

    public void setEdition_id(String edition_id) {
        this.edition_id = edition_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
    }

    public String getEditionTitle() {
        return editionTitle;
    }

    public void setEditionTitle(String editionTitle) {
        this.editionTitle = editionTitle;
    }
}
