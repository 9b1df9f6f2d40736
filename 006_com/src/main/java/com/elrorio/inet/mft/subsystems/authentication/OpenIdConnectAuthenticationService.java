package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.FormEncoder;
import com.elrorio.inet.mft.DetailedException;
import com.elrorio.inet.mft.NonSsoLoginEvent;
import com.elrorio.inet.mft.SsoConfigurable;
import com.elrorio.inet.mft.SsoEventListener;
import com.elrorio.inet.mft.SsoLoginEvent;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdConnectAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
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

public class OpenIdConnectAuthenticationService extends AbstractService<EventContext> implements SsoAuthenticationService, SsoConfigurable, SsoEventListener {

    private final OpenIdConnectAuthenticationServiceDescriptor descriptor;
    private final Logger logger;
    private static final String[] STRINGS;

    // String table, stored encoded as length-prefixed chunks
    static {
        String[] strings = new String[17];
        int count = decodeChunks("", 5, 115, strings, 0);
        decodeChunks("", 78, 51, strings, count);
        STRINGS = strings;
    }

    public OpenIdConnectAuthenticationService(OpenIdConnectAuthenticationServiceDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        logger = Logger.getLogger(STRINGS[13]);
    }

    @Override
    public UserSsoAuthenticationServiceConfiguration getConfiguration() {
        return descriptor;
    }

    @Override
    public void populate(NonSsoLoginEvent event, EventContext context) {
        event.allowed = descriptor.isNonSsoLoginAllowed();
    }

    @Override
    public void handleLogin(SsoLoginEvent event, EventContext context) throws EventException {
        try {
            HttpSession session = event.request.getSession();
            String redirectUrl = buildRedirectUrl(event.request, context.getName());
            String state = OpenIdStateStore.STATE.of(session);
            if (state == null) {
                state = generateState();
                OpenIdStateStore.STATE.set(session, state);
                String path = String.format(STRINGS[15], descriptor.getClientId(), redirectUrl, state);
                URL url = new URL(descriptor.getSignInUrl() + path);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                throw new DetailedException(event, uri.toASCIIString());
            } else {
                verifyState(state, event.request.getParameter(STRINGS[0]));
            }

            String code = event.request.getParameter(STRINGS[14]);

            AuthenticationConfig authenticationConfig = exchangeCodeForTokens(code, redirectUrl);
            event.username = descriptor.getUsernameConversionType().applyTo(authenticationConfig.username);
            event.principal = authenticationConfig.email != null ? descriptor.getUsernameConversionType().applyTo(authenticationConfig.email) : event.username;
            event.role = authenticationConfig.role;
            event.accountTemplate = descriptor.getAccountTemplate();
            event.signOutUrl = "";
        } catch (DetailedException exception) {
            throw exception;
        } catch (Exception exception) {
            logError(exception);
            OpenIdStateStore.STATE.clear(event.request.getSession());
            throw new EventException(event, exception);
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
        context.attach(this, SsoLoginEvent.class);
    }

    protected void detachListeners() {
        context.detach(this, NonSsoLoginEvent.class);
        context.detach(this, SsoLoginEvent.class);
    }

    private String buildRedirectUrl(SsoCredentials credentials, String contextName) throws Exception {
        try {
            if (TextUtil.isNotBlank(descriptor.getRedirectionUrl())) {
                return new URL(descriptor.getRedirectionUrl()).toURI().normalize().toString();
            }
        } catch (Exception exception) {
            throw wrapException(exception);
        }
        URL requestUrl = credentials.getRequestUrl();
        return new URL(requestUrl.getProtocol(), requestUrl.getHost(), requestUrl.getPort(), String.format(STRINGS[4], contextName))
                .toURI()
                .normalize()
                .toString();
    }

    private String generateState() {
        return UUID.randomUUID().toString().replace("", "");
    }

    private void verifyState(String state, String stateFromIdp) throws Exception {
        try {
            if (!state.equals(stateFromIdp)) {
                throw new Exception(STRINGS[11]);
            }
        } catch (Exception exception) {
            throw wrapException(exception);
        }
    }

    private AuthenticationConfig exchangeCodeForTokens(String ac, String redirectUrl) throws Exception {
        HttpURLConnection conn = null;
        try {
            conn = openTokenConnection(STRINGS[5], descriptor.getTokenVerificationUrl());
            conn.setRequestProperty(STRINGS[2], STRINGS[10]);
            Map<String, String> data = new LinkedHashMap<>();
            data.put(STRINGS[8], STRINGS[16]);
            data.put(STRINGS[3], descriptor.getClientId());
            data.put(STRINGS[1], descriptor.getClientSecret());
            data.put(STRINGS[12], ac);
            data.put(STRINGS[6], redirectUrl);
            byte[] dataStream = FormEncoder.encode(data).getBytes(StandardCharsets.UTF_8);
            OutputStream os = conn.getOutputStream();
            os.write(dataStream);
            os.flush();

            checkResponseCode(conn);

            return ServiceConfigReader.parse(conn.getInputStream());
        } finally {
            StreamUtils.closeQuietly(conn);
        }
    }

    protected HttpURLConnection openTokenConnection(String method, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        return connection;
    }

    private void checkResponseCode(HttpURLConnection conn) throws Exception {
        try {
            if (conn.getResponseCode() > 299) {
                throw new Exception(String.format(STRINGS[9], conn.getResponseCode()));
            }
        } catch (Exception exception) {
            throw wrapException(exception);
        }
    }

    private void logError(Exception exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[7], exception);
        }
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    // Decodes chunks that follow one another, each after the first preceded by its length
    private static int decodeChunks(String data, int firstLength, int key, String[] target, int count) {
        int[] table = {92, 48, 88, 90, 120, 69, 33};
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ table[index % 7];
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

}
