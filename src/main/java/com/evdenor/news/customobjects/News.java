/*
 * Holds a single news entry: text fields, source and author details, the player it concerns with
 * page and image links, a type, post id, notification string, category list and an integer display
 * order. Every member is a plain accessor pair with no logic, and Article, SingleNews and NewsJSON
 * each carry lists of these objects.
 */
package com.evdenor.news.customobjects;

import java.util.List;

public class News {

    /**
     * All text fields start null until set; only display_order, an int, has a non-null default,
     * which is 0.
     */
    private String news_id;
    private String sport;
    private String url;
    private String title;
    private String quote;
    private String content;
    private String source;
    private String source_url;
    private String published;
    private String author;
    private String author_url;
    /**
     * The player_* fields repeat details also held on Player, such as its id and image links, but
     * nothing links the two objects; player_positions is one string, whereas Player keeps
     * positions as a list.
     */
    private String player_id;
    private String player_name;
    private String player_team;
    private String player_positions;
    private String player_page_url;
    private String player_news_url;
    private String player_image_url;
    private String player_square_image_url;
    private String type;
    private String post_id;
    private String full_image_url;
    private String notification;
    /**
     * setCategories keeps the exact list passed in, so callers sharing that list see each other's
     * changes, and a null list stays null.
     */
    private List<String> categories;


    /**
     * These accessors sit above the display_order declaration, which Java allows because member
     * order inside a class does not affect what the methods can see.
     */
    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    /**
     * Defaults to 0 when never set, so in any ordering by this value an unset item compares equal
     * to one explicitly given 0.
     */
    private int display_order;

    public String getNews_id() {
        return news_id;
    }

    public String getSport() {
        return sport;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getQuote() {
        return quote;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getSource_url() {
        return source_url;
    }

    /**
     * published stays raw text; no parsing or time zone handling happens here, so comparing dates
     * needs the caller to parse it first.
     */
    public String getPublished() {
        return published;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_url() {
        return author_url;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public String getPlayer_team() {
        return player_team;
    }

    public String getPlayer_positions() {
        return player_positions;
    }

    public String getPlayer_page_url() {
        return player_page_url;
    }

    public String getPlayer_news_url() {
        return player_news_url;
    }

    public String getPlayer_image_url() {
        return player_image_url;
    }

    public String getPlayer_square_image_url() {
        return player_square_image_url;
    }

    public String getType() {
        return type;
    }

    public String getPost_id() {
        return post_id;
    }


    public String getFull_image_url() {
        return full_image_url;
    }


    public List<String> getCategories() {
        return categories;
    }

    public String getNotification() {
        return notification;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_url(String author_url) {
        this.author_url = author_url;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public void setPlayer_team(String player_team) {
        this.player_team = player_team;
    }

    public void setPlayer_positions(String player_positions) {
        this.player_positions = player_positions;
    }

    public void setPlayer_page_url(String player_page_url) {
        this.player_page_url = player_page_url;
    }

    public void setPlayer_news_url(String player_news_url) {
        this.player_news_url = player_news_url;
    }

    public void setPlayer_image_url(String player_image_url) {
        this.player_image_url = player_image_url;
    }

    public void setPlayer_square_image_url(String player_square_image_url) {
        this.player_square_image_url = player_square_image_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setFull_image_url(String full_image_url) {
        this.full_image_url = full_image_url;
    }


    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }
}
