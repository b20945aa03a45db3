package com.evdenor.news.customobjects;

/**
 * The push server's record of a registered device. All fields are strings and null until set.
 */
public class PushAPIDevice {
    private String id;
    private String device_id;
    private String type;
    private String created;
}
