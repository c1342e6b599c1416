/*
 * Serializable holder for one block of an article's content: a category number, text detail,
 * title, and the image or video URL, each with a getter and setter.
 */
package com.calvatra.capaclient.models;

import java.io.Serializable;

/**
 * 文章内容的一段: category 0 text, 1 image, 2 video.
 */
public class Content implements Serializable {
    /**
     * Any int is accepted, and the default 0 makes a new Content a text block, which is how
     * RulesTest builds its text rows.
     */
    private int category;                                                                           //内容类别
    private String detail;                                                                          //文字内容
    private String title;                                                                           //标题
    private String url;                                                                             //图片或视频地址

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
