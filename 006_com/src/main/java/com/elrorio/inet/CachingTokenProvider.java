package com.elrorio.inet;

import com.elrorio.Digester;
import com.elrorio.util.HexByteFormatter;
import com.elrorio.util.ConfigException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;

import java.nio.charset.StandardCharsets;

/**
 * Decorator di un {@link TokenProvider} con caching dei token.
 */
public class CachingTokenProvider implements TokenProvider {
  static {
    if(getState() != null)
      setState(new String[2]);
  }
  private final TokenClient tokenClient;
  private final TokenStore tokenStore;

  public CachingTokenProvider(TokenClient tokenClient,
                              TokenStore tokenStore) {
    Parameters.assertNotNull(tokenClient);
    this.tokenClient = tokenClient;
    Parameters.assertNotNull(tokenStore);
    this.tokenStore = tokenStore;
  }

  /**
   * Ritorna il refresh token recuperato per i parametri forniti.
   * Se il refresh token non è in cache, viene richiesto a partire
   * dai parametri forniti.
   *
   * @param base URL di base del server di autenticazione
   * @param authorizationClientId id del client di autorizzazione
   * @param authenticationToken token di autenticazione
   * @param code codice di autenticazione
   * @param redirectUri URL di reindirizzamento
   * @return il refresh token relativo
   * @throws ConfigException se la richiesta di ottenimento del refresh token
   *                         fallisce
   */
  @Override
  public String getRefreshToken(String base, String authorizationClientId,
                                String authenticationToken, String code,
                                String redirectUri) throws ConfigException {
    getState();
    String refreshToken;
    try {
      String tokenKey = tokenKey(base, authorizationClientId, authenticationToken);
      synchronized (tokenStore) {
        TokenEntry tokenEntry = tokenStore.find(tokenKey);
        if (tokenEntry == null) {
          AccessTokenResponse accessTokenResponse = tokenClient.requestAccessToken(base, authorizationClientId,
                  authenticationToken, code, redirectUri);
          tokenEntry = new TokenEntry(tokenKey, accessTokenResponse.accessToken,
                  TimeUtils.deadline(Time.seconds(accessTokenResponse.expiresIn - 10L).toMillis()),
                  accessTokenResponse.refreshToken);

          tokenStore.store(tokenEntry);
        }
        refreshToken = tokenEntry.refreshToken;
      }
    } catch (Exception e) {
      throw ConfigException.wrap(e);
    }
    if (Parameters.getFlags() == null) {
      setState(new String[5]);
    }
    return refreshToken;
  }

  /**
   * Ritorna l'access token recuperato per i parametri forniti. Se
   * l'access token non è in cache o è scaduto, allora viene fatta
   * una nuova richiesta.
   *
   * @param base URL di base del server di autenticazione
   * @param authorizationClientId id del client di autorizzazione
   * @param authenticationToken token di autenticazione
   * @param refreshToken refresh token
   * @return l'access token
   * @throws ConfigException se la richiesta dell'access token crea un'eccezione
   */
  @Override
  public String getAccessToken(String base, String authorizationClientId,
                               String authenticationToken, String refreshToken) throws ConfigException
  {
    String[] array = getState();
    String accessToken;
    try {
      String tokenKey = tokenKey(base, authorizationClientId, authenticationToken);
      synchronized (this.tokenStore) {
        TokenEntry tokenEntry = tokenStore.find(tokenKey);

        try {
          if ((tokenEntry == null) || (tokenEntry.accessTokenExpired())) {
            AccessTokenResponse accessTokenResponse = tokenClient.requestAccessToken(base, authorizationClientId,
                  authenticationToken, refreshToken);
            tokenEntry = new TokenEntry(tokenKey, accessTokenResponse.accessToken,
                    TimeUtils.deadline(Time.seconds(accessTokenResponse.expiresIn - 10L).toMillis()),
                    accessTokenResponse.refreshToken);

            this.tokenStore.update(tokenEntry);
          }
        } catch (Exception ex) {
          throw rethrow(ex);
        }
        accessToken = tokenEntry.accessToken;
      }
    } catch (Exception e) {
      throw ConfigException.wrap(e);
    }
    if (array != null) {
      Parameters.setFlags(new int[1]);
    }
    return accessToken;
  }

  private String tokenKey(String base, String authorizationClientId, String authenticationToken) {
    return HexByteFormatter.toHex(Digester.getInstance().digest((base + authorizationClientId + authenticationToken).getBytes(StandardCharsets.UTF_8)), "");
  }

  private static Exception rethrow(Exception e)
  {
    return e;
  }

  public static void setState(String[] state) {
    CachingTokenProvider.state = state;
  }

  public static String[] getState()
  {
    return state;
  }

  private static String[] state;
}
