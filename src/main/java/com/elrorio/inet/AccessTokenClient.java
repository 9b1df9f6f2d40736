package com.elrorio.inet;

public interface AccessTokenClient {
    AccessTokenResponse requestAccessToken(String clientId, String clientSecret, String username, String password, String scopes) throws TokenRequestException;

    AccessTokenResponse requestAccessToken(String clientId, String clientSecret, String username, String password) throws TokenRequestException;
}
