package com.zaltavo.lsmobileappbase.beans;

public class LSCopyrightBean {
    /**
     * All four values start null; the link and URL are kept as plain strings and are not parsed.
     */
    private String required_copyright, required_link, powered_by,
            powered_by_url;

    public String getRequired_copyright() {
        return required_copyright;
    }

    public void setRequired_copyright(String required_copyright) {
        this.required_copyright = required_copyright;
    }

    public String getRequired_link() {
        return required_link;
    }

    public void setRequired_link(String required_link) {
        this.required_link = required_link;
    }

    public String getPowered_by() {
        return powered_by;
    }

    public void setPowered_by(String powered_by) {
        this.powered_by = powered_by;
    }

    public String getPowered_by_url() {
        return powered_by_url;
    }

    public void setPowered_by_url(String powered_by_url) {
        this.powered_by_url = powered_by_url;
    }
}
