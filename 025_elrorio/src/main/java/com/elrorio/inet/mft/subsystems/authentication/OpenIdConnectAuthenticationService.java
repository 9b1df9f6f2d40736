package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.QueryStringEncoder;
import com.elrorio.inet.mft.SsoAuthenticationEvent;
import com.elrorio.inet.mft.SsoEventListener;
import com.elrorio.inet.mft.NonSsoLoginEvent;
import com.elrorio.inet.mft.SsoEventSource;
import com.elrorio.inet.mft.SsoRedirectException;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdConnectAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpSession;

public class OpenIdConnectAuthenticationService extends AbstractService<EventContext>
        implements SsoAuthenticationProvider, SsoEventSource, SsoEventListener {

    private static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = 'N';
        int key = 86;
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
                        mask = 119;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 7;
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
            chunkLength = '4';
            position = -1;
            key = 47;
            lastPart = true;
        }
        strings = decoded;
    }

    private final OpenIdConnectAuthenticationServiceDescriptor descriptor;
    private final Logger log;

    public OpenIdConnectAuthenticationService(OpenIdConnectAuthenticationServiceDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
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
    public void handleLogin(SsoAuthenticationEvent event, EventContext ctx) throws EventException {
        int checkValue = AuthenticationException.getCheckValue();
        try {
            HttpSession session = event.credentials.getSession();
            String redirectUri = buildRequestUrl(event.credentials, ctx.getName());
            String stateString = (String) OpenIdConnectSessionAttribute.STATE.of(session); //state stored in the session

            if (stateString == null) {
                stateString = generateState();
                OpenIdConnectSessionAttribute.STATE.set(session, stateString);

                String request = String.format(strings[0], descriptor.getClientId(), redirectUri,
                        stateString);

                URL url = new URL(descriptor.getSignInUrl() + request);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                        url.getPath(), url.getQuery(), url.getRef());

                throw new SsoRedirectException(event, uri.toASCIIString());
            } else {
                verifyState(stateString, event.credentials.getParameter(strings[2]));
                TokenResponse tokenResponse = exchangeCodeForToken(event.credentials.getParameter(strings[4]), redirectUri);
                event.username = descriptor.getUsernameConversionType().convert(tokenResponse.username);
                event.accountTemplate = descriptor.getAccountTemplate();
                event.signOutUrl = "";
            }
        } catch (SsoRedirectException e) { //redirect signal, not a failure
            throw e;
        } catch (Exception e) {
            logFailure(e);
            OpenIdConnectSessionAttribute.STATE.clear(event.credentials.getSession());
            throw new EventException(event, e);
        }
        if (Parameters.getCheckMarker() != null) {
            checkValue++;
            AuthenticationException.setCheckValue(checkValue);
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
                requestUrl.getPort(), String.format(strings[16], role)).toString();
    }

    private String generateState() {
        return UUID.randomUUID().toString().replace("", "");
    }

    private void verifyState(String stateString, String oauthState) throws Exception {
        try {
            if (!stateString.equals(oauthState)) {
                throw new Exception(strings[13]);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private TokenResponse exchangeCodeForToken(String code, String redirectUri) throws Exception {
        HttpURLConnection conn = null;
        try {
            conn = openTokenConnection(strings[1], descriptor.getTokenVerificationUrl());
            conn.setRequestProperty(strings[8], strings[7]);

            Map<String, String> params = new LinkedHashMap<>();
            params.put(strings[6], strings[11]);
            params.put(strings[10], descriptor.getClientId());
            params.put(strings[5], descriptor.getClientSecret());
            params.put(strings[12], code);
            params.put(strings[9], redirectUri);

            byte[] payload = QueryStringEncoder.encodeQuery(params).getBytes(StandardCharsets.UTF_8);
            OutputStream os = conn.getOutputStream();
            os.write(payload);
            os.flush();

            checkResponseCode(conn);

            return TokenResponseParser.parse(conn.getInputStream());
        } finally {
            StreamUtils.closeQuietly(conn);
        }
    }

    protected HttpURLConnection openTokenConnection(String method, String requestUrl) throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(requestUrl).openConnection();
        conn.setHostnameVerifier(hostnameVerifier);
        conn.setRequestMethod(method);
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        return conn;
    }

    private void checkResponseCode(HttpURLConnection conn) throws Exception {
        try {
            if (conn.getResponseCode() > 299) {
                throw new Exception(String.format(strings[14], conn.getResponseCode()));
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private void logFailure(Exception e) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, strings[15], e);
        }
    }
}
