/*
 * Carries feed settings (splash image, team info, two sponsor values, an ad identifier, a list of
 * device strings and a list of LSTabInfoBean tab entries) and can be passed through an Android
 * Parcel. writeToParcel writes the five strings, then the device list, then the tab list, and
 * CREATOR.createFromParcel reads them back in that same order into an instance made by the
 * no-argument constructor. The two sides must change together: adding, removing or reordering a
 * field on one side only makes later values land in the wrong fields.
 */
package com.zaltavo.lsmobileappbase.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LSMobileXMLFeedBean implements Parcelable {
    private String splashImage;
    private String teamInfo;
    private String sponsor;
    private String adMobId;
    private String sponsor2Url;
    private List<String> devices;

    public String getAdMobId() {
        return adMobId;
    }

    public void setAdMobId(String adMobId) {
        this.adMobId = adMobId;
    }

    public List<String> getDevices() {
        return devices;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    public String getSponsor2Url() {
        return sponsor2Url;
    }

    public void setSponsor2Url(String sponsor2Url) {
        this.sponsor2Url = sponsor2Url;
    }

    /**
     * @return the list
     */
    public List<LSTabInfoBean> getList() {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(List<LSTabInfoBean> list) {
        this.list = list;
    }

    private List<LSTabInfoBean> list;
    
    /**
     * Both lists start empty; createFromParcel depends on devices being non-null because
     * readStringList fills the existing list.
     */
    public LSMobileXMLFeedBean(){
        list = new ArrayList<LSTabInfoBean>();
        devices = new ArrayList<String>();
    }

    /**
     * @return the splashImage
     */
    public String getSplashImage() {
        return splashImage;
    }

    /**
     * @param splashImage the splashImage to set
     */
    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }

    /**
     * @return the teamInfo
     */
    public String getTeamInfo() {
        return teamInfo;
    }

    /**
     * @param teamInfo the teamInfo to set
     */
    public void setTeamInfo(String teamInfo) {
        this.teamInfo = teamInfo;
    }

    /**
     * @return the sponsor
     */
    public String getSponsor() {
        return sponsor;
    }

    /**
     * @param sponsor the sponsor to set
     */
    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    /**
     * Returns 0 because only strings and typed lists are written, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is sponsor then sponsor2Url then adMobId, and createFromParcel must read
        // in exactly this order.
        dest.writeString(splashImage);
        dest.writeString(teamInfo);
        dest.writeString(sponsor);
        dest.writeString(sponsor2Url);
        dest.writeString(adMobId);
        dest.writeStringList(devices);
        // Each LSTabInfoBean in the list is written through its own writeToParcel, so that class
        // must read its fields back in its own matching order.
        dest.writeTypedList(list);
    }
    
    public LSMobileXMLFeedBean(Parcel in){
        
    }
    
    /**
     * Android uses this static CREATOR field to rebuild the object and arrays of it from a Parcel.
     */
    public static final Creator<LSMobileXMLFeedBean> CREATOR = new Creator<LSMobileXMLFeedBean>() {

        @Override
        public LSMobileXMLFeedBean createFromParcel(Parcel source) {
            LSMobileXMLFeedBean parcelableObj = new LSMobileXMLFeedBean();
            parcelableObj.splashImage = source.readString();
            parcelableObj.teamInfo = source.readString();
            parcelableObj.sponsor = source.readString();
            parcelableObj.sponsor2Url = source.readString();
            parcelableObj.adMobId = source.readString();
            // readStringList adds the strings into the list the constructor already created rather
            // than returning a new one.
            source.readStringList(parcelableObj.devices);
            List<LSTabInfoBean> mList = new ArrayList<LSTabInfoBean>();
            // A fresh list receives the tab entries, each rebuilt by LSTabInfoBean.CREATOR, and
            // then replaces the constructor's empty list.
            source.readTypedList(mList, LSTabInfoBean.CREATOR);
            // Logs the restored tab count at debug level under the tag feed.
            Log.d("feed", String.valueOf(mList.size()));
            parcelableObj.list = mList;
            return parcelableObj;
        }

        @Override
        public LSMobileXMLFeedBean[] newArray(int size) {
            return new LSMobileXMLFeedBean[size];
        }
    };

}
