package com.elrorio.inet;

import com.elrorio.Hashing;
import com.elrorio.util.WrappedException;
import com.elrorio.util.HexStrings;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;

import java.nio.charset.StandardCharsets;

public class CachedTokenService implements TokenService {
    private final TokenClient authClient;
    private final TokenStore tokenStore;
    private static int counter;

    static {
        if (getCounter() != 0) {
            setCounter(116);
        }

    }

    public CachedTokenService(TokenClient authClient, TokenStore tokenStore) {
        Parameters.assertNotNull(authClient);
        this.authClient = authClient;
        Parameters.assertNotNull(tokenStore);
        this.tokenStore = tokenStore;
    }

    @Override
    public String getRefreshToken(String clientId, String clientSecret, String authTokenUrl, String authorizationCode, String redirectUri) throws WrappedException {
        int i = getCounter();

        String refreshToken;
        try {
            String tokenId = this.tokenKey(clientId, clientSecret, authTokenUrl);
            synchronized(this.tokenStore) {
                TokenEntry tokenEntry = this.tokenStore.findToken(tokenId);
                if (tokenEntry == null) {
                    AccessTokenResponse token = this.authClient.requestRefreshedToken(clientId, clientSecret, authTokenUrl, authorizationCode, redirectUri);
                    tokenEntry = new TokenEntry(tokenId, token.accessToken, TimeUtil.afterMillis(Time.seconds(token.expiresIn - 10L).toMillis()), token.refreshToken);
                    this.tokenStore.storeToken(tokenEntry);
                }

                refreshToken = tokenEntry.refreshToken;
            }
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }

        if (Parameters.getState() != null) {
            ++i;
            setCounter(i);
        }

        return refreshToken;
    }

    @Override
    public String getAccessToken(String clientId, String clientSecret, String authTokenUrl, String authorizationCode) throws WrappedException {
        int flag = counterFlag();

        String accessToken;
        try {
            String tokenId = this.tokenKey(clientId, clientSecret, authTokenUrl);
            synchronized(this.tokenStore) {
                TokenEntry tokenEntry = this.tokenStore.findToken(tokenId);

                if (tokenEntry == null || tokenEntry.accessTokenExpired()) {
                    AccessTokenResponse response = this.authClient.requestAccessToken(clientId, clientSecret, authTokenUrl, authorizationCode);
                    tokenEntry = new TokenEntry(tokenId, response.accessToken, TimeUtil.afterMillis(Time.seconds(response.expiresIn - 10L).toMillis()), response.refreshToken);
                    this.tokenStore.replaceToken(tokenEntry);
                }

                accessToken = tokenEntry.accessToken;
            }
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }

        if (flag == 0) {
            Parameters.setState("");
        }

        return accessToken;
    }

    private String tokenKey(String clientId, String clientSecret, String authTokenUrl) {
        return HexStrings.encode(Hashing.getDefault().hash((clientId + clientSecret + authTokenUrl).getBytes(StandardCharsets.UTF_8)), "");
    }

    public static void setCounter(int i) {
        counter = i;
    }

    public static int getCounter() {
        return counter;
    }

    public static int counterFlag() {
        if (getCounter() == 0) {
            return 107;
        }
        return 0;
    }
}
