package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mft.operation.RedirectException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.sso.SsoAssociation;
import com.elrorio.inet.sso.SsoAssociationService;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class SsoAuthenticator implements AuthenticationService {

    private final SsoAssociationService associationService;
    private final String signInUrl;
    private final String signOutUrl;
    private final UsernameConversionType usernameConversion;
    private final Logger logger;
    private static final String[] strings;

    // Decodes the string table in two passes.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\t';
        int position = -1;
        outer: while (true) {
            int key = 14;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seed = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedCopy = seed;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = ',';
                                    position = -1;
                                    break;
                            }
                            key = 93;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int mixSeed = seed;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] targetCopy = target;
                        int slot = targetIndex;
                        int mix = mixSeed;
                        char original = target[targetIndex];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 99;
                                break;
                            case 1:
                                salt = 100;
                                break;
                            case 2:
                                salt = 13;
                                break;
                            case 3:
                                salt = 18;
                                break;
                            case 4:
                                salt = 42;
                                break;
                            case 5:
                                salt = 29;
                                break;
                            default:
                                salt = 48;
                                break;
                        }
                        targetCopy[slot] = (char) (original ^ (mix ^ salt));
                        index++;
                        if (seed != 0) {
                            state = 1;
                            break;
                        }
                        mixSeed = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                }
            }
        }
    }

    public SsoAuthenticator(SsoAssociationService associationService, String signInUrl, String signOutUrl, UsernameConversionType usernameConversion) {
        Parameters.assertNotNull(associationService);
        this.associationService = associationService;

        Parameters.assertNotNull(signInUrl);
        this.signInUrl = signInUrl;

        Parameters.assertNotNull(signOutUrl);
        this.signOutUrl = signOutUrl;

        Parameters.assertNotNull(usernameConversion);
        this.usernameConversion = usernameConversion;

        this.logger = Logger.getLogger(strings[1]);
    }

    @Override
    public AuthenticationResult authenticate(final AuthenticationCredentials credentials) throws OperationException {
        try {
            SsoCredentials ssoCredentials = (SsoCredentials) credentials;
            HttpSession session = ssoCredentials.getSession();
            SsoAssociation association = (SsoAssociation) SessionAttribute.ASSOCIATION.of(session);
            if (association == null) {
                String serviceUrl = buildServiceUrl(ssoCredentials);
                String requestParameter = ssoCredentials.getParameter(strings[0]);
                association = associationService.associate(serviceUrl, signInUrl, requestParameter);
                SessionAttribute.ASSOCIATION.set(session, association);
                throw new RedirectException(association.getRedirectUrl());
            }

            String returnUrl = buildReturnUrl(ssoCredentials);
            String loggedInUser = associationService.verify(returnUrl, ssoCredentials.getParameterMap(), association);
            return new AuthenticationResult(
                    usernameConversion.applyTo(loggedInUser),
                    new AuthenticationResult.Attribute(AuthenticationResult.Attributes.SSO_SIGN_OUT_URL.name(), signOutUrl)
            );

        } catch (RedirectException ex) {
            throw ex;
        } catch (Exception ex) {
            logFailure(ex);
            throw OperationException.wrap(ex);
        }
    }

    private String buildServiceUrl(SsoCredentials credentials) throws Exception {
        URL url = credentials.getRequestUrl();
        String path = strings[3];
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), path)
                .toURI()
                .normalize()
                .toString();
    }

    private String buildReturnUrl(SsoCredentials credentials) throws Exception {
        String serviceUrl = buildServiceUrl(credentials);
        String queryString = credentials.getQueryString();
        try {
            return StringUtils.isNotEmpty(queryString) ? serviceUrl + "" + queryString : serviceUrl;
        } catch(Exception e) {
            throw passThrough(e);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    private static Exception passThrough(Exception e)
    {
        return e;
    }
}
