/*
 * Holds one category with two lists under it: the publishers offered in it and its courses. Each
 * course refers to a publisher through publishersID. The category and each Publishers carry a
 * selected flag next to their data; Course has none. All members are plain getters and setters,
 * and the category's id has a setter only.
 */
package com.lc.lovewords.bean;

import java.util.List;

/**
 * A home-page category (classifiy) with its publishers (editions) and its courses.
 */
public class HomeBean {
    private String id;
    private String classifiy;
    private boolean selected;
    /**
     * Null until setList_publishers is called.
     */
    private List<Publishers> list_publishers;
    private List<Course> courseList;

    public void setId(String id) {
        this.id = id;
    }

    public String getClassifiy() {
        return classifiy;
    }

    public void setClassifiy(String classifiy) {
        this.classifiy = classifiy;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<Publishers> getList_publishers() {
        return list_publishers;
    }

    public void setList_publishers(List<Publishers> list_publishers) {
        this.list_publishers = list_publishers;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

    public static class Publishers {
        private String id;
        private String title;
        /**
         * Each publisher keeps its own flag, separate from the category's selected.
         */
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

    public static class Course {
        private String id;
        /**
         * Holds a Publishers id, so a course can be matched against Publishers.getId().
         */
        private String publishersID;
        private String title;
        /**
         * A count kept as text; it must be parsed before any arithmetic.
         */
        private String count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPublishersID() {
            return publishersID;
        }

        public void setPublishersID(String publishersID) {
            this.publishersID = publishersID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
