/*
 * Holds a paged list reply: a Status, the int counters num, cur_page, total_num and total_page,
 * and a list of DataEntity records. Each record carries book fields plus a nested InfoDescrEntity
 * summary and a ChapteridEntity reference. Unlike most wrappers in this package, every level here
 * has public setters, so instances can be built or edited in code as well as filled from parsed
 * data. Fields typed Object take any value without a fixed type, and most numeric-looking fields
 * are Strings, so callers convert before doing arithmetic or comparisons.
 */
package com.ralrotro.bookstore.bean;

import java.util.List;

/**
 * 专题列表
 */
public class SpecialCateEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    /**
     * All four paging counters are int here, whereas the book list wrappers keep total_num as a
     * String, so code shared between them cannot read that field the same way.
     */
    public static class ResultEntity {
        private Status status;
        private int num;
        private int cur_page;
        private int total_num;
        private int total_page;
        /**
         * No initializer creates an empty list, so this is null until set and callers must check
         * it before iterating.
         */
        private List<DataEntity> data;

        public Status getStatus() {
            return status;
        }

        public int getNum() {
            return num;
        }

        /**
         * Takes any int as given; no relation to cur_page or total_page is enforced here.
         */
        public void setNum(int num) {
            this.num = num;
        }

        public int getCur_page() {
            return cur_page;
        }

        /**
         * Stored as is, with no comparison against total_page, for example cur_page 5 with
         * total_page 3 is accepted.
         */
        public void setCur_page(int cur_page) {
            this.cur_page = cur_page;
        }

        public int getTotal_num() {
            return total_num;
        }

        /**
         * Stores the count directly; it is not derived from data.size() or from num.
         */
        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * Stores the given list reference itself, not a copy, so later changes to that list show
         * through getData.
         */
        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        /**
         * One record in the list; getters return fields unchanged, and every field that is not set
         * stays null.
         */
        public static class DataEntity {
            /**
             * The id is a String and is not parsed, so sorting or comparing ids works on text
             * unless a caller converts it first.
             */
            private String id;
            private String name;
            /**
             * Typed Object, so it holds whatever value is supplied; a caller must check its
             * runtime type before casting, and null is a possible value.
             */
            private Object alias;
            /**
             * user_id and editor_id are Strings, while editor_name next to them is an Object, so
             * the three cannot be handled with one type.
             */
            private String user_id;
            private String editor_id;
            private Object editor_name;
            private String cover;
            /**
             * series_id is a String but category_id is an Object, so code reading both must treat
             * them differently.
             */
            private String series_id;
            private Object category_id;
            /**
             * is_vip and status are flag-like Strings; compare them with equals, since == tests
             * reference identity.
             */
            private String is_vip;
            private String status;
            /**
             * is_sign is an Object, while the sign_model, sign_level and sign_price fields that
             * follow are Strings.
             */
            private Object is_sign;
            private String sign_model;
            private String sign_level;
            /**
             * A price held as text; parse it before any arithmetic, because a null or non-numeric
             * String makes Integer.parseInt throw NumberFormatException.
             */
            private String sign_price;
            private Object phonetic_first;
            /**
             * words, progress, click_num, chase_num and recommend_num are all Strings, so sorting
             * them as text puts "100" before "9"; convert to numbers before ranking.
             */
            private String words;
            private String progress;
            private String click_num;
            private String chase_num;
            private String recommend_num;
            /**
             * An Object like alias, so its runtime type must be checked before it is used as a
             * time value.
             */
            private Object vip_time;
            private String keywords;
            private String allonym;
            private Object author_words;
            private String old_id;
            /**
             * create_time and renewal_time are Strings but update_time is an Object, so no single
             * formatting routine can take all three without checking types.
             */
            private String create_time;
            private Object update_time;
            private String renewal_time;
            private String platform;
            private String c_status;
            /**
             * cp_id, cp_bookid and is_copy are all Objects and stay null when unset.
             */
            private Object cp_id;
            private Object cp_bookid;
            private Object is_copy;
            /**
             * is_monthly, limit_free, is_sale and sale_price are Strings; sale_price needs parsing
             * before it is compared with sign_price.
             */
            private String is_monthly;
            private String limit_free;
            private String is_sale;
            private String sale_price;
            private String channel;
            /**
             * A nested object that is null when unset, so getInfo_descr().getSummary() needs a
             * null check first.
             */
            private InfoDescrEntity info_descr;
            /**
             * Not a plain id but an object wrapping one, so the chapter id is read as
             * getChapterid().getId(), with a null check at each step.
             */
            private ChapteridEntity chapterid;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns the stored Object unchanged; its type depends entirely on what was supplied.
             */
            public Object getAlias() {
                return alias;
            }

            public void setAlias(Object alias) {
                this.alias = alias;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getEditor_id() {
                return editor_id;
            }

            public void setEditor_id(String editor_id) {
                this.editor_id = editor_id;
            }

            public Object getEditor_name() {
                return editor_name;
            }

            public void setEditor_name(Object editor_name) {
                this.editor_name = editor_name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getSeries_id() {
                return series_id;
            }

            public void setSeries_id(String series_id) {
                this.series_id = series_id;
            }

            public Object getCategory_id() {
                return category_id;
            }

            public void setCategory_id(Object category_id) {
                this.category_id = category_id;
            }

            public String getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(String is_vip) {
                this.is_vip = is_vip;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public Object getIs_sign() {
                return is_sign;
            }

            public void setIs_sign(Object is_sign) {
                this.is_sign = is_sign;
            }

            public String getSign_model() {
                return sign_model;
            }

            public void setSign_model(String sign_model) {
                this.sign_model = sign_model;
            }

            public String getSign_level() {
                return sign_level;
            }

            public void setSign_level(String sign_level) {
                this.sign_level = sign_level;
            }

            public String getSign_price() {
                return sign_price;
            }

            public void setSign_price(String sign_price) {
                this.sign_price = sign_price;
            }

            public Object getPhonetic_first() {
                return phonetic_first;
            }

            public void setPhonetic_first(Object phonetic_first) {
                this.phonetic_first = phonetic_first;
            }

            public String getWords() {
                return words;
            }

            public void setWords(String words) {
                this.words = words;
            }

            public String getProgress() {
                return progress;
            }

            public void setProgress(String progress) {
                this.progress = progress;
            }

            public String getClick_num() {
                return click_num;
            }

            public void setClick_num(String click_num) {
                this.click_num = click_num;
            }

            public String getChase_num() {
                return chase_num;
            }

            public void setChase_num(String chase_num) {
                this.chase_num = chase_num;
            }

            public String getRecommend_num() {
                return recommend_num;
            }

            public void setRecommend_num(String recommend_num) {
                this.recommend_num = recommend_num;
            }

            public Object getVip_time() {
                return vip_time;
            }

            public void setVip_time(Object vip_time) {
                this.vip_time = vip_time;
            }

            public String getKeywords() {
                return keywords;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public String getAllonym() {
                return allonym;
            }

            public void setAllonym(String allonym) {
                this.allonym = allonym;
            }

            public Object getAuthor_words() {
                return author_words;
            }

            public void setAuthor_words(Object author_words) {
                this.author_words = author_words;
            }

            public String getOld_id() {
                return old_id;
            }

            public void setOld_id(String old_id) {
                this.old_id = old_id;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public Object getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(Object update_time) {
                this.update_time = update_time;
            }

            public String getRenewal_time() {
                return renewal_time;
            }

            public void setRenewal_time(String renewal_time) {
                this.renewal_time = renewal_time;
            }

            public String getPlatform() {
                return platform;
            }

            public void setPlatform(String platform) {
                this.platform = platform;
            }

            public String getC_status() {
                return c_status;
            }

            public void setC_status(String c_status) {
                this.c_status = c_status;
            }

            public Object getCp_id() {
                return cp_id;
            }

            public void setCp_id(Object cp_id) {
                this.cp_id = cp_id;
            }

            public Object getCp_bookid() {
                return cp_bookid;
            }

            public void setCp_bookid(Object cp_bookid) {
                this.cp_bookid = cp_bookid;
            }

            public Object getIs_copy() {
                return is_copy;
            }

            public void setIs_copy(Object is_copy) {
                this.is_copy = is_copy;
            }

            public String getIs_monthly() {
                return is_monthly;
            }

            public void setIs_monthly(String is_monthly) {
                this.is_monthly = is_monthly;
            }

            public String getLimit_free() {
                return limit_free;
            }

            public void setLimit_free(String limit_free) {
                this.limit_free = limit_free;
            }

            public String getIs_sale() {
                return is_sale;
            }

            public void setIs_sale(String is_sale) {
                this.is_sale = is_sale;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public InfoDescrEntity getInfo_descr() {
                return info_descr;
            }

            /**
             * Stores the reference given, so edits made through it later also show up in this
             * record.
             */
            public void setInfo_descr(InfoDescrEntity info_descr) {
                this.info_descr = info_descr;
            }

            public ChapteridEntity getChapterid() {
                return chapterid;
            }

            /**
             * Replaces the whole wrapper; passing null removes the chapter reference entirely.
             */
            public void setChapterid(ChapteridEntity chapterid) {
                this.chapterid = chapterid;
            }

            /**
             * Holds its own id next to book_id and the summary text; nothing here checks book_id
             * against the enclosing record's id.
             */
            public static class InfoDescrEntity {
                private String id;
                private String book_id;
                private String summary;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getBook_id() {
                    return book_id;
                }

                public void setBook_id(String book_id) {
                    this.book_id = book_id;
                }

                public String getSummary() {
                    return summary;
                }

                public void setSummary(String summary) {
                    this.summary = summary;
                }
            }

            /**
             * Wraps a single String id and nothing else.
             */
            public static class ChapteridEntity {
                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }
    }
}
