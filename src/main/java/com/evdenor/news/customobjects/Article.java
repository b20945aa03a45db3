/*
 * Holds key, days, sport and count strings next to a list of News items, reached only through
 * plain getters and setters with no checks or derived values.
 */
package com.evdenor.news.customobjects;

import java.util.List;

public class Article {

    private String key;
    private String days;
    private String sport;
    private String count;
    /**
     * setNews stores the list reference it is given, so later edits to that list show through
     * getNews; count is never compared with this list's size.
     */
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

    public void setNews(List<News> news) {
        this.news = news;
    }
}
