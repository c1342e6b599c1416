/*
 * Holds one article's data as a plain mutable bean, with each field stored and returned unchanged
 * and no validation, copying or derived values. Instances are built either with the all-argument
 * constructor or with the empty constructor followed by setters. Counts and codes are ints, while
 * identifiers, times and the top value are kept as Strings with no parsing. Implementing
 * Serializable lets whole instances go through Java serialization, so every field type used here
 * must stay serializable.
 */
package com.calvatra.capaclient.models;

import java.io.Serializable;

public class Article implements Serializable{

    /**
     * 文章信息
     */

    private int pagecount;                                                                          //阅读次数
    private int goodcount;                                                                          //点赞次数
    /**
     * Kept as a String and exposed through get_id/set_id, which keep the underscore instead of the
     * usual getId naming.
     */
    private String _id;                                                                             //唯一值
    private int category;                                                                           //文章分类
    private String title;                                                                           //标题
    private String titleimg;                                                                        //标题图片
    private String digest;                                                                          //摘要
    private String author;                                                                          //作者
    private String from;                                                                            //出处
    private int sort;                                                                               //类别
    private int template;                                                                           //模板编号
    /**
     * Held as a String rather than a boolean, so whatever text is supplied is stored as is;
     * nothing in this class interprets it.
     */
    private String top;                                                                             //置顶
    private int comment;                                                                            //评论次数
    private int ispublic;                                                                           //显示标识
    /**
     * This and createtime are plain Strings and the class does no date parsing, so their format is
     * whatever the setter or constructor was given.
     */
    private String lastedittime;                                                                    //最后编辑时间
    /**
     * These and the event fields below are stored without checks like the rest, so an int that was
     * never set reads as 0 and a String reads as null.
     */
    private String columnid;
    private String eventlocation;
    private String eventtime;
    private String eventendtime;
    private int eventstatus;
    private int eventsize;
    /**
     * No bound is enforced here; any int, including 0 or a negative value, is kept.
     */
    private int maxselect;
    private String url;
    private String createtime;

    /**
     * Leaves every int at 0 and every String at null until the setters run, so readers of a
     * default-built instance must handle null text fields.
     */
    public Article() {
        super();
    }

    /**
     * Parameters start with goodcount and then pagecount, the reverse of the field order above, so
     * positional callers must follow this signature; swapping the two compiles silently because
     * both are int. The other twenty-two parameters follow field order.
     */
    public Article(int goodcount, int pagecount, String _id, int category, String title, String titleimg, String digest, String author, String from, int sort, int template, String top, int comment, int ispublic, String lastedittime, String columnid, String eventlocation, String eventtime, String eventendtime, int eventstatus, int eventsize, int maxselect, String url, String createtime) {
        // Assignments are by name, so each argument lands in its matching field whatever the
        // parameter order; for example new Article(5, 120, ...) gives goodcount 5 and pagecount
        // 120.
        this.pagecount = pagecount;
        this.goodcount = goodcount;
        this._id = _id;
        this.category = category;
        this.title = title;
        this.titleimg = titleimg;
        this.digest = digest;
        this.author = author;
        this.from = from;
        this.sort = sort;
        this.template = template;
        this.top = top;
        this.comment = comment;
        this.ispublic = ispublic;
        this.lastedittime = lastedittime;
        this.columnid = columnid;
        this.eventlocation = eventlocation;
        this.eventtime = eventtime;
        this.eventendtime = eventendtime;
        this.eventstatus = eventstatus;
        this.eventsize = eventsize;
        this.maxselect = maxselect;
        this.url = url;
        this.createtime = createtime;
    }

    /**
     * Getters return the stored value directly; since Strings are immutable, handing out a String
     * field cannot alter this object.
     */
    public int getGoodcount() {
        return goodcount;
    }

    /**
     * Setters overwrite with no range check, so negative counts are accepted.
     */
    public void setGoodcount(int goodcount) {
        this.goodcount = goodcount;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleimg() {
        return titleimg;
    }

    public void setTitleimg(String titleimg) {
        this.titleimg = titleimg;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getIspublic() {
        return ispublic;
    }

    public void setIspublic(int ispublic) {
        this.ispublic = ispublic;
    }

    public String getLastedittime() {
        return lastedittime;
    }

    public void setLastedittime(String lastedittime) {
        this.lastedittime = lastedittime;
    }

    public String getColumnid() {
        return columnid;
    }

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    public String getEventlocation() {
        return eventlocation;
    }

    public void setEventlocation(String eventlocation) {
        this.eventlocation = eventlocation;
    }

    public String getEventtime() {
        return eventtime;
    }

    public void setEventtime(String eventtime) {
        this.eventtime = eventtime;
    }

    public String getEventendtime() {
        return eventendtime;
    }

    public void setEventendtime(String eventendtime) {
        this.eventendtime = eventendtime;
    }

    public int getEventstatus() {
        return eventstatus;
    }

    public void setEventstatus(int eventstatus) {
        this.eventstatus = eventstatus;
    }

    public int getEventsize() {
        return eventsize;
    }

    public void setEventsize(int eventsize) {
        this.eventsize = eventsize;
    }

    public int getMaxselect() {
        return maxselect;
    }

    public void setMaxselect(int maxselect) {
        this.maxselect = maxselect;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatetime() {
        return createtime;
    }

    /**
     * Last pair of the bean; a new field has to be added to the field list, the all-argument
     * constructor and a getter/setter pair, or the two construction paths will differ.
     */
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
