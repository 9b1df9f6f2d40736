package com.elrorio.inet;

import static com.elrorio.util.Checks.checkNotNull;

import com.elrorio.inet.auth.Credentials;
import com.elrorio.inet.auth.CredentialsHandler;
import com.elrorio.inet.auth.UserAuthFailure;
import com.elrorio.inet.auth.UserAuthSuccess;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.util.net.connection.MessageConnection;

public abstract class AbstractClientAuthentication implements ClientAuthentication, CredentialsHandler {

    // decodes the packed string table
    static {
        setSessionId("");
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0015';
        int index = -1;
        int[] mask = {63, 115, 8, 97, 41, 37, 46};
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (40 ^ mask[pos % 7]));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        strings = decoded;
    }

    public AbstractClientAuthentication(MessageCodec.Factory codecFactory) {
        checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
    }

    public void applyCredentials(Credentials credentials, MessageConnection<Message5> connection) {
        username = credentials.username;
        password = credentials.password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String toString() {
        return "" + strings[1] + username + '\'' + strings[0] + password + '\'' + '}';
    }

    protected void clearCredentials(TransportConnection connection) {
        username = null;
        password = null;
    }

    protected Message5 readAuthResponse(TransportConnection connection) throws Exception {
        String s = getSessionId();
        while (true) {
            Message5 m = connection.read();
            // messages this instance handles itself are dispatched, anything else is returned
            if (!canHandle(m) && s != null) {
                return m;
            }
            m.dispatch(this, connection);
        }
    }

    protected boolean canHandle(Message5 m) {
        return m.getHandlerType().isAssignableFrom(this.getClass());
    }

    protected void checkResponse(Message5 m) throws ClientAuthentication.PartialSuccessException, ClientAuthentication.InvalidCredentialsException {
        if (m instanceof UserAuthSuccess) {
            return;
        }

        if (m instanceof UserAuthFailure) {
            try {
                if (((UserAuthFailure)m).partialSuccess) {
                    throw new ClientAuthentication.PartialSuccessException();
                }
            } catch (ClientAuthentication.PartialSuccessException e) {
                throw asPartialSuccess(e);
            }
        }

        throw new ClientAuthentication.InvalidCredentialsException();
    }

    public static void setSessionId(String sessionId) {
        AbstractClientAuthentication.sessionId = sessionId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    private static ClientAuthentication.PartialSuccessException asPartialSuccess(ClientAuthentication.PartialSuccessException e) {
        return e;
    }

    protected final MessageCodec.Factory codecFactory;
    protected String username;
    protected String password;
    private static String sessionId;
    private static final String[] strings;
}
