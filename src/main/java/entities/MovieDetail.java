package entities;

import java.util.ArrayList;

/**
 * The detail of the movie being shown (the GoVODMovieDetail table of go_data.db). tabTitles
 * names the groups of 40 episodes ("1-40", "41-80", ...).
 * The screens read some values under other names: title = name, intro = content and
 * groups = tabTitles; GoVODMovieDetailDao fills them when it reads a row.
 */
public class MovieDetail {

    public Long id;
    public String name;
    public String title;
    public String area;
    public String language;
    public String year;
    public String score;
    public String director;
    public String actor;
    public String content;
    public String intro;
    public String imageUrl;
    public int episodeCount;
    public ArrayList<String> tabTitles;
    public ArrayList<String> groups;

    public MovieDetail() {
    }

    @Override
    public String toString() {
        return "MovieDetail{name=" + name + ", area=" + area + ", language=" + language
                + ", year=" + year + ", director=" + director + ", actor=" + actor
                + ", episodeCount=" + episodeCount + ", tabTitles=" + tabTitles + "}";
    }
}
