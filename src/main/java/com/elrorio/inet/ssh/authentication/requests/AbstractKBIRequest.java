/*
 * Runs the keyboard-interactive method as a dialogue. After the initial request, the subclass's
 * processServerRequest answers each info request from the server and the answer is sent back. This
 * goes on until the server sends some other reply, which must be success. For this exchange, type
 * 60 is mapped to the info-request class.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoRequest;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AbstractKBIRequest extends AbstractAuthenticationRequest {
    public static final String NAME = "keyboard-interactive";
    protected static final String CHARSET_NAME = "US-ASCII";

    protected AbstractKBIRequest() {
    }

    protected AbstractKBIRequest(AbstractKBIRequest request) {
        super(request);
    }

    protected void onStart() {
        super.onStart();

        session.registerMessage(60, SshMsgUserauthInfoRequest.class);
    }

    protected void execute() throws Exception {
        Message request = getInitialRequestMessage();
        session.sendMessage(request);

        for (; ;) {
            Message serverRequest = receiveResponse();

            // Any reply that is not an info request ends the dialogue; assertSuccess throws on a
            // failure or on an unexpected type.
            if ((serverRequest instanceof SshMsgUserauthInfoRequest) == false) {
                assertSuccess(serverRequest);
                break;
            }

            request = processServerRequest((SshMsgUserauthInfoRequest) serverRequest);

            session.sendMessage(request);

            // Cancellation is checked only after the answer has been sent, so a canceled run stops
            // without waiting for the server's next reply.
            if (canceled.isFalse() == false) {
                break;
            }
        }
    }

    protected abstract Message processServerRequest(SshMsgUserauthInfoRequest request) throws IOException;

    /**
     * The method payload is just two empty SSH strings, written in order into a scratch buffer.
     */
    protected Message getInitialRequestMessage() throws IOException {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();

        SshString.writeStringTo("", temp);
        SshString.writeStringTo("", temp);

        return new SshMsgUserauthRequest(user.getName(), serviceName, NAME, temp.toByteArray());
    }

    protected void assertIsInfoRequest(Message response) throws AuthenticationException {
        if (response instanceof SshMsgUserauthInfoRequest) {
            return;
        }

        throw new AuthenticationException("unexpected server response: " + response);
    }
}
