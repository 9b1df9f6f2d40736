/*
 * Performs the password method: it sends one request carrying the user's password and turns the
 * reply into success or an exception. Type 60 is registered here as a password-change request, so
 * that reply becomes a PasswordExpiredException with the server's prompt instead of the generic
 * unexpected-response error.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthPasswdChangeReq;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PasswordRequest extends AbstractAuthenticationRequest {
    public static final String NAME = "password";
    private static final String CHARSET_NAME = "UTF-8";

    public PasswordRequest() {
    }

    public PasswordRequest(PasswordRequest request) {
        super(request);
    }

    public Object clone() {
        return new PasswordRequest(this);
    }

    protected void onStart() {
        super.onStart();

        session.registerMessage(60, SshMsgUserauthPasswdChangeReq.class);
    }

    protected void execute() throws Exception {
        Message request = getRequestMessage();
        session.sendMessage(request);

        assertSuccess(receiveResponse());
    }

    protected void assertSuccess(Message response) throws AuthenticationException {
        if (response instanceof SshMsgUserauthPasswdChangeReq) {
            // The prompt text is passed unchanged as the exception's argument.
            String promt = ((SshMsgUserauthPasswdChangeReq) response).getPromt();

            throw new PasswordExpiredException(promt);
        } else {
            super.assertSuccess(response);
        }
    }

    private Message getRequestMessage() throws IOException {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();

        // The false flag comes first and the password follows as an SSH string; together they form
        // the method payload of the request.
        SshBoolean.FALSE.writeTo(temp);
        // The password is encoded as UTF-8 before
        // sending.
        SshString.writeByteArrayTo(user.getPassword().getBytes(CHARSET_NAME), temp);

        return new SshMsgUserauthRequest(user.getName(), serviceName, NAME, temp.toByteArray());
    }
}
