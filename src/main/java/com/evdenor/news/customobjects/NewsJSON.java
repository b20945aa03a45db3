/*
 * Has the same key, days, sport, count and News list as Article and SingleNews, plus rank_ecr and
 * rank_adp strings; all members are plain accessors with no logic.
 */
package com.evdenor.news.customobjects;

import java.util.List;

public class NewsJSON {

    private String key;
    private String days;
    private String sport;
    private String count;
    /**
     * Ranks are strings, like the Player fields of the same names that COMPARE_BY_ECR and
     * COMPARE_BY_ADP parse with Integer.parseInt; nothing parses them here.
     */
    private String rank_ecr;
    private String rank_adp;
    private List<News> news;

    public String getKey() {
        return key;
    }

    public String getDays() {
        return days;
    }

    public String getSport() {
        return sport;
    }

    public String getCount() {
        return count;
    }

    public String getRank_ecr() {
        return rank_ecr;
    }

    public String getRank_adp() {
        return rank_adp;
    }

    public List<News> getNews() {
        return news;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setRank_ecr(String rank_ecr) {
        this.rank_ecr = rank_ecr;
    }

    public void setRank_adp(String rank_adp) {
        this.rank_adp = rank_adp;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }
}
