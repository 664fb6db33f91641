package com.zaltavo.lsmobileappbase.beans;

import java.util.ArrayList;
import java.util.List;

public class GameListBean {
    private LSCopyrightBean copyright;
    private List<GameDetailBean> game = new ArrayList<GameDetailBean>();

    public List<GameDetailBean> getGame() {
        return game;
    }

    public LSCopyrightBean getCopyright() {
        return copyright;
    }

    public void setCopyright(LSCopyrightBean copyright) {
        this.copyright = copyright;
    }

    /**
     * Stores the reference as given; passing null replaces the empty default.
     */
    public void setGame(List<GameDetailBean> game) {
        this.game = game;
    }
}
