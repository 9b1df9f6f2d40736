package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Checks;

import java.util.Collections;
import java.util.List;

public abstract class AbstractKeyboardInteractiveClientAuthentication extends AbstractClientAuthentication {

    protected static final String LANGUAGE_TAG;

    protected final String username;

    private static final String[] TEXTS;

    // decodes the obfuscated texts
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (75 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        TEXTS = strings;
        LANGUAGE_TAG = TEXTS[0];
    }

    protected AbstractKeyboardInteractiveClientAuthentication(MessageCodec.Factory codecFactory, String username) {
        super(codecFactory);
        Checks.checkNotNull((Object) username);
        this.username = username;
    }

    @Override
    public void applyTo(TransportConnection connection, String serviceName) throws Exception {
        init(connection);
        int[] stateCheck = getState();
        sendRequest(connection, serviceName);
        while (true) {
            Message message = receive(connection);
            if (message instanceof SshMsgUserAuthInfoRequest) {
                handle((SshMsgUserAuthInfoRequest) message, connection);
                if (stateCheck == null) {
                    continue;
                }
            } else {
                assertSuccess(message);
            }
            return;
        }
    }

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);
        codecFactory.update(connection.session().messageCodec);
    }

    protected void sendRequest(TransportConnection connection, String serviceName) throws Exception {
        connection.write(new SshMsgUserAuthRequestKeyboardInteractive(username, serviceName, TEXTS[1], Collections.emptyList()));
    }

    protected void handle(SshMsgUserAuthInfoRequest message, TransportConnection connection) throws Exception {
        List<String> responses = responsesFor(message.name, message.instruction, message.prompts);
        connection.write(new SshMsgUserAuthInfoResponse(responses));
    }

    protected abstract List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) throws Exception;

}
