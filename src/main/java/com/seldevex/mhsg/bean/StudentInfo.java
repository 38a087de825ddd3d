/*
 * Plain data holder for one student record: eight String fields and one int, each with a getter
 * and setter that store and return the value as given. Unlike the other beans here it does not
 * implement Serializable, so Java object serialization of an instance would fail with
 * NotSerializableException.
 */
package com.seldevex.mhsg.bean;

public class StudentInfo {
    private String id;
    private String teacher_sid;
    private String baby_name;
    private String baby_now_address;
    private String baby_idnumber;
    /**
     * baby_age is a primitive int, so an instance whose age was never set reports 0 rather than
     * null, and callers can't tell a missing age from zero.
     */
    private int baby_age;
    private String baby_avatar;
    private String baby_sex;
    private String class_name;

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getBaby_avatar() {
        return baby_avatar;
    }

    public void setBaby_avatar(String baby_avatar) {
        this.baby_avatar = baby_avatar;
    }

    public String getBaby_sex() {
        return baby_sex;
    }

    public void setBaby_sex(String baby_sex) {
        this.baby_sex = baby_sex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacher_sid() {
        return teacher_sid;
    }

    public void setTeacher_sid(String teacher_sid) {
        this.teacher_sid = teacher_sid;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public String getBaby_now_address() {
        return baby_now_address;
    }

    public void setBaby_now_address(String baby_now_address) {
        this.baby_now_address = baby_now_address;
    }

    public String getBaby_idnumber() {
        return baby_idnumber;
    }

    public void setBaby_idnumber(String baby_idnumber) {
        this.baby_idnumber = baby_idnumber;
    }

    public int getBaby_age() {
        return baby_age;
    }

    /**
     * There is no range check, so negative or very large ages are stored as given.
     */
    public void setBaby_age(int baby_age) {
        this.baby_age = baby_age;
    }
}
