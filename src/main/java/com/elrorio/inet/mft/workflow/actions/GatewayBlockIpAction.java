/*
 * Blocks a client connection on a remote gateway as a workflow action, by calling the gateway's
 * HTTP or HTTPS JSON API. execute calls init to build the Jackson mapper, then login to post the
 * credentials and keep a session value from a response header. It then calls blockIp to request
 * the block and read back the blocked host, and calls logout in a finally block. Every request is
 * built by connectionFor, which forms the URL from host, port and sslRequired, sets fixed headers
 * and attaches the stored sessionId once there is one. The setters must supply the configuration
 * before execute runs.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class GatewayBlockIpAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected static final HostnameVerifier HOSTNAME_VERIFIER;
    protected static final String LOGIN_URI;
    protected static final String LOGOUT_URI;
    protected static final String BLOCK_IP_URI;
    protected static final String PERMANENT_BLOCK_IP_URI;

    /**
     * Milliseconds per minute: blockIp multiplies blockPeriod by it, so a period of 5 is sent as
     * 300000.
     */
    protected static final long TIME_FACTOR = 1000L * 60L;

    protected String host;
    protected int port;
    protected boolean sslRequired;
    protected String username;
    protected String password;
    protected String clientIp;
    protected int clientPort;
    protected String serverIp;
    protected int serverPort;
    /**
     * A value above zero selects the request that carries a period; zero or a negative value
     * selects the request without one.
     */
    protected long blockPeriod;
    protected ObjectMapper mapper;
    /**
     * Stays null until a login passes its status check, then rides on every later request built by
     * connectionFor, including logout.
     */
    protected String sessionId;
    private static final String[] strings;

    public GatewayBlockIpAction() {
        // The action name handed to AbstractAction comes from the decoded string table built in
        // the static initializer.
        super(strings[27]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[31];
    }


    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setBlockPeriod(long blockPeriod) {
        this.blockPeriod = blockPeriod;
    }

    @Override
    protected void execute() throws Exception {
        init();
        login();
        try {
            setResultMessage(blockIp());
        } finally {
            logout();
        }
    }

    private void init() {
        // A fresh mapper is built on each execution; it must exist before login serializes the
        // credentials. Ignoring unknown properties lets the response object carry fields that
        // TransportAddress lacks.
        mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.enableDefaultTyping(ObjectMapper.DefaultTyping.OBJECT_AND_NON_CONCRETE, JsonTypeInfo.As.PROPERTY);
    }

    protected void login() throws Exception {
        HttpURLConnection connection = null;

        try {
            connection = connectionFor(strings[2], strings[20]);
            // The credentials go out as a JSON body. The session value is read only after the
            // status check passes, so a rejected login leaves sessionId as it was.
            send(mapper.writeValueAsBytes(new AuthenticationCredentials(username, password)), connection);
            assertRequestSucceeded(connection);
            initSessionId(connection);
        } finally {
            StreamUtils.closeQuietly(connection);
        }
    }

    protected void logout() {
        HttpURLConnection connection = null;

        try {
            connection = connectionFor(strings[2], strings[19]);
            setSessionId(connection);
            // Even an empty body goes through send, which declares a content length of zero.
            send(new byte[0], connection);
            assertRequestSucceeded(connection);
        } catch(Exception e) {
            // ignored
        } finally {
            StreamUtils.closeQuietly(connection);
        }

    }

    protected String blockIp() throws Exception {
        HttpURLConnection connection = null;

        try {
            String uri;
            // For example, blockPeriod 5 fills the timed format with 300000 as its last argument,
            // while blockPeriod 0 uses the four-argument format.
            if (blockPeriod > 0) {
                uri = String.format(strings[28], clientIp, clientPort, serverIp, serverPort, (blockPeriod * TIME_FACTOR));
            } else {
                uri = String.format(strings[25], clientIp, clientPort, serverIp, serverPort);
            }
            // No body is written here, so assertRequestSucceeded is the call that triggers the
            // request.
            connection = connectionFor(strings[3], uri);
            assertRequestSucceeded(connection);
            // The response is parsed as a TransportAddress and only its host is kept;
            // setResultMessage then puts that host into the result text.
            return mapper.readValue(connection.getInputStream(), TransportAddress.class).getHost();
        } finally {
            StreamUtils.closeQuietly(connection);
        }
    }

    protected void setResultMessage(String blockedClientHost) {
        resultMessage = String.format(strings[14], blockedClientHost);
    }

    private void send(byte[] bytes, HttpURLConnection connection) throws Exception {
        // This must come before getOutputStream, because streaming mode cannot change once the
        // connection is open. It also fixes the content length to the exact byte count.
        connection.setFixedLengthStreamingMode(bytes.length);

        OutputStream outputStream = connection.getOutputStream();

        try {
            outputStream.write(bytes);
            outputStream.flush();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    private void assertRequestSucceeded(HttpURLConnection connection) throws Exception {
        try {
            // getResponseCode sends the request if it has not yet been sent. Any code up to 299
            // passes, while a 404, for example, raises an exception that carries the server's
            // message and the code.
            int responseCode = connection.getResponseCode();
            if (responseCode > 299) {
                String responseMessage = connection.getResponseMessage();
                throw new Exception(String.format(strings[29], responseMessage, responseCode));
            }
        } catch(Exception e) {
            throw unwrapException(e);
        }
    }

    protected HttpURLConnection connectionFor(String method, String uri) throws Exception {
        try {
            // sslRequired chooses between two protocol names from the table, and that choice
            // decides whether openConnection returns an HTTPS connection.
            String protocol = sslRequired ? strings[32] : strings[33];
            HttpURLConnection connection = (HttpURLConnection) new URL(protocol, host, port, uri).openConnection();

            // Only HTTPS connections get the verifier and the socket factory from
            // SslContextFactory's default context.
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                httpsConnection.setHostnameVerifier(HOSTNAME_VERIFIER);
                httpsConnection.setSSLSocketFactory(SslContextFactory.defaultContext().getSocketFactory());
            }

            connection.setRequestMethod(method);
            connection.setRequestProperty(strings[4], strings[17]);
            connection.setRequestProperty(strings[26], strings[7]);
            connection.setRequestProperty(strings[0], strings[1]);
            connection.setUseCaches(false);
            // Output is enabled on every connection, including the blockIp request, which writes
            // nothing.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Attaching the session header here authenticates blockIp and logout without any extra
            // step in those methods.
            setSessionId(connection);

            return connection;
        } catch(Exception e) {
            throw unwrapException(e);
        }
    }

    private void initSessionId(HttpURLConnection connection) {
        // Reads the session value from a named response header after login succeeds, and stores it
        // in sessionId for all later requests.
        String sessionCookie = connection.getHeaderField(strings[15]);

        sessionId = new Scanner(sessionCookie).useDelimiter("").next();
    }

    private void setSessionId(HttpURLConnection connection) {
        if (sessionId != null)
            connection.setRequestProperty(strings[9], sessionId);
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    /**
     * The login body: the mapper serializes it through its public getters.
     */
    private static class AuthenticationCredentials {

        private String username;
        private String password;

        private AuthenticationCredentials(String username, String password) {
            this.username = username;
            this.password = password;
        }

        /**
         * The no-argument constructor gives the mapper a way to instantiate the class when
         * reading.
         */
        private AuthenticationCredentials() {
            this("", "");
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    static {
        // Decodes the string table: each chunk is XOR-ed with a pass key and a 7-entry rotating mask
        String[] decoded = new String[35];
        int index = 0;
        String data = "";
        int len = data.length();
        char factor = '\f';
        int offset = -1;
        int key = 59;
        boolean lastPass = false;
        while (true) {
            // Each pass begins with a chunk whose length is held in factor. Every later chunk's
            // length is the character stored just before it, which the pre-increment of offset
            // skips over.
            String nextChunk = data.substring(++offset, offset + factor);
            char[] chars = nextChunk.toCharArray();
            int i = 0;
            do {
                int shift;
                switch (i % 7) {
                    case 0:
                        shift = 65;
                        break;
                    case 1:
                        shift = 99;
                        break;
                    case 2:
                        shift = 21;
                        break;
                    case 3:
                        shift = 29;
                        break;
                    case 4:
                        shift = 116;
                        break;
                    case 5:
                        shift = 15;
                        break;
                    default:
                        shift = 47;
                        break;
                }
                // Each position uses the pass key XOR-ed with the rotating value, so positions 0
                // and 7 share key ^ 65.
                chars[i] = (char) (chars[i] ^ (key ^ shift));
                i++;
            } while (i < chars.length);
            // The results are interned and stored in order, and the instance code reads them back
            // by index.
            decoded[index++] = new String(chars).intern();
            // Adding factor moves offset onto the length character of the next chunk, if the data
            // has one.
            if ((offset += factor) < len) {
                factor = data.charAt(offset);
            } else if (!lastPass) {
                data = "";
                len = data.length();
                factor = 4;
                offset = -1;
                key = 77;
                lastPass = true;
            } else {
                break;
            }
        }
        strings = decoded;

        // These named constants are copied out of the table, but the request code indexes the
        // table directly.
        LOGOUT_URI = strings[13];
        PERMANENT_BLOCK_IP_URI = strings[23];
        DESCRIPTION = strings[6];
        BLOCK_IP_URI = strings[10];
        LOGIN_URI = strings[34];

        // Thirteen descriptors: ten for this action's settings, then the priority, error-message
        // and logging descriptors inherited from AbstractAction.
        PropertyDescriptor[] descriptors = new PropertyDescriptor[13];
        descriptors[0] = new PropertyDescriptor(strings[30], new StringField(), true, false);
        descriptors[1] = new PropertyDescriptor(strings[12], new IntegerField(20881, 1, 65535, 1), true, false);
        descriptors[2] = new PropertyDescriptor(strings[24], new BooleanField(false), true, false);
        descriptors[3] = new PropertyDescriptor(strings[22], new StringField(), true, false);
        descriptors[4] = new PropertyDescriptor(strings[8], new PasswordField(), true, false);
        descriptors[5] = new PropertyDescriptor(strings[5], new StringField(), true, false);
        descriptors[6] = new PropertyDescriptor(strings[21], new IntegerField(1, 1, 65535, 1), true, false);
        descriptors[7] = new PropertyDescriptor(strings[16], new StringField(), true, false);
        descriptors[8] = new PropertyDescriptor(strings[11], new IntegerField(1, 1, 65535, 1), true, false);
        descriptors[9] = new PropertyDescriptor(strings[18], new IntegerField(1, 0, 10000, 1), true, false);
        descriptors[10] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[11] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[12] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;

        // The platform's default verifier is captured once at class load, and connectionFor
        // applies it to every HTTPS connection.
        HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
