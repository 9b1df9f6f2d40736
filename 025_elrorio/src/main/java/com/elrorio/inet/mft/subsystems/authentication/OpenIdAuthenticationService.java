package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.SsoAuthenticationEvent;
import com.elrorio.inet.mft.SsoEventListener;
import com.elrorio.inet.mft.NonSsoLoginEvent;
import com.elrorio.inet.mft.SsoEventSource;
import com.elrorio.inet.mft.SsoRedirectException;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.openid.OpenIdAssociation;
import com.elrorio.inet.openid.OpenIdAssociator;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.service.AbstractService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class OpenIdAuthenticationService extends AbstractService<EventContext> implements SsoAuthenticationProvider, SsoEventSource, SsoEventListener {
    private static final String decodedConstant;
    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int key = 14;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second block with its own key
            encoded = "";
            encodedLength = "".length();
            chunkLength = '5';
            position = -1;
            key = 51;
            lastPart = true;
        }
        strings = decoded;
        decodedConstant = strings[1];
    }

    private final OpenIdAuthenticationServiceDescriptor descriptor;
    private final OpenIdAssociator associator; //Associate requests and association handles
    
    private final Logger log;
    
    public OpenIdAuthenticationService(OpenIdAuthenticationServiceDescriptor descriptor, OpenIdAssociator associator) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        
        Parameters.assertNotNull(associator);
        this.associator = associator;
        
        this.log = Logger.getLogger(strings[3]);
    }
    
    @Override
    public UserSsoAuthenticationServiceConfiguration getConfiguration() {
        return descriptor;
    }
    
    @Override
    public void applyNonSsoLoginFlag(NonSsoLoginEvent nonSsoLoginEvent, EventContext ctx) {
        nonSsoLoginEvent.nonSsoLoginAllowed = descriptor.isNonSsoLoginAllowed();
    }

    @Override
    public void handleLogin(SsoAuthenticationEvent authenticationEvent, EventContext ctx) throws EventException {
        try {
            HttpSession session = authenticationEvent.credentials.getSession();
            OpenIdAssociation association = (OpenIdAssociation) OpenIdSessionAttribute.ASSOCIATION.of(session); //Retrieve user/session based Association
            
            if (association == null) { //No association yet: start one and redirect
                String returnToUrl = buildRequestUrl(authenticationEvent.credentials, ctx.getName());
                String identifierParam = getAuthParameter(authenticationEvent.credentials);
                
                //associate & get assoc handle 
                OpenIdAssociation newAssociation = associator.associate(returnToUrl, descriptor.getSignInUrl(), identifierParam);
                OpenIdSessionAttribute.ASSOCIATION.set(session, newAssociation);
                
                //trigger a login 
                throw new SsoRedirectException(authenticationEvent, newAssociation.getRedirectUrl());
            } else {
                //Process the response, and obtain username 
                String returnToUrlWithQuery = buildRequestUrlWithQuery(authenticationEvent.credentials, ctx.getName());
                String username = associator.verify(returnToUrlWithQuery, authenticationEvent.credentials.getParameterMap(), association);
                authenticationEvent.username = descriptor.getUsernameConversionType().convert(username);
            }
            authenticationEvent.accountTemplate = descriptor.getAccountTemplate();
            authenticationEvent.signOutUrl = descriptor.getSignOutUrl();
        } catch (SsoRedirectException e) { //redirect signal, not a failure
            throw e;
        } catch (Exception e) {
            logFailure(e);
            throw new EventException(authenticationEvent, e);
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
        context.attach(this, NonSsoLoginEvent.class);
        context.attach(this, SsoAuthenticationEvent.class);
    }

    protected void detachListeners() {
        context.detach(this, NonSsoLoginEvent.class);
        context.detach(this, SsoAuthenticationEvent.class);
    }

    private String buildRequestUrl(SsoCredentials credentials, String role) throws Exception {
        URL requestUrl = credentials.getRequestUrl();
        return new URL(requestUrl.getProtocol(), requestUrl.getHost(), 
                requestUrl.getPort(), String.format(strings[0], role)).toString();
    }

    private String getAuthParameter(SsoCredentials credentials) throws Exception {
        return credentials.getParameter(strings[4]);
    }

    private String buildRequestUrlWithQuery(SsoCredentials credentials, String role) throws Exception {
        String requestUrl = buildRequestUrl(credentials, role);
        String queryString = credentials.getQueryString();
        try {
            return StringUtils.isNotEmpty(queryString) ? requestUrl + "" + queryString : requestUrl;
        } catch (Exception e) {
            throw e;
        }
    }

    private void logFailure(Exception e) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, strings[2], e);
        }
    }
}
