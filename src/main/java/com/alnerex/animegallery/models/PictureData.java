package com.alnerex.animegallery.models;

/**
 * One picture of the gallery: where it is loaded from and its space-separated tags.
 */
public class PictureData {

    private String url;
    private String tags;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
