// A small replacement for com.haobo.btmovieiter (the movie-site source the app loads), which is not served; written from
// the app's callers. A film's detail page: its info lines and its download links.
package com.haobo.btmovieiter;

import java.util.List;

public class MovieDetail {
    private List<String> infos;
    private List<MoviceDownload> downloads;

    public MovieDetail() {
    }

    public MovieDetail(List<String> infos, List<MoviceDownload> downloads) {
        this.infos = infos;
        this.downloads = downloads;
    }

    public List<String> getInfos() { return infos; }

    public List<MoviceDownload> getDownloads() { return downloads; }

    /** One download link: the file's name and its (magnet) url. */
    public static class MoviceDownload {
        private String name;
        private String downurl;

        public MoviceDownload() {
        }

        public MoviceDownload(String name, String downurl) {
            this.name = name;
            this.downurl = downurl;
        }

        public String getName() { return name; }

        public String getDownurl() { return downurl; }
    }
}
