/*
 * Holds two Facebook ad ID strings, the plain one and the height one, without validation. toString
 * prints them under snake_case keys.
 */
package com.elnetro.adloadhelper.bean;

public class FBBean {


    private String heightFbId;
    private String fbId;

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getHeightFbId() {
        return heightFbId;
    }

    public void setHeightFbId(String heightFbId) {
        this.heightFbId = heightFbId;
    }

    @Override
    public String toString() {
        return "FBBean{" +
                "hight_fb_id='" + heightFbId + '\'' +
                ", fb_id='" + fbId + '\'' +
                '}';
    }
}
