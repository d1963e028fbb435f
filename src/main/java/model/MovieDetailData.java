package model;

import com.prinolix.db.datas.VODPlayUrl;

import java.util.List;

/**
 * The detail of one movie as the getVideoDetails reply gives it.
 */
public class MovieDetailData {
    public int id;
    public String name;
    public String content;
    public String picUrl;
    public String director;
    public String actor;
    public String year;
    public String duration;
    public String area;
    public String language;
    public int playUrlCount;
    public List<VODPlayUrl> playUrls;
}
