/*
 * Profile changes for modifyUserInfo. JsonParser.toJson reads these private fields by name, so
 * each field name is the JSON key that is sent. Fields that were never set stay null and are left
 * out.
 */
package com.prinorio.net.beans;

/** The changed profile fields of a modifyUserInfo request; unset ones stay null and are not sent. */
public class User {
    private String nickname;
    private String mood;
    private String intrest;
    private String mobilephone;
    private String sex;
    private Short age;
    private String province;
    private String city;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setIntrest(String intrest) {
        this.intrest = intrest;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The primitive short is boxed into the Short field, so once setAge is called, age is always
     * sent.
     */
    public void setAge(short age) {
        this.age = age;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
