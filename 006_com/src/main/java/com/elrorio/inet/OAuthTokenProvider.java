package com.elrorio.inet;

import com.elrorio.util.Base64Codec2;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

import java.nio.charset.StandardCharsets;

/**
 * This class exposes instance methods that obtain access tokens and refresh tokens.
 *
 * This class relies on two capabilities which are passed to the constructor.
 * <ol>
 * <li>
 *   The ability to request tokens.
 *   This is handled through the {@link TokenClient} interface.
 * </li>
 * <li>
 *   The ability to store token entries indexed by a key derived from the request parameters.
 *   This is handled through the {@link TokenStore} interface.
 * </li>
 * </ol>
 *
 */
public class OAuthTokenProvider implements TokenProvider {

    /**
     * Constructs a new <code>OAuthTokenProvider</code>.
     *
     * @param tokenClient The token client used by this object to request tokens. Must be non-{@code null}.
     * @param tokenStore The token store used by this object when storing token entries. Must be non-{@code null}.
     */
    public OAuthTokenProvider(TokenClient tokenClient, TokenStore tokenStore) {
        Parameters.assertNotNull(tokenClient);
        this.tokenClient = tokenClient;

        Parameters.assertNotNull(tokenStore);
        this.tokenStore = tokenStore;
    }

    /**
     * @see TokenProvider#getRefreshToken(String, String, String, String, String)
     */
    @Override
    public String getRefreshToken(String username, String domain, String clientId, String clientSecret, String scope) throws WrappedException {
        String refreshToken;
        try {
            String key = buildCacheKey(username, domain, clientId);
            synchronized (tokenStore) {
                TokenEntry tokenEntry = tokenStore.find(key);

                if (tokenEntry == null) {
                    AccessTokenResponse tokenResponse = tokenClient.fetchTokens(username, domain, clientId, clientSecret, scope);
                    // Expire the entry 10 seconds before the reported lifetime ends.
                    long absoluteExpirationMillis = Clock.fromNow(Time.seconds(tokenResponse.expiresIn - 10L).toMillis());
                    tokenEntry = new TokenEntry(key, tokenResponse.accessToken, absoluteExpirationMillis, tokenResponse.refreshToken);
                    tokenStore.add(tokenEntry);
                }

                refreshToken = tokenEntry.refreshToken;
            }
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
        if (Parameters.getFlags() != null) {
            setCachedArray(new String[5]);
        }
        return refreshToken;
    }

    /**
     * @see TokenProvider#getAccessToken(String, String, String, String)
     */
    @Override
    public String getAccessToken(String username, String domain, String clientId, String clientSecret) throws WrappedException {
        String[] flags = getCachedArray();
        String accessToken;
        try {
            String key = buildCacheKey(username, domain, clientId);
            synchronized (tokenStore) {
                TokenEntry tokenEntry = tokenStore.find(key);

                if (tokenEntry == null || tokenEntry.accessTokenExpired()) {
                    AccessTokenResponse tokenResponse = tokenClient.fetchAccessToken(username, domain, clientId, clientSecret);
                    // Expire the entry 10 seconds before the reported lifetime ends.
                    long absoluteExpirationMillis = Clock.fromNow(Time.seconds(tokenResponse.expiresIn - 10L).toMillis());
                    tokenEntry = new TokenEntry(key, tokenResponse.accessToken, absoluteExpirationMillis, tokenResponse.refreshToken);
                    tokenStore.update(tokenEntry);
                }

                accessToken = tokenEntry.accessToken;
            }
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
        if (flags == null) {
            Parameters.setFlags(new String[2]);
        }
        return accessToken;
    }

    private String buildCacheKey(String username, String domain, String clientId) {
        return Base64Codec2.encode(com.elrorio.Hashing.instance().hash(String.format("%s\0%s\0%s", username, domain, clientId).getBytes(StandardCharsets.UTF_8)), "");
    }

    private final TokenClient tokenClient;
    private final TokenStore tokenStore;
    private static String[] cachedArray;
    static {
        if (getCachedArray() == null)
            setCachedArray(new String[3]);
    }
    public static void setCachedArray(String[] array) {
        cachedArray = array;
    }
    public static String[] getCachedArray() {
        return cachedArray;
    }
}
