package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Debug;

import java.util.Collections;
import java.util.List;

public abstract class AbstractKeyboardInteractiveClientAuthentication extends AbstractClientAuthentication {

    protected static final String LANGUAGE_TAG = clause("");

    protected final String username;

    protected AbstractKeyboardInteractiveClientAuthentication(String username) {
        Debug.checkNotNull((Object) username);
        this.username = username;
    }

    public void applyTo(TransportConnection conn, String service) throws Exception {
        boolean b = retryLoop;
        init(conn);
        sendRequest(conn, service);
        do {
            Message msg = receive(conn);
            if (msg instanceof SshMsgUserAuthInfoRequest) {
                handle((SshMsgUserAuthInfoRequest) msg, conn);
                continue;
            }
            assertSuccess(msg);
            return;
        } while (!b);
    }

    @Override
    protected void init(TransportConnection conn) {
        super.init(conn);
        KeyboardInteractiveMessages.init(conn.session().messageCodec);
    }

    protected void sendRequest(TransportConnection conn, String service) throws Exception {
        conn.write(new SshMsgUserAuthRequestKeyboardInteractive(username, service, LANGUAGE_TAG, Collections.emptyList()));
    }

    protected void handle(SshMsgUserAuthInfoRequest msg, TransportConnection conn) throws Exception {
        List<String> responses = responsesFor(msg.name, msg.instruction, msg.prompts);
        conn.write(new SshMsgUserAuthInfoResponse(responses));
    }

    protected abstract List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) throws Exception;

    // XOR-decodes an embedded string with a repeating 5-byte key
    private static String clause(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
