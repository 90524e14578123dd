// A small replacement for com.haobo.btmovieiter (the movie-site source the app loads), which is not served; written from
// the app's callers. It searches, orders, pages and looks up a small catalogue of films it ships; download links are
// magnet URIs whose dn is the file name and xl its size in bytes.
package com.haobo.btmovieiter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MovieInterImpl implements MovieInter {
    public static final int PAGE_SIZE = 6;
    public static final String SITE = "https://bt.example.com";

    // name | original title | year | country | genre | score | director | file sizes in MB (1080p mp4 / 720p mkv)
    private static final String[] CATALOGUE = {
            "流浪地球|The.Wandering.Earth|2019|中国|科幻/冒险|7.9|郭帆|2140/1180",
            "我不是药神|Dying.to.Survive|2018|中国|剧情/喜剧|9.0|文牧野|2030/1080",
            "肖申克的救赎|The.Shawshank.Redemption|1994|美国|剧情/犯罪|9.7|弗兰克·德拉邦特|2450/1290",
            "哪吒之魔童降世|Ne.Zha|2019|中国|动画/奇幻|8.4|饺子|1950/1020",
            "盗梦空间|Inception|2010|美国|科幻/悬疑|9.4|克里斯托弗·诺兰|2790/1460",
            "寄生虫|Parasite|2019|韩国|剧情|8.8|奉俊昊|2380/1240",
            "千与千寻|Spirited.Away|2001|日本|动画/奇幻|9.4|宫崎骏|1920/1010",
            "复仇者联盟4：终局之战|Avengers.Endgame|2019|美国|动作/科幻|8.5|安东尼·罗素 / 乔·罗素|3420/1760",
            "霸王别姬|Farewell.My.Concubine|1993|中国|剧情/爱情|9.6|陈凯歌|2830/1480",
            "绿皮书|Green.Book|2018|美国|剧情/传记|8.9|彼得·法雷里|2150/1130",
            "小丑|Joker|2019|美国|剧情/犯罪|8.7|托德·菲利普斯|2210/1150",
            "星际穿越|Interstellar|2014|美国|科幻/冒险|9.4|克里斯托弗·诺兰|3310/1720",
            "少年的你|Better.Days|2019|中国|剧情/犯罪|8.3|曾国祥|2260/1190",
            "海上钢琴师|The.Legend.of.1900|1998|意大利|剧情/音乐|9.3|朱塞佩·托纳多雷|2480",
            "疯狂动物城|Zootopia|2016|美国|动画/喜剧|9.2|拜伦·霍华德 / 瑞奇·摩尔|1870/980",
            "误杀|Sheep.Without.a.Shepherd|2019|中国|剧情/犯罪|7.7|柯汶利|2020",
            "阿甘正传|Forrest.Gump|1994|美国|剧情/爱情|9.5|罗伯特·泽米吉斯|2400/1260",
            "头号玩家|Ready.Player.One|2018|美国|科幻/动作|8.7|史蒂文·斯皮尔伯格|2590/1370",
            "大话西游之大圣娶亲|A.Chinese.Odyssey.Part.Two|1995|中国|喜剧/奇幻|9.2|刘镇伟|1640",
            "蜘蛛侠：英雄远征|Spider-Man.Far.From.Home|2019|美国|动作/科幻|7.6|乔·沃茨|2460/1290",
    };

    private static final class Film {
        Movie movie;
        String original;
        int year;
        double score;
        MovieDetail detail;
    }

    private final List<Film> films = new ArrayList<>();

    public MovieInterImpl() {
        for (int i = 0; i < CATALOGUE.length; i++) films.add(parse(i + 1, CATALOGUE[i]));
    }

    @Override
    public List<Movie> searchMovie(String keyword, int page) {
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Film> hits = new ArrayList<>();
        for (Film film : films) {
            if (key.isEmpty() || film.movie.getName().toLowerCase(Locale.ROOT).contains(key)
                    || film.original.toLowerCase(Locale.ROOT).contains(key)) hits.add(film);
        }
        return page(hits, page);
    }

    @Override
    public List<Movie> getFindMovie() {
        return page(sorted((a, b) -> Integer.compare(b.year, a.year)), 0);
    }

    @Override
    public List<Movie> getHighScoreMovie() {
        return page(sorted((a, b) -> Double.compare(b.score, a.score)), 0);
    }

    @Override
    public MovieDetail getMovieDetail(String url) {
        for (Film film : films) {
            if (film.movie.getDetailUrl().equals(url)) return film.detail;
        }
        return null;
    }

    private List<Film> sorted(Comparator<Film> order) {
        List<Film> copy = new ArrayList<>(films);
        Collections.sort(copy, order);
        return copy;
    }

    private static List<Movie> page(List<Film> list, int page) {
        List<Movie> result = new ArrayList<>();
        long from = (long) page * PAGE_SIZE;
        for (long i = from; page >= 0 && i < list.size() && i < from + PAGE_SIZE; i++) {
            result.add(list.get((int) i).movie);
        }
        return result;
    }

    private static Film parse(int id, String row) {
        String[] f = row.split("\\|");
        Film film = new Film();
        film.original = f[1].replace('.', ' ');
        film.year = Integer.parseInt(f[2]);
        film.score = Double.parseDouble(f[5]);
        film.movie = new Movie(f[0], SITE + "/cover/" + id + ".jpg", SITE + "/detail/" + id + ".html");
        List<String> infos = Arrays.asList(
                "◎译　　名　" + film.original,
                "◎片　　名　" + f[0],
                "◎年　　代　" + f[2],
                "◎产　　地　" + f[3],
                "◎类　　别　" + f[4],
                "◎豆瓣评分　" + f[5] + "/10",
                "◎导　　演　" + f[6]);
        String[] sizes = f[7].split("/");
        String[] formats = {"1080p.mp4", "720p.mkv"};
        List<MovieDetail.MoviceDownload> downloads = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            String file = f[1] + "." + f[2] + "." + formats[i];
            long bytes = Long.parseLong(sizes[i]) * 1024L * 1024L;
            downloads.add(new MovieDetail.MoviceDownload(file,
                    "magnet:?xt=urn:btih:" + sha1(file) + "&dn=" + file + "&xl=" + bytes));
        }
        film.detail = new MovieDetail(Collections.unmodifiableList(infos), Collections.unmodifiableList(downloads));
        return film;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
