package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoRequest;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base class for keyboard-interactive authentication request.
 */
public abstract class AbstractKBIRequest extends AbstractAuthenticationRequest {

    public static final String NAME;

    protected static final String CHARSET_NAME;

    /**
     * Constructs new Keyboard-interactive authentication request.
     */
    protected AbstractKBIRequest() {
    }

    /**
     * Constructs new request by copy all properties from given src object.
     *
     * @param src source object to copy properties
     */
    protected AbstractKBIRequest(AbstractKBIRequest src) {
        super(src);
    }

    @Override
    protected void onStart() {
        super.onStart();
        session.registerMessage(60, SshMsgUserauthInfoRequest.class);
    }

    @Override
    protected void execute() throws Exception {
        boolean set = AbstractAuthenticationRequest.flag;
        Message request = getInitialRequestMessage();
        session.sendMessage(request);
        for (;;) {
            Message response = receiveResponse();

            if (response instanceof SshMsgUserauthInfoRequest) {
                Message reply = processServerRequest((SshMsgUserauthInfoRequest) response);
                session.sendMessage(reply);
                if (!set) {
                    if (c.c()) continue;
                    break;
                }
            }
            assertSuccess(response);
            break;
        }
        while (set){
            continue;
        }
    }

    protected abstract Message processServerRequest(SshMsgUserauthInfoRequest request) throws IOException;

    protected Message getInitialRequestMessage() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        SshString.writeValue(new byte[0], os);
        SshString.writeValue(new byte[0], os);

        return new SshMsgUserauthRequest(user.getName(), serviceName, NAME, os.toByteArray());
    }

    protected void assertIsInfoRequest(Message msg) throws AuthenticationException {
        if (msg instanceof SshMsgUserauthInfoRequest) {
            return;
        } else {
            throw new AuthenticationException(messagePrefix + msg);
        }
    }

    private static final String messagePrefix;

    static {
        char[] chars = "".toCharArray();

        for (int i = 0; chars.length > i; i++) {
            char j = chars[i];
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 39;
                    break;
                case 1:
                    k = 89;
                    break;
                case 2:
                    k = 29;
                    break;
                case 3:
                    k = 116;
                    break;
                default:
                    k = 24;
                    break;
            }
            j ^= k;
            chars[i] = j;
        }
        messagePrefix = new String(chars).intern();

        char[] chars2 = "".toCharArray();
        int length1 = chars2.length;
        for (int i = 0; length1 > i; ++i) {
            char c = chars2[i];
            int cp3 = 0;
            switch (i % 5) {
                case 0:
                    cp3 = 39;
                    break;
                case 1:
                    cp3 = 89;
                    break;
                case 2:
                    cp3 = 29;
                    break;
                case 3:
                    cp3 = 116;
                    break;
                default:
                    cp3 = 24;
            }
            chars2[i] = (char) (c ^ cp3);
        }
        NAME = new String(chars2).intern();

        char[] chars3 = "".toCharArray();
        int length2 = chars3.length;
        for (int i = 0; length2 > i; ++i) {
            char c = chars3[i];
            int cp3 = 0;
            switch (i % 5) {
                case 0:
                    cp3 = 39;
                    break;
                case 1:
                    cp3 = 89;
                    break;
                case 2:
                    cp3 = 29;
                    break;
                case 3:
                    cp3 = 116;
                    break;
                default:
                    cp3 = 24;
            }
            chars3[i] = (char) (c ^ cp3);
        }
        CHARSET_NAME = new String(chars3).intern();
    }
}
