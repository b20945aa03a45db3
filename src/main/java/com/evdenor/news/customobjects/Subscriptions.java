/*
 * Pairs a Topic with a device_id and a created string through plain accessors; setTopic stores the
 * given Topic reference rather than a copy.
 */
package com.evdenor.news.customobjects;

public class Subscriptions {

    private Topic topic;
    private String device_id;
    private String created;

    public Topic getTopic() {
        return topic;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getCreated() {
        return created;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
