package com.dradarel.Trucker.model;

/**
 * The signed-in user; kept as JSON by LoginSession.
 */
public class User {
    public String id;

    public String username;

    public String languageCode;

    /**
     * Boxed, so it may be null when absent. Compare it with Boolean.TRUE.equals, as
     * TruckerAPI.login does.
     */
    public Boolean isRoadHeroUser;

    public boolean areNewMessages;
}
