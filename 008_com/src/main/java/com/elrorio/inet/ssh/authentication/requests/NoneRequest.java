package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;

public class NoneRequest
        extends AbstractAuthenticationRequest {

    public final static String NAME = decodeString(toXorChars(""));

    //region Initialization
    public NoneRequest() {
    }

    public NoneRequest(NoneRequest other) {

        super(other);
    }
    //endregion

    //region Properties
    //endregion

    //region Methods
    @Override
    public Object clone() {

        return new NoneRequest(this);
    }

    @Override
    protected void execute()
            throws Exception {

        // Create the request message and send it
        //
        Message request = createRequest();
        session.sendMessage(request);

        // Read and assert the result
        //
        Message response = receiveResponse();
        assertSuccess(response); // Exception? Go home.
    }
    //endregion

    private Message createRequest() {

        return new SshMsgUserauthRequest(
                user.getName(), serviceName, NAME, new byte[0]);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 100;
        }
        return chars;
    }

    private static String decodeString(final char[] p) {
        for (int i = 0, a = p.length; i < a; ++i) {
            p[i] ^= i % 5 == 0 ? 83 :
                    i % 5 == 1 ? 112 :
                            i % 5 == 2 ? 121 :
                                    i % 5 == 3 ? 121 : 100;
        }
        return new String(p).intern();
    }

}
