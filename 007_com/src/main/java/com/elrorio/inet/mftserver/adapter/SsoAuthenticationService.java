package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.LoginRedirectException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.sso.SsoAssociation;
import com.elrorio.inet.mft.subsystems.authentication.sso.SsoClient;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Handles SSO authentications through an external OpenID identity provider and returns {@link AuthenticationResult}
 * with the user name. Sessions without an association are redirected to the identity provider first.
 */
public class SsoAuthenticationService implements AuthenticationService {
    private final SsoClient ssoClient;
    private final String signInUrl;
    private final String signOutUrl;
    private final UsernameConversionType usernameConversion;
    private final Logger logger;
    private static final String[] messageTable;

    static {
        // The table is packed in two sources of length-prefixed chunks, each masked with its own key
        String[] table = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\t';
        int position = -1;
        int key = 4;
        boolean lastSource = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSource)
                break;
            lastSource = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0013';
            position = -1;
            key = 103;
        }
        messageTable = table;
    }

    public SsoAuthenticationService(SsoClient ssoClient, String signInUrl, String signOutUrl,
                                    UsernameConversionType usernameConversion) {
        Parameters.assertNotNull(ssoClient);
        this.ssoClient = ssoClient;
        Parameters.assertNotNull(signInUrl);
        this.signInUrl = signInUrl;
        Parameters.assertNotNull(signOutUrl);
        this.signOutUrl = signOutUrl;
        Parameters.assertNotNull(usernameConversion);
        this.usernameConversion = usernameConversion;
        this.logger = Logger.getLogger(messageTable[1]);
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        try {
            SsoCredentials ssoCredentials = (SsoCredentials) credentials;
            HttpSession session = ssoCredentials.getSession();
            SsoAssociation association = (SsoAssociation) SessionAttribute.ASSOCIATION.of(session);
            if (association == null) {
                String callbackUrl = buildCallbackUrl(ssoCredentials);
                String parameter = ssoCredentials.getParameter(messageTable[0]);
                SsoAssociation newAssociation = ssoClient.startLogin(callbackUrl, signInUrl, parameter);
                SessionAttribute.ASSOCIATION.set(session, newAssociation);
                throw new LoginRedirectException(newAssociation.getRedirectUrl());
            }
            String requestUrl = buildRequestUrl(ssoCredentials);
            String name = ssoClient.finishLogin(requestUrl, ssoCredentials.getParameterMap(), association);
            return new AuthenticationResult(usernameConversion.applyTo(name),
                    new AuthenticationResult.Attribute(AuthenticationResult.Attributes.SSO_SIGN_OUT_URL.name(), signOutUrl));
        } catch (LoginRedirectException lr) {
            throw lr;
        } catch (Exception e) {
            logFailure(e);
            throw OperationException.wrap(e);
        }
    }

    private String buildCallbackUrl(SsoCredentials credentials) throws Exception {
        URL url = credentials.getRequestUrl();
        URL callbackUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), messageTable[2]);
        return callbackUrl.toURI().normalize().toString();
    }

    private String buildRequestUrl(SsoCredentials credentials) throws Exception {
        String callbackUrl = buildCallbackUrl(credentials);
        String queryString = credentials.getQueryString();
        try {
            return StringUtils.isNotBlank(queryString) ? callbackUrl + "" + queryString : callbackUrl;
        } catch (Exception ex) {
            throw passThrough(ex);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, messageTable[3], e);
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }
}
