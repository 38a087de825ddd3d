/*
 * Serializable data holder for a teacher account, with seventeen String fields and a plain getter
 * and setter for each. CommenBiz loads one instance from shared storage with
 * ShareUtil.beanFromJson under Constant.TEACHERINFO. It then passes it to chickZan, which copies
 * the account and password into a request. The accessors store values as given, so null or empty
 * strings survive until a caller uses them.
 */
package com.seldevex.mhsg.bean;

import java.io.Serializable;

public class TeachInfo implements Serializable {

  private String id;
  /**
   * CommenBiz.chickZan sends teacher_account and teacher_password as the account and password form
   * params, so both must be filled in the stored data before a like request is made.
   */
  private String teacher_account;
  /**
   * The password is kept as a plain String field and its getter returns it unchanged.
   */
  private String teacher_password;
  private String teacher_wx_token;
  private String teacher_qq_token;
  private String teacher_name;
  private String teacher_createtime;
  private String teacher_nick;
  private String teacher_phone;
  private String teacher_relation;
  private String teacher_idnumber;
  private String teacher_email;
  private String teacher_avatar;
  /**
   * teacher_sid is held as a String like every other field, including flags such as is_auth, so
   * comparisons against it must be string comparisons.
   */
  private String teacher_sid;
  private String is_auth;//认证状态
  private String openid;//微信openid
  private String device_uuid;//设备唯一id

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTeacher_account() {
    return teacher_account;
  }

  public void setTeacher_account(String teacher_account) {
    this.teacher_account = teacher_account;
  }

  public String getTeacher_name() {
    return teacher_name;
  }

  public void setTeacher_name(String teacher_name) {
    this.teacher_name = teacher_name;
  }

  public String getTeacher_qq_token() {
    return teacher_qq_token;
  }

  public void setTeacher_qq_token(String teacher_qq_token) {
    this.teacher_qq_token = teacher_qq_token;
  }

  public String getTeacher_wx_token() {
    return teacher_wx_token;
  }

  /**
   * Setters take no copy and run no checks, so the last value set wins, including null.
   */
  public void setTeacher_wx_token(String teacher_wx_token){
    this.teacher_wx_token = teacher_wx_token;
  }

  public String getTeacher_password() {
    return teacher_password;
  }

  public void setTeacher_password(String teacher_password) {
    this.teacher_password = teacher_password;
  }

  public String getTeacher_createtime() {
    return teacher_createtime;
  }

  public void setTeacher_createtime(String teacher_createtime){
    this.teacher_createtime = teacher_createtime;
  }

  public String getTeacher_nick() {
    return teacher_nick;
  }

  public void setTeacher_nick(String teacher_nick) {
    this.teacher_nick = teacher_nick;
  }

  public String getTeacher_phone() {
    return teacher_phone;
  }

  public void setTeacher_phone(String teacher_phone) {
    this.teacher_phone = teacher_phone;
  }

  public String getTeacher_relation() {
    return teacher_relation;
  }

  public void setTeacher_relation(String teacher_relation){
    this.teacher_relation = teacher_relation;
  }

  public String getTeacher_idnumber(){
    return teacher_idnumber;
  }

  public void setTeacher_idnumber(String teacher_idnumber) {
    this.teacher_idnumber = teacher_idnumber;
  }

  public String getTeacher_email() {
    return teacher_email;
  }

  public void setTeacher_email(String teacher_email) {
    this.teacher_email = teacher_email;
  }

  public String getTeacher_avatar(){
    return teacher_avatar;
  }

  public void setTeacher_avatar(String teacher_avatar) {
    this.teacher_avatar = teacher_avatar;
  }

  public String getTeacher_sid() {
    return teacher_sid;
  }

  public void setTeacher_sid(String teacher_sid) {
    this.teacher_sid = teacher_sid;
  }

  public String getIs_auth() {
    return is_auth;
  }

  public void setIs_auth(String is_auth) {
    this.is_auth = is_auth;
  }

  public String getOpenid() {
    return openid;
  }

  public void setOpenid(String openid) {
    this.openid = openid;
  }

  public String getDevice_uuid() {
    return device_uuid;
  }

  public void setDevice_uuid(String device_uuid) {
    this.device_uuid = device_uuid;
  }
}
