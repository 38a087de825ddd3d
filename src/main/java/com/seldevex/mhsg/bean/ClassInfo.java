/*
 * Holds a class id and name; the fields are protected so subclasses can fill them.
 */
package com.seldevex.mhsg.bean;

import java.io.Serializable;

/**
 * 班级
 */
public class ClassInfo implements Serializable {
    protected String id;
    protected String class_name;

    public String getId() {
        return id;
    }

    public String getClass_name() {
        return class_name;
    }
}
