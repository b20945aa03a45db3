package com.evdenor.news;

/**
 * Holds permission name strings under the app's own package prefix, for GCM.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission to use Google Cloud Messaging in this application.
         */
        public static final String C2D_MESSAGE="com.evdenor.news.permission.C2D_MESSAGE";
    }
}
