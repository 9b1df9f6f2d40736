package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.filetransfer.NamedOperation;
import com.elrorio.inet.filetransfer.NonSsoLoginCheckEvent;
import com.elrorio.inet.filetransfer.ServiceEventHandler;
import com.elrorio.inet.filetransfer.ServiceEventListener;
import com.elrorio.inet.filetransfer.SsoAuthenticationRequest;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.openid.Association;
import com.elrorio.inet.openid.AssociationManager;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.Strings;
import com.elrorio.util.service.AbstractService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService extends AbstractService<EventBus> implements SsoAuthenticationProvider, ServiceEventHandler, ServiceEventListener {

    private final static String ssoKey;
    private final OpenIdAuthenticationServiceDescriptor descriptor;
    private final AssociationManager associationManager;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        int count = unpackStrings("", '\t', 11, strings, 0);
        unpackStrings("", '1', 63, strings, count);
        STRINGS = strings;
        ssoKey = STRINGS[4];
    }

    public OpenIdAuthenticationService(OpenIdAuthenticationServiceDescriptor descriptor, AssociationManager associationManager) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(associationManager);
        this.associationManager = associationManager;
        this.logger = Logger.getLogger(STRINGS[3]);
    }

    @Override
    public UserSsoAuthenticationServiceConfiguration getConfiguration() {
        return descriptor;
    }

    @Override
    public void checkNonSsoLogin(NonSsoLoginCheckEvent event, EventBus config) {
        event.allowed = descriptor.isNonSsoLoginAllowed();
    }

    @Override
    public void authenticate(SsoAuthenticationRequest event, EventBus config) throws EventException {
        try {
            HttpSession session = event.credentials.getSession();
            Association association = (Association) AssociationSessionKey.ASSOCIATION.of(session);
            if (association == null) {
                String redirectUrl = buildRedirectUrl(event.credentials, config.getServletPath());
                String requestParameter = getRequestParameter(event.credentials);
                association = associationManager.associate(redirectUrl, descriptor.getSignInUrl(), requestParameter);
                AssociationSessionKey.ASSOCIATION.set(session, association);
                throw new NamedOperation(event, association.getLoginUrl());
            }
            String newUsername = associationManager.verify(buildFullUrl(event.credentials, config.getServletPath()), event.credentials.getParameterMap(), association);
            event.username = descriptor.getUsernameConversionType().convert(newUsername);
            event.accountTemplate = descriptor.getAccountTemplate();
            event.signOutUrl = descriptor.getSignOutUrl();
        } catch (NamedOperation e) {
            throw e;
        } catch (Exception e) {
            logError(e);
            throw new EventException(event, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
    }

    protected void registerListeners() {
        config.subscribe(this,
                NonSsoLoginCheckEvent.class);
        config.subscribe(this,
                SsoAuthenticationRequest.class);
    }

    protected void unregisterListeners() {
        config.unsubscribe(this,
                NonSsoLoginCheckEvent.class);
        config.unsubscribe(this,
                SsoAuthenticationRequest.class);
    }

    @SuppressWarnings("squid:S2095")
    private String buildRedirectUrl(SsoCredentials credentials, String servletUrl) throws Exception {
        URL url = credentials.getRequestUrl();
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), String.format(STRINGS[2], servletUrl)).toString();
    }

    private String getRequestParameter(SsoCredentials credentials) throws Exception {
        return credentials.getParameter(STRINGS[0]);
    }

    private String buildFullUrl(SsoCredentials credentials, String servletUrl) throws Exception {
        String queryString;
        String redirectUrl = buildRedirectUrl(credentials, servletUrl);
        queryString = credentials.getQueryString();
        return Strings.hasText(queryString) ? redirectUrl + "" + queryString : redirectUrl;
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], e);
        }
    }

    // Decodes length-prefixed, XOR-masked string constants into target starting at index.
    private static int unpackStrings(String packed, char firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();

            for (int i = 0; i < chars.length; ++i) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 6;
                }

                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }

            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}
