package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoRequest;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AbstractKBIRequest extends AbstractAuthenticationRequest {

    public static final String NAME;
    protected static final String CHARSET_NAME;

    protected AbstractKBIRequest() {
    }

    protected AbstractKBIRequest(AbstractKBIRequest request) {
        super(request);
    }

    @Override
    protected void onStart() {
        super.onStart();
        session.registerMessage(60, SshMsgUserauthInfoRequest.class);
    }

    @Override
    protected void execute() throws Exception {
        boolean strict = strictMode;
        Message request = getInitialRequestMessage();
        session.sendMessage(request);
        for (; ; ) {
            Message message = receiveResponse();
            if (message instanceof SshMsgUserauthInfoRequest) {
                Message response = processServerRequest((SshMsgUserauthInfoRequest) message);
                session.sendMessage(response);
                if (!strict) {
                    // stops without a final check once the task has been canceled
                    if (!canceled.isFalse())
                        break;
                    continue;
                }
            }
            assertSuccess(message);
            break;
        }
        while (strict) {
        }
    }

    protected abstract Message processServerRequest(SshMsgUserauthInfoRequest request) throws IOException;

    protected Message getInitialRequestMessage() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        SshString.writeValue(new byte[0], b);
        SshString.writeValue(new byte[0], b);
        return new SshMsgUserauthRequest(
                user.getName(),
                serviceName,
                NAME,
                b.toByteArray()
        );
    }

    protected void assertIsInfoRequest(Message message) throws AuthenticationException {
        if (message instanceof SshMsgUserauthInfoRequest)
            return;
        throw new AuthenticationException(infoRequestError + message);
    }

    private static final String infoRequestError;

    static {
        char[] chars = "".toCharArray();
        char[] buffer = chars;
        int length = buffer.length;
        for (int index = 0; length > index; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            char key;
            switch (index % 5) {
                case 0:
                    key = ';';
                    break;
                case 1:
                    key = 'U';
                    break;
                case 2:
                    key = 'A';
                    break;
                case 3:
                    key = 'k';
                    break;
                default:
                    key = '0';
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        String string = new String(buffer).intern();
        int decodedLength = length;
        infoRequestError = string;
        chars = "".toCharArray();
        buffer = chars;
        length = buffer.length;
        for (int index = 0; length > index; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            char key;
            switch (index % 5) {
                case 0:
                    key = ';';
                    break;
                case 1:
                    key = 'U';
                    break;
                case 2:
                    key = 'A';
                    break;
                case 3:
                    key = 'k';
                    break;
                default:
                    key = '0';
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        string = new String(buffer).intern();
        decodedLength = length;
        NAME = string;
        chars = "".toCharArray();
        buffer = chars;
        length = buffer.length;
        for (int index = 0; length > index; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            char key;
            switch (index % 5) {
                case 0:
                    key = ';';
                    break;
                case 1:
                    key = 'U';
                    break;
                case 2:
                    key = 'A';
                    break;
                case 3:
                    key = 'k';
                    break;
                default:
                    key = '0';
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        string = new String(buffer).intern();
        decodedLength = length;
        CHARSET_NAME = string;
    }
}
