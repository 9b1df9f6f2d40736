package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.filetransfer.NamedOperation;
import com.elrorio.inet.filetransfer.NonSsoLoginCheckEvent;
import com.elrorio.inet.filetransfer.ServiceEventHandler;
import com.elrorio.inet.filetransfer.ServiceEventListener;
import com.elrorio.inet.filetransfer.SsoAuthenticationRequest;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdConnectAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.service.AbstractService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpSession;

public class OpenIdConnectAuthenticationService extends AbstractService<EventBus> implements SsoAuthenticationProvider, ServiceEventHandler, ServiceEventListener {

    private final static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private final OpenIdConnectAuthenticationServiceDescriptor descriptor;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[12];
        int count = unpackStrings("", '!', 57, strings, 0);
        unpackStrings("", '\r', 63, strings, count);
        STRINGS = strings;
    }

    public OpenIdConnectAuthenticationService(OpenIdConnectAuthenticationServiceDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        this.logger = Logger.getLogger(STRINGS[5]);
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
            String redirectUrl = buildRedirectUrl(event.credentials, config.getServletPath());
            String state = (String) StateSessionKey.STATE.of(session);
            if(state == null) {
                state = generateState();
                StateSessionKey.STATE.set(session, state);
                String requestParameters = String.format(
                        STRINGS[9],
                        descriptor.getClientId(),
                        redirectUrl,
                        state);

                URL url = new URL(descriptor.getSignInUrl() + requestParameters);
                // Rebuild through URI so that illegal characters such as spaces are percent-encoded
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                throw new NamedOperation(event, uri.toASCIIString());
            } else {
                String requestState = event.credentials.getParameter(STRINGS[8]);
                verifyState(state, requestState);
                String verificationCode = event.credentials.getParameter(STRINGS[3]);
                TokenResponse tokenResponse = exchangeCodeForToken(verificationCode, redirectUrl);
                event.username = descriptor.getUsernameConversionType().convert(tokenResponse.username);
                event.accountTemplate = descriptor.getAccountTemplate();
                event.signOutUrl = "";
            }
        } catch (NamedOperation e) {
            throw e;
        } catch (Exception e) {
            logError(e);
            StateSessionKey.STATE.clear(event.credentials.getSession());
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
        context.subscribe(this,
                NonSsoLoginCheckEvent.class);
        context.subscribe(this,
                SsoAuthenticationRequest.class);
    }

    protected void unregisterListeners() {
        context.unsubscribe(this,
                NonSsoLoginCheckEvent.class);
        context.unsubscribe(this,
                SsoAuthenticationRequest.class);
    }

    @SuppressWarnings("squid:S2095")
    private String buildRedirectUrl(SsoCredentials credentials, String servletUrl) throws Exception {
        URL url = credentials.getRequestUrl();
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), String.format(STRINGS[10], servletUrl)).toString();
    }

    private String generateState() {
        return UUID.randomUUID().toString().replace("", "");
    }

    private void verifyState(String sourceState, String state) throws Exception {
        if (!sourceState.equals(state)) {
            throw new Exception(STRINGS[1]);
        }
    }

    private TokenResponse exchangeCodeForToken(String code, String redirectUri) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = openTokenConnection(STRINGS[6], descriptor.getTokenVerificationUrl());
            connection.setRequestProperty(STRINGS[11], STRINGS[0]);
            String parameters = String.format(
                    STRINGS[2],
                    descriptor.getClientId(),
                    descriptor.getClientSecret(),
                    code,
                    URLEncoder.encode(redirectUri, StandardCharsets.UTF_8.name())
            );
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(parameters.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            checkResponseCode(connection);
            return TokenResponseParser.parse(connection.getInputStream());
        } finally {
            StreamUtils.closeQuietly(connection);
        }
    }

    protected HttpURLConnection openTokenConnection(String method, String tokenVerificationUrl) throws Exception {
        URL url = new URL(tokenVerificationUrl);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setHostnameVerifier(hostnameVerifier);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        return connection;
    }

    private void checkResponseCode(HttpURLConnection connection) throws Exception {
        if (connection.getResponseCode() > 299) {
            throw new Exception(String.format(
                    STRINGS[4],
                    connection.getResponseCode()
            ));
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[7], e);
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
                        mask = 53;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 127;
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
