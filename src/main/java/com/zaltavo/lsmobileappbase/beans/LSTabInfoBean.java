/*
 * Describes one tab: its id, caption, link, mode, last-modified text, icon url and the RSS entries
 * under it. writeToParcel sends the six strings and then the entry list. CREATOR rebuilds a bean
 * by reading them back in that same order. Each entry is parceled by LSMobileRSSInfoBean's own
 * code.
 */
package com.zaltavo.lsmobileappbase.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LSTabInfoBean implements Parcelable {
    private String id;
    private String caption;
    private String href;
    private String mode;
    private String lastmodified;
    private String iconUrl;
    /**
     * Starts as an empty list and is never null: getRssList hands out this live list for callers
     * to fill, and createFromParcel reads entries straight into it.
     */
    private List<LSMobileRSSInfoBean> rssList = new ArrayList<LSMobileRSSInfoBean>();

    public LSTabInfoBean() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setLastmodified(String lastmodified) {
        this.lastmodified = lastmodified;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<LSMobileRSSInfoBean> getRssList() {
        return rssList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(caption);
        dest.writeString(href);
        dest.writeString(mode);
        dest.writeString(lastmodified);
        dest.writeString(iconUrl);
        // Writes the list's size and then each entry, so a tab with two entries adds a count of 2
        // and two caption/href pairs after the six strings.
        dest.writeTypedList(rssList);
    }

    public static final Creator<LSTabInfoBean> CREATOR = new Creator<LSTabInfoBean>() {

        @Override
        public LSTabInfoBean createFromParcel(Parcel source) {
            LSTabInfoBean parcelableObj = new LSTabInfoBean();
            parcelableObj.id = source.readString();
            parcelableObj.caption = source.readString();
            parcelableObj.href = source.readString();
            parcelableObj.mode = source.readString();
            parcelableObj.lastmodified = source.readString();
            parcelableObj.iconUrl = source.readString();
            // readTypedList fills an existing list, which the field initializer guarantees.
            source.readTypedList(parcelableObj.rssList, LSMobileRSSInfoBean.CREATOR);
            return parcelableObj;
        }

        @Override
        public LSTabInfoBean[] newArray(int size) {
            return new LSTabInfoBean[size];
        }
    };
}
