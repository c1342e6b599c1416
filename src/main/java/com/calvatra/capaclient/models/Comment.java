/*
 * Plain holder for one comment: the commenter's name and id, the message text and the creation
 * time, all kept as strings with matching getters and setters.
 */
package com.calvatra.capaclient.models;

/**
 * 评论
 */
public class Comment {
    private String name;                                                                            //评论人
    private String msg;                                                                             //评论内容
    /**
     * Kept as the string received; nothing here parses it into a date.
     */
    private String createtime;                                                                      //评论时间
    private String userid;                                                                          //评论人id

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
