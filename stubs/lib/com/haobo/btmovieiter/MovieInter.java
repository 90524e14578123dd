// A small replacement for com.haobo.btmovieiter (the movie-site source the app loads), which is not served; written from
// the app's callers. What the app asks of a movie site; MovieInterImpl answers from a catalogue it ships.
package com.haobo.btmovieiter;

import java.util.List;

public interface MovieInter {
    /** One page (from 0) of the films whose name holds the keyword; an empty keyword lists every film. */
    List<Movie> searchMovie(String keyword, int page);

    /** The newest films. */
    List<Movie> getFindMovie();

    /** The best-rated films. */
    List<Movie> getHighScoreMovie();

    /** The detail page at a film's detail url, or null when there is none. */
    MovieDetail getMovieDetail(String url);
}
