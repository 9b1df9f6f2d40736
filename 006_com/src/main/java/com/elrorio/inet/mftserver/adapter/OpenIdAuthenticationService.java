package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationRedirectException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.openid.OpenIdAssociation;
import com.elrorio.inet.openid.OpenIdAssociationService;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService implements AuthenticationService {

  private final OpenIdAssociationService openIdProvider;
  private final String signInUrl;
  private final String signOutUrl;
  private final String roleName;
  private final UsernameConversionType usernameConversionType;
  private final Logger logger;
  private static final String[] strings;

  // Decodes the string table used by this class
  static {
    String[] decoded = new String[4];
    int count = 0;
    String[] parts = {"", ""};
    int[] firstChunkLengths = {'\t', '!'};
    int[] keys = {114, 17};
    for (int part = 0; part < parts.length; part++) {
      String encoded = parts[part];
      int length = encoded.length();
      int chunkLength = firstChunkLengths[part];
      int position = -1;
      do {
        position++;
        decoded[count++] = decode(encoded.substring(position, position + chunkLength), keys[part]);
        position += chunkLength;
        if (position < length) {
          chunkLength = encoded.charAt(position);
        }
      } while (position < length);
    }
    strings = decoded;
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 114;
          break;
        case 1:
          mask = 46;
          break;
        case 2:
          mask = 81;
          break;
        case 3:
          mask = 51;
          break;
        case 4:
          mask = 65;
          break;
        case 5:
          mask = 43;
          break;
        default:
          mask = 44;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public OpenIdAuthenticationService(OpenIdAssociationService openIdProvider, String signInUrl, String signOutUrl,
                                     String roleName, UsernameConversionType usernameConversionType) {
    Parameters.assertNotNull(openIdProvider);
    this.openIdProvider = openIdProvider;
    Parameters.assertNotNull(signInUrl);
    this.signInUrl = signInUrl;
    Parameters.assertNotNull(signOutUrl);
    this.signOutUrl = signOutUrl;
    this.roleName = roleName;
    Parameters.assertNotNull(usernameConversionType);
    this.usernameConversionType = usernameConversionType;
    this.logger = Logger.getLogger(strings[2]);
  }

  @Override
  public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
    try {
      SsoCredentials ssoCredentials = (SsoCredentials) credentials;
      HttpSession session = ssoCredentials.getSession();
      OpenIdAssociation oAssociation = (OpenIdAssociation) OpenIdSessionAttribute.ASSOCIATION.of(session);
      if (oAssociation == null) {
        String requestedBaseUrl = requestBaseUrl(ssoCredentials);
        String trustRoot = ssoCredentials.getParameter(strings[0]);
        OpenIdAssociation association = openIdProvider.associate(requestedBaseUrl, signInUrl, trustRoot);
        OpenIdSessionAttribute.ASSOCIATION.set(session, association);
        throw new AuthenticationRedirectException(association.getRedirectUrl());
      } else {
        String requestUrl = buildRequestUrl(ssoCredentials);
        String username = openIdProvider.verify(requestUrl, ssoCredentials.getParameterMap(), oAssociation);
        return new AuthenticationResult(
          usernameConversionType.applyTo(username),
          roleName,
          new AuthenticationResult.Attribute(
            AuthenticationResult.Attributes.SSO_SIGN_OUT_URL.name(),
            signOutUrl
          )
        );
      }
    } catch (AuthenticationRedirectException mae) {
      throw mae;
    } catch (Exception exception) {
      logError(exception);
      throw OperationException.wrap(exception);
    }
  }

  private String requestBaseUrl(SsoCredentials credentials) throws Exception {
    URL requestUrl = credentials.getRequestUrl();
    return new URL(requestUrl.getProtocol(), requestUrl.getHost(),
      requestUrl.getPort(), strings[3]).toURI().normalize().toString();
  }

  private String buildRequestUrl(SsoCredentials credentials) throws Exception {
    String baseRequestUrl = requestBaseUrl(credentials);
    String requestQueryString = credentials.getQueryString();
    return StringUtils.isNotEmpty(requestQueryString) ? baseRequestUrl + ""
      + requestQueryString : baseRequestUrl;
  }

  private void logError(Exception exception) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[1], exception);
    }
  }

}
