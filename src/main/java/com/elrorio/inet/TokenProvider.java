package com.elrorio.inet;

import com.elrorio.util.Service;
import com.elrorio.util.WrappedException;

public interface TokenProvider extends Service {
    String getRefreshToken(String clientId, String clientSecret, String username, String password, String scopes) throws WrappedException;

    String getAccessToken(String clientId, String clientSecret, String username, String password) throws WrappedException;
}
