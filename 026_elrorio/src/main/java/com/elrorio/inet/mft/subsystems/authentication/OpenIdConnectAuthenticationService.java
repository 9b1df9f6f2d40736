package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.FormUrlEncoder;
import com.elrorio.inet.filetransfer.SsoAuthenticationEvent;
import com.elrorio.inet.filetransfer.SsoAuthenticationListener;
import com.elrorio.inet.filetransfer.SsoLoginOptionsEvent;
import com.elrorio.inet.filetransfer.SsoLoginOptionsListener;
import com.elrorio.inet.filetransfer.SsoRedirectException;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdConnectAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventListenerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.service.AbstractService;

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

import javax.servlet.http.HttpSession;

public class OpenIdConnectAuthenticationService extends AbstractService<EventContext>
        implements SsoAuthenticationService, SsoLoginOptionsListener, SsoAuthenticationListener {

    private static final String[] strings;
    private final OpenIdConnectAuthenticationServiceDescriptor descriptor;
    private final Logger log;

    public OpenIdConnectAuthenticationService(OpenIdConnectAuthenticationServiceDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        this.log = Logger.getLogger(strings[1]);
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
        AuthenticationException.checkMarker();
        try {
            SsoCredentials ssoCredentials = event.credentials;
            final HttpSession session = ssoCredentials.getSession();
            String callbackUrl = buildCallbackUrl(ssoCredentials, context.getName());
            String state = (String) OpenIdConnectSessionAttribute.STATE.of(session);
            if (state == null) {
                state = generateState();
                OpenIdConnectSessionAttribute.STATE.set(session, state);
                throw new SsoRedirectException(event, prepareAuthUrl(state, callbackUrl));
            } else {
                verifyState(state, event.credentials.getParameter(strings[9]));
                OpenIdConnectUserInfo userinfo = exchangeCodeForToken(event.credentials.getParameter(strings[11]), callbackUrl);
                event.username = descriptor.getUsernameConversionType().applyTo(userinfo.username);
                event.accountId = (userinfo.accountId != null ? descriptor.getUsernameConversionType().applyTo(userinfo.accountId) : event.username);
                event.groups = userinfo.groups;
                event.accountTemplate = this.descriptor.getAccountTemplate();
                event.logoutUrl = "";
            }
        } catch (SsoRedirectException e) {
            throw e;
        } catch (Exception e) {
            logError(e);
            OpenIdConnectSessionAttribute.STATE.clear(event.credentials.getSession());
            throw new EventListenerException(event, e);
        }
        if (Parameters.getMarker() == null) {
            AuthenticationException.setMarker(new Parameters[4]);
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

    private String buildCallbackUrl(SsoCredentials ssoCredentials, String contextName) throws Exception {
        URL url = ssoCredentials.getRequestUrl();
        return (new URL(url.getProtocol(), url.getHost(), url.getPort(), String.format(strings[3], contextName))).toURI().normalize().toString();
    }

    private String generateState() {
        return UUID.randomUUID().toString().replace("", "");
    }

    private String prepareAuthUrl(String state, String rediectionUri) throws Exception {
        String params = String.format(strings[0], descriptor.getClientId(), rediectionUri, state);
        URL url = new URL(descriptor.getSignInUrl() + params);
        return (new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef())).toASCIIString();
    }

    private void verifyState(String expected, String actual) throws Exception {
        try {
            if (!expected.equals(actual)) {
                throw new Exception(strings[10]);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private OpenIdConnectUserInfo exchangeCodeForToken(String responseCode, String redirectUri) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(strings[13], descriptor.getTokenVerificationUrl());
            connection.setRequestProperty(strings[6], strings[8]);

            Map<String, String> params = new LinkedHashMap<>();
            params.put(strings[4], strings[2]);
            params.put(strings[15], descriptor.getClientId());
            params.put(strings[5], descriptor.getClientSecret());
            params.put(strings[14], responseCode);
            params.put(strings[16], redirectUri);

            String data = FormUrlEncoder.encode(params);

            byte[] body = data.getBytes(StandardCharsets.UTF_8);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body);
            outputStream.flush();

            checkResponse(connection);
            return OpenIdConnectUserInfoParser.parse(connection.getInputStream());
        } finally {
            StreamCloser.closeQuietly(connection);
        }
    }

    protected HttpURLConnection openConnection(String method, String urlStr) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)(new URL(urlStr)).openConnection();

        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        return connection;
    }

    private void checkResponse(HttpURLConnection connection) throws Exception {
        try {
            if (connection.getResponseCode() > 299) {
                throw new Exception(String.format(strings[7], connection.getResponseCode()));
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void logError(Exception e) {
        if(log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, strings[12], e);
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
                        mask = 82;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 72;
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
        String[] decoded = new String[17];
        int count = decode("", 'N', 57, decoded, 0);
        decode("", '\t', 43, decoded, count);
        strings = decoded;
    }

}
