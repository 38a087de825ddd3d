/*
 * Plain data holder for one record whose thirteen fields are all Strings, read and written only
 * through getter and setter pairs. The accessors pass references straight in and out with no
 * validation or conversion, so nulls and any text go through unchanged. It implements
 * Serializable, so an instance can be written with Java object serialization as long as its fields
 * stay serializable.
 */
package com.seldevex.mhsg.bean;

import java.io.Serializable;

/**
 * Field names keep their underscore form, and a reflection-based mapper such as Gson uses field
 * names by default, so renaming one changes the property name it reads or writes.
 */
public class ApplyInfo  implements Serializable{
    private String  id;
    private String news_sid;
    private String news_cid;
    private String parent_avatar;
    private String class_name;
    private String school_name;
    private String push_pid;
    private String news_account;
    private String push_bid;
    private String news_content;
    /**
     * createtime is kept as raw text; nothing here parses or checks its format.
     */
    private String createtime;
    /**
     * push_status is also a String, so any status value is stored as given and no fixed set is
     * enforced here.
     */
    private String push_status;
    private String push_publisher;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNews_sid() {
        return news_sid;
    }

    public void setNews_sid(String news_sid) {
        this.news_sid = news_sid;
    }

    public String getNews_cid() {
        return news_cid;
    }

    public void setNews_cid(String news_cid) {
        this.news_cid = news_cid;
    }

    public String getParent_avatar() {
        return parent_avatar;
    }

    public void setParent_avatar(String parent_avatar) {
        this.parent_avatar = parent_avatar;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getPush_pid() {
        return push_pid;
    }

    public void setPush_pid(String push_pid) {
        this.push_pid = push_pid;
    }

    public String getNews_account() {
        return news_account;
    }

    public void setNews_account(String news_account) {
        this.news_account = news_account;
    }

    public String getPush_bid() {
        return push_bid;
    }

    public void setPush_bid(String push_bid) {
        this.push_bid = push_bid;
    }

    public String getNews_content() {
        return news_content;
    }

    public void setNews_content(String news_content) {
        this.news_content = news_content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPush_status() {
        return push_status;
    }

    public void setPush_status(String push_status) {
        this.push_status = push_status;
    }

    public String getPush_publisher() {
        return push_publisher;
    }

    public void setPush_publisher(String push_publisher) {
        this.push_publisher = push_publisher;
    }
}
