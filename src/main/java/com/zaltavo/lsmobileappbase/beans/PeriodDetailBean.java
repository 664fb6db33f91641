/*
 * Read-only holder of a period's short name, never set here.
 */
package com.zaltavo.lsmobileappbase.beans;

public class PeriodDetailBean {
    private String short_name;

    public String getShort_name() {
        return short_name;
    }
}
