package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;

/**
 * Implementation of <code>none</code> authentication method.
 */
public class NoneRequest extends AbstractAuthenticationRequest {

    public static final String NAME;

    /**
     * Constructs a new none authentication request.
     */
    public NoneRequest() {
    }

    /**
     * Constructs a new request by copy all properties from given source object.
     * @param src source object to copy properties
     */
    public NoneRequest(NoneRequest src) {
        super(src);
    }
    
    @Override
    public Object clone() {
        return new NoneRequest(this);
    }

    @Override
    protected void execute() throws Exception {
        Message request = buildRequest();
        session.sendMessage(request);
        Message response = receiveResponse();
        assertSuccess(response);
    }
    
    private Message buildRequest() {
        return new SshMsgUserauthRequest(user.getName(), serviceName, NAME, new byte[0]);
    }

    static {
        char[] chars1 = "".toCharArray();
        for (int i = 0; chars1.length > i; i++) {
            char j = chars1[i];
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 47;
                    break;
                case 1:
                    k = 18;
                    break;
                case 2:
                    k = 121;
                    break;
                case 3:
                    k = 91;
                    break;
                default:
                    k = 9;
                    break;
            }
            j ^= k;
            chars1[i] = j;
        }
        NAME = new String(chars1).intern();
    }
}
