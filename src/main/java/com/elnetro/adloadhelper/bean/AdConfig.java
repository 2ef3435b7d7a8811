/*
 * Settings bean for one ad slot, holding the network ID beans, cache time, ad type and priority.
 * Some of its getters apply defaults.
 */
package com.elnetro.adloadhelper.bean;

public class AdConfig {
    private FBBean fbBean;
    private AdmobBean admobBean;
    private long cacheTime;
    private boolean clickToReload;
    private int adType;
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        // Negative values clamp to zero: setPriority(-3) stores 0 and setPriority(5) stores 5.
        if (priority > 0) this.priority = priority;
        else this.priority = 0;
    }

    public FBBean getFbBean() {
        return fbBean;
    }

    public void setFbBean(FBBean fbBean) {
        this.fbBean = fbBean;
    }

    public long getCacheTime() {
        // An unset value of 0 falls back to 1200000, so setCacheTime(0) followed by getCacheTime()
        // gives 1200000. Any other value, negatives included, is returned as stored.
        return cacheTime == 0 ? 1200000 : cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setClickToReload(boolean clickToReload) {
        this.clickToReload = clickToReload;
    }


    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }



    public AdmobBean getAdmobBean() {
        return admobBean;
    }

    public void setAdmobBean(AdmobBean admobBean) {
        this.admobBean = admobBean;
    }

    @Override
    public String toString() {
        // Labels itself AdBaseNode and prints the raw cacheTime, so an unset time shows 0 rather
        // than the default. priority is not printed.
        return "AdBaseNode{" +
                "fbBean=" + fbBean +
                ", admobBean=" + admobBean +
                ", cacheTime=" + cacheTime +
                ", clickToReload=" + clickToReload +
                ", adType=" + adType +
                '}';
    }
}
