package com.prinorio.beans;

/** The logged-in user's profile. */
public class UserBean {
    public String userName;
    public String nickName;
    public String mood;
    public short age;
    public String sex;
    public String province;
    public String intrest;
    public String mobilephone;
    public String city;
    public int currency;
    /** Avatar URL or "file://" path. */
    public String headImg;
    /** 1 = real-name verified. */
    public int realnameType;
}
