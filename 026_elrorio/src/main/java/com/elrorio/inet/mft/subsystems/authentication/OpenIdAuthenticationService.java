package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.filetransfer.SsoAuthenticationEvent;
import com.elrorio.inet.filetransfer.SsoAuthenticationListener;
import com.elrorio.inet.filetransfer.SsoLoginOptionsEvent;
import com.elrorio.inet.filetransfer.SsoLoginOptionsListener;
import com.elrorio.inet.filetransfer.SsoRedirectException;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.openid.OpenIdAssociation;
import com.elrorio.inet.openid.OpenIdAssociationManager;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventListenerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.service.AbstractService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService extends AbstractService<EventContext>
        implements SsoAuthenticationService, SsoLoginOptionsListener, SsoAuthenticationListener {

    private static final String[] strings;
    private final OpenIdAuthenticationServiceDescriptor descriptor;
    private final OpenIdAssociationManager associations;
    private final Logger log;

    public OpenIdAuthenticationService(OpenIdAuthenticationServiceDescriptor descriptor, OpenIdAssociationManager associations) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(associations);
        this.associations = associations;

        this.log = Logger.getLogger(strings[2]);
    }

    @Override
    public UserSsoAuthenticationServiceConfiguration getConfiguration() {
        return descriptor;
    }

    @Override
    public void applyLoginOptions(SsoLoginOptionsEvent event, EventContext context) {
        event.nonSsoLoginAllowed = descriptor.isNonSsoLoginAllowed();
    }

    @Override
    public void authenticate(SsoAuthenticationEvent event, EventContext context) throws EventListenerException {
        try {
            HttpSession session = event.credentials.getSession();

            OpenIdAssociation association = (OpenIdAssociation) OpenIdSessionAttribute.ASSOCIATION.of(session);
            if (association == null) {

                String callbackUrl = buildCallbackUrl(event.credentials, context.getName());
                String parameter = event.credentials.getParameter(strings[1]);

                OpenIdAssociation openIdAssociation = associations.associate(callbackUrl, descriptor.getSignInUrl(), parameter);
                OpenIdSessionAttribute.ASSOCIATION.set(session, openIdAssociation);

                throw new SsoRedirectException(event, openIdAssociation.getRedirectUrl());
            } else {
                String redirectUrl = buildRedirectUrl(event.credentials, context.getName());
                String associationIdentity = associations.verify(redirectUrl, event.credentials.getParameterMap(), association);
                event.username = descriptor.getUsernameConversionType().applyTo(associationIdentity);
                event.accountId = event.username;
                event.accountTemplate = this.descriptor.getAccountTemplate();
                event.logoutUrl = this.descriptor.getSignOutUrl();
            }
        } catch (SsoRedirectException e) {
            throw e;
        } catch (Exception e) {
            logError(e);
            throw new EventListenerException(event, e);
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
        context.attach(this, SsoLoginOptionsEvent.class);
        context.attach(this, SsoAuthenticationEvent.class);
    }

    protected void detachListeners() {
        context.detach(this, SsoLoginOptionsEvent.class);
        context.detach(this, SsoAuthenticationEvent.class);
    }

    private String buildCallbackUrl(SsoCredentials credentials, String contextName) throws Exception {
        URL url = credentials.getRequestUrl();
        return (new URL(url.getProtocol(), url.getHost(), url.getPort(), String.format(strings[0], contextName))).toURI().normalize().toString();
    }

    private String buildRedirectUrl(SsoCredentials ssoCredentials, String contextName) throws Exception {
        String baseUrl = buildCallbackUrl(ssoCredentials, contextName);
        String query = ssoCredentials.getQueryString();

        try {
            return StringUtils.isNotEmpty(query) ? baseUrl + "" + query : baseUrl;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void logError(Exception e) {
        if(log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, strings[3], e);
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    // Decodes length-prefixed, XOR-masked entries from data into target starting at index; returns the next free index.
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    static {
        String[] decoded = new String[4];
        int count = decode("", '\r', 98, decoded, 0);
        decode("", '5', 118, decoded, count);
        strings = decoded;
    }

}
