package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.NonSsoLoginCheckEvent;
import com.elrorio.inet.mft.NonSsoLoginCheckListener;
import com.elrorio.inet.mft.SsoAuthenticationEvent;
import com.elrorio.inet.mft.SsoAuthenticationListener;
import com.elrorio.inet.mft.SsoRedirectException;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.openid.OpenIdAssociation;
import com.elrorio.inet.openid.OpenIdClient;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.service.AbstractService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService extends AbstractService<EventContext> implements SsoAuthenticationService, NonSsoLoginCheckListener, SsoAuthenticationListener {

    private final OpenIdAuthenticationServiceDescriptor descriptor;
    private final OpenIdClient openIdClient;
    private final Logger logger;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = decode("", '5', 5, decoded, 0);
        decode("", '\t', 76, decoded, count);
        strings = decoded;
    }

    public OpenIdAuthenticationService(OpenIdAuthenticationServiceDescriptor descriptor, OpenIdClient openIdClient) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(openIdClient);
        this.openIdClient = openIdClient;

        this.logger = Logger.getLogger(strings[0]);
    }

    @Override
    public UserSsoAuthenticationServiceConfiguration getConfiguration() {
        return descriptor;
    }

    @Override
    public void onNonSsoLoginCheck(NonSsoLoginCheckEvent request, EventContext context) {
        request.nonSsoLoginAllowed = descriptor.isNonSsoLoginAllowed();
    }

    @Override
    public void onSsoAuthentication(SsoAuthenticationEvent event, EventContext context) throws EventException {
        try {
            HttpSession session = event.credentials.getSession();
            OpenIdAssociation association = ((OpenIdAssociation) OpenIdSessionAttribute.ASSOCIATION.of(session));
            if(association == null) {
                // start with redirect to OpenID provider
                String requestUrl = buildRequestUrl(event.credentials, context.getName());
                String requestParameter = event.credentials.getParameter(strings[2]);
                association = openIdClient.associate(requestUrl,  descriptor.getSignInUrl(), requestParameter);
                OpenIdSessionAttribute.ASSOCIATION.set(session, association);
                throw new SsoRedirectException(event, association.getAuthenticationUrl());
            } else {
                // provider redirects back with the confirmation from the user
                String requestUrl = buildRedirectUrl(event.credentials, context.getName());
                String identity = openIdClient.verify(requestUrl, event.credentials.getParameterMap(), association);
                event.username = descriptor.getUsernameConversionType().applyTo(identity);
                event.accountTemplate = descriptor.getAccountTemplate();
                event.signOutUrl = descriptor.getSignOutUrl();
            }
        } catch (SsoRedirectException e) {
            throw e;
        } catch (Exception e) {
            logFailure(e);
            throw new EventException(event, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
    }

    protected void attachListeners() {
        context.attach(this, NonSsoLoginCheckEvent.class);
        context.attach(this, SsoAuthenticationEvent.class);
    }

    protected void detachListeners() {
        context.detach(this, NonSsoLoginCheckEvent.class);
        context.detach(this, SsoAuthenticationEvent.class);
    }

    private String buildRequestUrl(SsoCredentials credentials, String contextName) throws Exception {
        URL requestUrl = credentials.getRequestUrl();
        return new URL(requestUrl.getProtocol(), requestUrl.getHost(), requestUrl.getPort(),
                String.format(strings[3], contextName)).toURI().normalize().toString();
    }

    private String buildRedirectUrl(SsoCredentials credentials, String contextName) throws Exception{

        String redirectUri = buildRequestUrl(credentials, contextName);

        String queryString = credentials.getQueryString();
        if (StringUtils.isNotEmpty(queryString)) {
            redirectUri += "" + queryString;
        }

        return redirectUri;
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }

    // Decodes the length-prefixed segments of the encoded text into target, starting at index; returns the next free index
    private static int decode(String encoded, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position++);
        }
    }

}
