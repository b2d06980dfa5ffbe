package com.cydadex.Models;

public class CountryOfStudyData {

    private String id;
    private String name;
    private String url;
    private String image;

    public CountryOfStudyData(String id, String name, String url, String image) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
