package com.elrorio.inet;

import static com.elrorio.util.Checks.checkNotNull;

import com.elrorio.inet.auth.InfoRequest;
import com.elrorio.inet.auth.InfoResponse;
import com.elrorio.inet.auth.Prompt;
import com.elrorio.inet.auth.UserAuthRequest;
import com.elrorio.inet.codec.MessageCodec;

import java.util.Collections;
import java.util.List;

public abstract class AbstractAuthenticator extends AbstractClientAuthentication {

    // decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0002';
        int index = -1;
        int[] mask = {42, 36, 126, 63, 112, 27, 21};
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (24 ^ mask[pos % 7]));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        strings = decoded;
        authMethod = decoded[1];
    }

    protected AbstractAuthenticator(MessageCodec.Factory codecFactory, String clientName) {
        super(codecFactory);
        checkNotNull(clientName);
        this.clientName = clientName;
    }

    public void authenticate(TransportConnection connection, String password) throws Exception {
        clearCredentials(connection);
        String s = getSessionId();
        sendAuthRequest(connection, password);
        for ( ; ; ) {
            Message5 m = readAuthResponse(connection);
            try {
                if (m instanceof InfoRequest) {
                    handleChallenge((InfoRequest)m, connection);
                } else {
                    checkResponse(m);
                    return;
                }
            } catch (Exception e) {
                throw asException(e);
            }

            if (s == null) {
                return;
            }
        }
    }

    protected void clearCredentials(TransportConnection connection) {
        super.clearCredentials(connection);
        codecFactory.update(connection.getSettings().codecSettings);
    }

    protected void sendAuthRequest(TransportConnection connection, String password) throws Exception {
        connection.write(new UserAuthRequest(clientName, password, strings[0], Collections.emptyList()));
    }

    protected void handleChallenge(InfoRequest m, TransportConnection connection) throws Exception {
        List<String> responses = computeResponses(m.name, m.instruction, m.prompts);
        connection.write(new InfoResponse(responses));
    }

    protected abstract List<String> computeResponses(String name, String instructions, List<Prompt> prompts) throws Exception;

    private static Exception asException(Exception e) {
        return e;
    }

    protected static final String authMethod;
    protected final String clientName;
    private static final String[] strings;
}
