package com.lc.lovewords.bean;

import java.io.Serializable;

/**
 * A learned chapter offered by the chapter chooser; returned to the course test as the "bean" extra.
 */
public class ChaptersBean implements Serializable {
    private String id;
    private String title;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
