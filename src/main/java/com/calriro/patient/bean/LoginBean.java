/*
 * Holds the login reply's mobile, mobile type, id and key. Being Serializable lets it travel as an
 * Intent extra, and only the id and key can be read back.
 */
package com.calriro.patient.bean;

import java.io.Serializable;

/**
 * 登录结果，作为 Intent 的 extra "loginbean" 传给首页
 */
public class LoginBean implements Serializable {
    private String mobile;
    private String mobile_type;
    private String id;
    private String key;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobile_type(String mobile_type) {
        this.mobile_type = mobile_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
