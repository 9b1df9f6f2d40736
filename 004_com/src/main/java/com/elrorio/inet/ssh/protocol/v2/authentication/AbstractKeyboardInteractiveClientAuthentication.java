package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions2;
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

    protected static final String LANGUAGE_TAG = xorDecode(toXorChars(""));
    
    protected final String username;

    protected AbstractKeyboardInteractiveClientAuthentication(MessageCodec.Factory codecFactory, String username) {
        super(codecFactory);
        Preconditions2.checkNotNull((Object) username);
        this.username = username;
    }
    
    @Override
    public void applyTo(TransportConnection transport, String serviceName) throws Exception {
        int counter = AbstractClientAuthentication.counter;
        init(transport);
        sendRequest(transport, serviceName);
        do {
            Message message = receive(transport);
            if (message instanceof SshMsgUserAuthInfoRequest) {
                handle((SshMsgUserAuthInfoRequest) message, transport);
                if (counter == 0) {
                    continue;
                }
            }
            assertSuccess(message);
            if (counter == 0) {
                return;
            }
        } while (counter == 0);
    }

    @Override
    protected void init(TransportConnection transport) {
        super.init(transport);
        codecFactory.update(transport.session().messageCodec);
    }

    protected void sendRequest(TransportConnection transport, String serviceName) throws Exception {
        transport.write(new SshMsgUserAuthRequestKeyboardInteractive(username, serviceName, LANGUAGE_TAG, Collections.<String>emptyList()));
    }

    protected void handle(SshMsgUserAuthInfoRequest request, TransportConnection transport) throws Exception {
        transport.write(new SshMsgUserAuthInfoResponse(responsesFor(request.name, request.instruction, request.prompts)));
    }

    protected abstract List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) throws Exception;

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String xorDecode(final char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int pad = 0;
            switch (i % 5) {
                case 0: pad = 99; break;
                case 1: pad = 2; break;
                case 2: pad = 39; break;
                case 3: pad = 94; break;
                default: pad = 46; break;
            }
            encoded[i] = (char) (encoded[i] ^ pad);
        }
        return new String(encoded).intern();
    }
}
