// A small replacement for com.haobo.btmovieiter (the movie-site source the app loads), which is not served; written from
// the app's callers. A film as a list shows it; its JSON names (name, imageUrl, detailUrl) are what FavoriteInfo matches.
package com.haobo.btmovieiter;

public class Movie {
    private String name;
    private String imageUrl;
    private String detailUrl;

    public Movie() {
    }

    public Movie(String name, String imageUrl, String detailUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.detailUrl = detailUrl;
    }

    public String getName() { return name; }

    public String getImageUrl() { return imageUrl; }

    public String getDetailUrl() { return detailUrl; }
}
