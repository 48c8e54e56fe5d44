package com.example.hp.mycartoonapp;

/**
 * One cartoon record of the database. The database maps each record onto this class and writes it
 * back whole.
 */
public class CartoonModel {
    private String title;
    private Integer view;
    private String thumbnail;
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public Integer getView() {
        return view;
    }

    public void setView(Integer view) {
        this.view = view;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
