package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

import java.util.Collections;
import java.util.List;

public abstract class AbstractKeyboardInteractiveClientAuthentication extends AbstractClientAuthentication {

    protected static final String LANGUAGE_TAG;

    protected final String username;

    private static final String[] strings;

    // decodes the length-prefixed string table
    static {
        int i = 0;
        int j = -1;
        String[] decoded = new String[2];
        String raw = "";
        int rawLen = raw.length();
        char step = 2;
        for (;;) {
            ++j;
            decoded[i++] = decodeString(80, decodeChars(raw.substring(j, j + step)));

            j += step;
            if (j >= rawLen) break;
            step = raw.charAt(j);
        }
        strings = decoded;
        LANGUAGE_TAG = strings[1];
    }

    protected AbstractKeyboardInteractiveClientAuthentication(MessageCodec.Factory factory, String username) {
        super(factory);
        Preconditions.requireNonNull(username);
        this.username = username;
    }

    @Override
    public void applyTo(TransportConnection connection, String service) throws Exception {
        init(connection);
        int[] localFlags = flags();
        sendRequest(connection, service);
        while (true) {
            Message msg = receive(connection);
            if (msg instanceof SshMsgUserAuthInfoRequest) {
                handle((SshMsgUserAuthInfoRequest) msg, connection);
                if (localFlags == null) {
                    continue;
                }
            }
            assertSuccess(msg);
            return;
        }
    }

    @Override
    protected void init(TransportConnection transportConnection) {
        super.init(transportConnection);
        codecFactory.update(transportConnection.session().messageCodec);
    }

    protected void sendRequest(TransportConnection connection, String service) throws Exception {
        connection.write(new SshMsgUserAuthRequestKeyboardInteractive(username, service, strings[0], Collections.emptyList()));
    }

    protected void handle(SshMsgUserAuthInfoRequest request, TransportConnection connection) throws Exception {
        final List<String> responses = responsesFor(request.name, request.instruction, request.prompts);
        connection.write(new SshMsgUserAuthInfoResponse(responses));
    }

    protected abstract List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) throws Exception;

private static char[] decodeChars(String s) {
        int l = s.length();
        char[] c = s.toCharArray();
        if (l < 2) c[0] = (char) (c[0] ^ 0x19);
        return c;
    }

    private static String decodeString(int k, char[] c) {
        int l = c.length;
        for (int i = 0; l > i; i++) {
            int j = c[i];
            switch (i % 7) {
                case 0: j = j ^ k ^ 0x1c;          break;
                case 1: j = j ^ k ^ 0x69;          break;
                case 2: j = j ^ k ^ 0x3;          break;
                case 3: j = j ^ k ^ 0x58;          break;
                case 4: j = j ^ k ^ 0x2;          break;
                case 5: j = j ^ k ^ 0x66;          break;
                default: j = j ^ k ^ 0x19;
            }
            c[i] = (char) j;
        }
        return new String(c).intern();
    }
}
