/*
 * Groups the words of one chapter: chapter names it, and list holds its Lession entries. Each
 * entry carries its own ids, the word title and its Chinese meanings. chapter_id has a setter but
 * no getter, so it can be read back only through toString.
 */
package com.lc.lovewords.bean;

import java.util.List;

/**
 * One chapter of a course's wrong or collected words. Lession.id is the collection id or the wrong id.
 */
public class ErrorCollectListBean {
    private String chapter;
    private String chapter_id;
    /**
     * Null until setList is called; getList then returns null and toString prints list=null.
     */
    private List<Lession> list;

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public List<Lession> getList() {
        return list;
    }

    public void setList(List<Lession> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // String concatenation prints any unset field as null rather than failing.
        return "ErrorCollectListBean{chapter='" + chapter + "', chapter_id='" + chapter_id + "', list=" + list + "}";
    }

    public static class Lession {
        private String id;
        private String lessions_id;
        private String title;
        private String course_id;
        private String chapter_id;
        /**
         * One word can carry several meanings, so they come as a list of strings.
         */
        private List<String> chinesemeaning;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLessions_id() {
            return lessions_id;
        }

        public void setLessions_id(String lessions_id) {
            this.lessions_id = lessions_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public List<String> getChinesemeaning() {
            return chinesemeaning;
        }

        public void setChinesemeaning(List<String> chinesemeaning) {
            this.chinesemeaning = chinesemeaning;
        }

        @Override
        public String toString() {
            // Leaves out course_id, chapter_id and chinesemeaning, so two entries that differ only
            // in those print the same.
            return "Lession{id='" + id + "', lessions_id='" + lessions_id + "', title='" + title + "'}";
        }
    }
}
