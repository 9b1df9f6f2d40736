package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.FormEncoder;
import com.elrorio.inet.mft.NonSsoLoginCheckEvent;
import com.elrorio.inet.mft.NonSsoLoginCheckListener;
import com.elrorio.inet.mft.SsoAuthenticationEvent;
import com.elrorio.inet.mft.SsoAuthenticationListener;
import com.elrorio.inet.mft.SsoRedirectException;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdConnectAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpSession;

public class OpenIdConnectAuthenticationService extends AbstractService<EventContext> implements SsoAuthenticationService, NonSsoLoginCheckListener, SsoAuthenticationListener {

    private final OpenIdConnectAuthenticationServiceDescriptor descriptor;
    private final Logger logger;
    private static final String[] strings;

    static {
        String[] decoded = new String[17];
        int count = decode("", '$', 13, decoded, 0);
        decode("", '\u0012', 12, decoded, count);
        strings = decoded;
    }

    public OpenIdConnectAuthenticationService(OpenIdConnectAuthenticationServiceDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        this.logger = Logger.getLogger(strings[13]);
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
        AuthenticationException.getGuards();
        try {
            HttpSession session = event.credentials.getSession();
            String redirectUri = buildRequestUrl(event.credentials, context.getName());

            String sessionState = (String) OpenIdConnectSessionAttribute.STATE.of(session);
            if (sessionState == null) {
                String state = generateState();
                OpenIdConnectSessionAttribute.STATE.set(session, state);
                String authorizeUrl = String.format(strings[6],
                        descriptor.getClientId(), redirectUri, state);

                URL tokenBaseUrl = new URL(descriptor.getSignInUrl() + authorizeUrl);
                URI uri = new URI(tokenBaseUrl.getProtocol(), tokenBaseUrl.getUserInfo(),
                        tokenBaseUrl.getHost(), tokenBaseUrl.getPort(), tokenBaseUrl.getPath(),
                        tokenBaseUrl.getQuery(), tokenBaseUrl.getRef());
                throw new SsoRedirectException(event, uri.toASCIIString());
            } else {
                String requestState = event.credentials.getParameter(strings[2]);
                verifyState(sessionState, requestState);
                String code = event.credentials.getParameter(strings[8]);
                TokenResponse tokenResponse = exchangeCodeForToken(code, redirectUri);
                event.username = descriptor.getUsernameConversionType().applyTo(tokenResponse.username);
                event.accountTemplate = descriptor.getAccountTemplate();
                event.signOutUrl = "";
            }
        } catch (SsoRedirectException e) {
            throw e;
        } catch (Exception e) {
            logFailure(e);
            OpenIdConnectSessionAttribute.STATE.clear(event.credentials.getSession());
            throw new EventException(event, e);
        }
        if (Parameters.getGuardLevel() == 0) {
            AuthenticationException.setGuards(new String[4]);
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
                String.format(strings[16], contextName)).toURI().normalize().toString();
    }

    private String generateState() {
        return UUID.randomUUID().toString().replace("", "");
    }

    private void verifyState(String sessionState, String requestState) throws Exception {
        if(!sessionState.equals(requestState)) {
            throw new Exception(strings[0]);
        }
    }

    private TokenResponse exchangeCodeForToken(String code, String redirectUrl) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = createConnection(strings[14], descriptor.getTokenVerificationUrl());
            connection.setRequestProperty(strings[11], strings[12]);

            Map<String, String> params = new LinkedHashMap<>();
            params.put(strings[7], strings[15]);
            params.put(strings[3], descriptor.getClientId());
            params.put(strings[10], descriptor.getClientSecret());
            params.put(strings[5], code);
            params.put(strings[1], redirectUrl);
            byte[] postData = FormEncoder.encode(params).getBytes(StandardCharsets.UTF_8);

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(postData);
            outputStream.flush();

            checkResponse(connection);

            InputStream inputStream = connection.getInputStream();
            return TokenResponseParser.parse(inputStream);
        } finally {
            IoUtils.closeQuietly(connection);
        }

    }

    protected HttpURLConnection createConnection(String method, String url) throws Exception {
        URL urlObj = new URL(url);
        HttpsURLConnection connection = (HttpsURLConnection) urlObj.openConnection();
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        return connection;
    }

    private void checkResponse(HttpURLConnection connection) throws Exception {
        if(connection.getResponseCode() > 299){
            throw new Exception(String.format(strings[4], connection.getResponseCode()));
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[9], e);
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
                        mask = 30;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 31;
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
