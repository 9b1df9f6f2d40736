package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoRequest;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AbstractKBIRequest
        extends AbstractAuthenticationRequest {

    public final static String NAME = decodeString(toXorChars(""));

    protected final static String CHARSET_NAME = decodeString(toXorChars(""));

    //region Initialization
    protected AbstractKBIRequest() {
    }

    protected AbstractKBIRequest(AbstractKBIRequest other) {

        super(other);
    }
    //endregion

    //region Properties
    //endregion

    //region Methods
    @Override
    protected void onStart() {

        super.onStart();

        // Register all possible "keyboard-interactive" method request
        // message handlers.
        //
        session.registerMessage(
                60, SshMsgUserauthInfoRequest.class);
    }

    @Override
    protected void execute()
            throws Exception {

        // Create initial request and send it to the server
        // and read response.
        //
        Message request = getInitialRequestMessage();
        session.sendMessage(request);

        for (; ; ) {
            // Get a response, it may be either a "keyboard-interactive"
            // method info request or permission denied notification.
            //
            Message response = receiveResponse();

            // If it's not a info request, the authentication is finished.
            if (!(response instanceof SshMsgUserauthInfoRequest)) {
                // Permission denied? Than throw an exception.
                assertSuccess(response);

                // Nope, success...
                //
                break;
            }

            // Create a response to be sent to server.
            response = processServerRequest((SshMsgUserauthInfoRequest) response);
            session.sendMessage(response);

            // Stop once the task has been canceled.
            //
            if (!canceled.isFalse()) {
                break;
            }
        }
    }

    protected abstract Message processServerRequest(SshMsgUserauthInfoRequest request)
            throws IOException;

    protected Message getInitialRequestMessage()
            throws IOException {

        ByteArrayOutputStream bostream = new ByteArrayOutputStream();

        SshString.writeValue(new byte[0], bostream); // Language tag
        SshString.writeValue(new byte[0], bostream); // Submethods

        byte[] specificData = bostream.toByteArray();

        return new SshMsgUserauthRequest(
                user.getName(), serviceName, NAME, specificData);
    }

    protected void assertIsInfoRequest(Message request)
            throws AuthenticationException {

        if (request instanceof SshMsgUserauthInfoRequest) {
            // Everything is fine.
            //
            return;
        } else {
            // Unexpected message? Throw an exception.
            //
            throw new AuthenticationException(strings + request);
        }
    }
    //endregion

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 80;
        }
        return chars;
    }

    private static String decodeString(final char[] p) {
        for (int i = 0, a = p.length; i < a; ++i) {
            p[i] ^= i % 5 == 0 ? 77 :
                    i % 5 == 1 ? 46 :
                            i % 5 == 2 ? 60 :
                                    i % 5 == 3 ? 69 : 80;
        }
        return new String(p).intern();
    }

    private static final String strings = decodeString(toXorChars(""));
}
