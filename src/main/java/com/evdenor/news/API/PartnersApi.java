/*
 * Declares Retrofit 1 service interfaces for news, articles, team import, push devices and
 * subscriptions; the annotations carry only paths, so the host a call reaches is the endpoint
 * given to the RestAdapter that builds the proxy. Each method returns void and delivers either the
 * converted body or a RetrofitError to its Callback. The three constants hold the base addresses
 * callers pass as that endpoint; SECURE is not used by any method here, and LoginActivity builds
 * its login request on it directly with Apache HttpClient.
 */
package com.evdenor.news.API;

import com.evdenor.news.customobjects.Article;
import com.evdenor.news.customobjects.ImportTeam;
import com.evdenor.news.customobjects.NewsJSON;
import com.evdenor.news.customobjects.PushAPIDevice;
import com.evdenor.news.customobjects.SingleNews;
import com.evdenor.news.customobjects.Subscription;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The partners (news, players, player card, import), push (devices, subscriptions) and secure
 * (register, login) services. Each base address is read once from a system property, with the
 * app's own host as default.
 */
public interface PartnersApi {
    /**
     * Evaluated once, when the interface is first initialized, so a system property set after that
     * has no effect in the same JVM; tests must set these properties before any class touches
     * them.
     */
    String PARTNERS = System.getProperty("evdenor.partners", "https://partners.newsapp.example");
    String PUSH = System.getProperty("evdenor.push", "https://push.newsapp.example");
    String SECURE = System.getProperty("evdenor.secure", "https://secure.evdenor.com");

    @GET("/api/v1/news.php")
    void fetchNews(@Query("sport") String sport, Callback<NewsJSON> callback);

    /**
     * Same path as fetchNews, differing only in the query parameter; Retrofit 1 leaves out a query
     * parameter whose value is null, so a null player_id sends the same request as fetchNews.
     */
    @GET("/api/v1/news.php")
    void fetchNewsWithPlayer(@Query("sport") String sport, @Query("player") String player_id, Callback<NewsJSON> callback);

    /**
     * player_ids travels as one query value, so the caller joins several ids itself, for example
     * comma-separated as TeamImportActivity.doImport builds its list.
     */
    @GET("/api/v1/news.php")
    void fetchNewsWithPlayers(@Query("sport") String sport, @Query("players") String player_ids, Callback<NewsJSON> callback);

    @GET("/api/v1/news.php")
    void fetchSingleNews(@Query("news_id") String news_id, Callback<SingleNews> callback);

    @GET("/api/v1/article.php")
    void fetchArticle(@Query("post_id") String post_id, Callback<Article> callback);

    /**
     * Takes the user's API key as Helpers stores it after login; TeamImportActivity passes the
     * sport after mapping ALL to NFL.
     */
    @GET("/api/v1/import.php")
    void fetchImportTeam(@Query("api_key") String user_api_key, @Query("sport") String sport, Callback<ImportTeam> callback);

    @FormUrlEncoded
    @POST("/devices")
    void createNewDevice(@Field("api_key") String api_key, @Field("device_id") String device_id, @Field("type") String type, Callback<PushAPIDevice> callback);

    /**
     * Callback<Response> receives the raw HTTP response, with no conversion of the body.
     */
    @FormUrlEncoded
    @POST("/subscriptions")
    void createNewSubscription(@Field("api_key") String api_key, @Field("device_id") String device_id, @Field("player_id") String player_id, @Field("level") String level, @Field("sport_id") String sport_id, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/subscriptions/sport")
    void createNewSportsSubscription(@Field("api_key") String api_key, @Field("device_id") String device_id, @Field("level") String level, @Field("sport_id") String sport_id, Callback<Response> callback);

    /**
     * This DELETE carries no body, so the same values travel as query parameters instead of form
     * fields.
     */
    @DELETE("/subscriptions")
    void deleteSubscription(@Query("api_key") String api_key, @Query("device_id") String device_id, @Query("player_id") String player_id, @Query("level") String level, @Query("sport_id") String sport_id, Callback<Response> callback);

    @DELETE("/subscriptions/player")
    void deleteAllSubscriptionForPlayer(@Query("api_key") String api_key, @Query("device_id") String device_id, @Query("player_id") String player_id, @Query("sport_id") String sport_id, Callback<Response> callback);

    @GET("/subscriptions")
    void getSubscriptionsForPlayer(@Query("api_key") String api_key, @Query("device_id") String device_id, @Query("player_id") String player_id, Callback<Subscription> callback);
}
