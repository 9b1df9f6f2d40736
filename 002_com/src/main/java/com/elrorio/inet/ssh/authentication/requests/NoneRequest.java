/*
 * Performs the "none" authentication method: it sends one user-auth request with the user name,
 * the service name and an empty method payload, then reads past any banners and throws unless the
 * reply is success.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;

public class NoneRequest extends AbstractAuthenticationRequest {
    public static final String NAME = "none";

    public NoneRequest() {
    }

    public NoneRequest(NoneRequest request) {
        super(request);
    }

    public Object clone() {
        return new NoneRequest(this);
    }

    protected void execute() throws Exception {
        Message request = getRequestMessage();
        session.sendMessage(request);

        assertSuccess(receiveResponse());
    }

    private Message getRequestMessage() {
        return new SshMsgUserauthRequest(user.getName(), serviceName, NAME, new byte[0]);
    }
}
