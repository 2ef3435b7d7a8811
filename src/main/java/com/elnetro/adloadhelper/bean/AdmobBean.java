/*
 * Holds two AdMob ID strings, a plain one and a height one, with no checks. toString prints them
 * under snake_case keys.
 */
package com.elnetro.adloadhelper.bean;

public class AdmobBean {
    private String heightAdmobId;
    private String admobId;

    public String getAdmobId() {
        return admobId;
    }

    public void setAdmobId(String admobId) {
        this.admobId = admobId;
    }

    public String getHeightAdmobId() {
        return heightAdmobId;
    }

    public void setHeightAdmobId(String heightAdmobId) {
        this.heightAdmobId = heightAdmobId;
    }

    @Override
    public String toString() {
        return "AdmobBean{" +
                "height_admob_id='" + heightAdmobId + '\'' +
                ", admob_id='" + admobId + '\'' +
                '}';
    }
}
