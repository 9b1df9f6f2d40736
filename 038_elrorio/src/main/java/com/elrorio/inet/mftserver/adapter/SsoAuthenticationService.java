/*
 * Authenticates a user through a two-step redirect flow against an external sign-in service. On
 * the first call the HTTP session has no state value, so the method stores a random state. It then
 * builds a sign-in URL from the client id, the normalized request URL and that state, and throws
 * RedirectException to send the browser there. On the return call it checks a request parameter
 * against the stored state and posts a form with the client id, secret, received code and request
 * URL to the token verification URL. IdTokenParser turns the response into a user name, which the
 * configured UsernameConversionType maps; any failure is wrapped in OperationException.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.FormEncoder;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mft.operation.RedirectException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpSession;

public class SsoAuthenticationService implements AuthenticationService {

    // todo do we need timeout?
    // todo needs exception handling

    private final String signInUrl;
    private final String tokenVerificationUrl;
    private final String clientId;
    private final String clientSecret;
    private final UsernameConversionType usernameConversionType;

    /**
     * Set to true by the static initializer before the string table is filled; the static
     * accessors below only read or replace it.
     */
    private static boolean isInitialized;
    /**
     * Fifteen entries, filled by two unpack calls: the first starts at index 0 and returns the
     * next free index, and the second continues from there.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[15];
        int count = 0;
        setInitialized(true);
        count = unpack("", '\n', 121, strings, count);
        unpack("", '\u0012', 44, strings, count);
        STRINGS = strings;
    }

    public SsoAuthenticationService(String signInUrl, String tokenVerificationUrl, String clientId, String clientSecret, UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(signInUrl);
        this.signInUrl = signInUrl;
        Parameters.assertNotNull(tokenVerificationUrl);
        this.tokenVerificationUrl = tokenVerificationUrl;

        Parameters.assertNotNull(clientId);
        this.clientId = clientId;
        Parameters.assertNotNull(clientSecret);
        this.clientSecret = clientSecret;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    // todo logging
    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        try {
            SsoCredentials ssoCredentials = (SsoCredentials) credentials;
            HttpSession session = ssoCredentials.getSession();
            String requestUrl = normalizedRequestUrl(ssoCredentials);

            // A null state means this session has not yet been sent to the sign-in service, so
            // step 1 runs.
            String state = (String) SsoSessionAttribute.STATE.of(session);

            // step 1
            if (state == null) {
                state = newState();
                SsoSessionAttribute.STATE.set(session, state);
                // STRINGS[7] is formatted with clientId, requestUrl and state, and the result is
                // appended to signInUrl.
                String s = String.format(STRINGS[7], clientId, requestUrl, state);
                URL url = new URL(signInUrl + s);
                // Rebuilding through the multi-argument URI constructor percent-encodes illegal
                // characters in the path and query, and toASCIIString also encodes non-ASCII
                // characters, before the redirect target is handed out.
                throw new RedirectException(new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toASCIIString());
            }

            // step 2
            verifyState(state, ssoCredentials.getParameter(STRINGS[6]));
            SsoUserInfo userInfo = requestToken(ssoCredentials.getParameter(STRINGS[12]), requestUrl);

            return new AuthenticationResult(usernameConversionType.applyTo(userInfo.name));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private String normalizedRequestUrl(SsoCredentials credentials) throws Exception {
        URL url = credentials.getRequestUrl();
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), STRINGS[1])
                .toURI().normalize().toString();
    }

    private String newState() {
        return UUID.randomUUID().toString().replace("", "");
    }

    private void verifyState(String expected, String actual) throws Exception {
        if (!expected.equals(actual)) {
            throw new Exception(STRINGS[10]);
        }
    }

    /**
     * Posts the form fields in insertion order, because a LinkedHashMap is used. The connection is
     * released in finally after IdTokenParser has read the response, whether parsing succeeds or
     * throws.
     */
    private SsoUserInfo requestToken(String authCode, String requestUrl) throws Exception {
        HttpURLConnection connection = null;
        try {
            // STRINGS[8] is passed as the HTTP request method, and the next line sets one request
            // property.
            connection = openConnection3(STRINGS[8], tokenVerificationUrl);
            connection.setRequestProperty(STRINGS[2], STRINGS[4]);

            Map<Object, Object> request = new LinkedHashMap<>();
            request.put(STRINGS[0], STRINGS[13]);
            request.put(STRINGS[14], clientId);
            request.put(STRINGS[11], clientSecret);
            request.put(STRINGS[5], authCode);
            request.put(STRINGS[9], requestUrl);

            // The map is encoded by FormEncoder and written as UTF-8 bytes; the response code is
            // checked only after the body has been flushed.
            byte[] out = FormEncoder.encode(request).getBytes(StandardCharsets.UTF_8);
            OutputStream stream = connection.getOutputStream();
            stream.write(out);
            stream.flush();

            checkResponseCode(connection);
            return IdTokenParser.parseUserInfo(connection.getInputStream());
        } finally {
            IoUtils.closeQuietly(connection);
        }
    }

    /**
     * Protected so a subclass can supply its own connection; the cast requires a URL that opens an
     * HttpsURLConnection, otherwise it throws ClassCastException.
     */
    protected HttpURLConnection openConnection3(String method, String urlString) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(urlString).openConnection();
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        return connection;
    }

    private void checkResponseCode(HttpURLConnection connection) throws Exception {
        // Any status of 300 or higher counts as failure, and the status is formatted into the
        // message with STRINGS[3].
        if (connection.getResponseCode() > 299) {
            throw new Exception(String.format(STRINGS[3], connection.getResponseCode()));
        }
    }

    public static void setInitialized(boolean initialized)
    {
        isInitialized = initialized;
    }

    public static boolean isInitialized()
    {
        return isInitialized;
    }

    public static boolean isNotInitialized()
    {
        return !isInitialized();
    }

    // XOR-decodes the length-prefixed parts of a packed string into the table
    private static int unpack(String packed, int firstLength, int key, String[] table, int count) {
        int partLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            // Each part is XORed with key combined with mask(index); the returned count lets a
            // second call append after the first.
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += partLength) >= packed.length()) {
                return count;
            }
            partLength = packed.charAt(position);
        }
    }

    /**
     * Per-position values for unpack, repeating every seven chars.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 94;
            case 1:
                return 120;
            case 2:
                return 62;
            case 3:
                return 113;
            case 4:
                return 81;
            case 5:
                return 46;
            default:
                return 66;
        }
    }
}
