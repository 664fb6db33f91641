/*
 * Caption and link of one RSS entry, made Parcelable so it can travel in a Parcel, for instance
 * inside LSTabInfoBean's list. Writing and reading follow a fixed field order.
 */
package com.zaltavo.lsmobileappbase.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class LSMobileRSSInfoBean implements Parcelable {
    private String caption;
    private String href;

    public LSMobileRSSInfoBean() {
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is caption then href, and createFromParcel reads in that same order, so both
        // sides must change together.
        dest.writeString(caption);
        dest.writeString(href);
    }

    public static final Creator<LSMobileRSSInfoBean> CREATOR = new Creator<LSMobileRSSInfoBean>() {

        @Override
        public LSMobileRSSInfoBean createFromParcel(Parcel source) {
            // Starts from the empty constructor and sets the fields directly, in write order.
            LSMobileRSSInfoBean parcelableObj = new LSMobileRSSInfoBean();
            parcelableObj.caption = source.readString();
            parcelableObj.href = source.readString();
            return parcelableObj;
        }

        @Override
        public LSMobileRSSInfoBean[] newArray(int size) {
            return new LSMobileRSSInfoBean[size];
        }
    };
}
