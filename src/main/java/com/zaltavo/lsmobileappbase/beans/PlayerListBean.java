/*
 * Pairs a results list of PlayerInfoBean with an int count; nothing links them, so num_results can
 * differ from results.size(), and results starts null.
 */
package com.zaltavo.lsmobileappbase.beans;

import java.util.List;

public class PlayerListBean {
    int num_results;
    List<PlayerInfoBean> results;

    public int getNum_results() {
        return num_results;
    }

    public void setNum_results(int num_results) {
        this.num_results = num_results;
    }

    public List<PlayerInfoBean> getResults() {
        return results;
    }

    public void setResults(List<PlayerInfoBean> results) {
        this.results = results;
    }
}
