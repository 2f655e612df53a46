/*
 * Holds a book record decoded from server JSON by Gson, which fills the private fields by name, so
 * each field name must match its JSON key exactly, underscores included. Only id, name and cover
 * can be set from code, through the constructor; everything else comes only from decoding and
 * stays null when its key is missing. Each nested class mirrors one nested JSON object, and a
 * missing block leaves its getter returning null, so callers must check chapterid and the info_*
 * blocks before reaching into them.
 */
package com.ralrotro.bookstore.model;

/**
 * One book as the server sends it (Gson maps the JSON keys to these field names). The info_*
 * blocks are there when the request asked for them.
 */
public class BookInfo {
    private String id;
    private String name;
    private String cover;
    private String allonym;
    /**
     * Kept as text as it arrives; callers that need a number must parse it.
     */
    private String words;
    /**
     * "1" for a finished book.
     */
    private String progress;
    private String keywords;
    private String free_cids;
    private ChapteridEntity chapterid;
    private InfoDescrEntity info_descr;
    private InfoCategoryEntity info_category;
    private InfoRenewalEntity info_renewal;

    /**
     * Builds a book with only id, name and cover; every other getter returns null on such an
     * instance.
     */
    public BookInfo(String id, String name, String cover) {
        this.id = id;
        this.name = name;
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getAllonym() {
        return allonym;
    }

    public String getWords() {
        return words;
    }

    public String getProgress() {
        return progress;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getFree_cids() {
        return free_cids;
    }

    public ChapteridEntity getChapterid() {
        return chapterid;
    }

    public InfoDescrEntity getInfo_descr() {
        return info_descr;
    }

    public InfoCategoryEntity getInfo_category() {
        return info_category;
    }

    public InfoRenewalEntity getInfo_renewal() {
        return info_renewal;
    }

    /**
     * The first chapter.
     */
    public static class ChapteridEntity {
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class InfoDescrEntity {
        private String summary;

        public String getSummary() {
            return summary;
        }
    }

    public static class InfoCategoryEntity {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The latest chapter.
     */
    public static class InfoRenewalEntity {
        private String chapter_id;
        private String title;

        public String getChapter_id() {
            return chapter_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
