/*
 * Holds one page of Subscriptions entries with page, page_count and count strings, all through
 * plain accessors.
 */
package com.evdenor.news.customobjects;

import java.util.List;

public class Subscription {

    private List<Subscriptions> subscriptions;
    /**
     * Paging values are strings; nothing here checks that page lies within page_count or that
     * count matches the list size.
     */
    private String page_count;
    private String page;
    private String count;

    public List<Subscriptions> getSubscriptions() {
        return subscriptions;
    }

    public String getPage_count() {
        return page_count;
    }

    public String getPage() {
        return page;
    }

    public String getCount() {
        return count;
    }

    public void setSubscriptions(List<Subscriptions> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setPage_count(String page_count) {
        this.page_count = page_count;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
