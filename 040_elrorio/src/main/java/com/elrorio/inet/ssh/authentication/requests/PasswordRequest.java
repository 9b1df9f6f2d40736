package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthPasswdChangeReq;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Implements password authentication request.
 */
public class PasswordRequest extends AbstractAuthenticationRequest {

    public static final String NAME;
    private static final String charsetName;

    /**
     * Constructs a new password authentication request.
     */
    public PasswordRequest() {
    }

    /**
     * Constructs a new request by copy all properties from given source object.
     *
     * @param src source object to copy properties
     */
    public PasswordRequest(PasswordRequest src) {
        super(src);
    }
    
    @Override
    public Object clone() {
        return new PasswordRequest(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        session.registerMessage(60, SshMsgUserauthPasswdChangeReq.class);
    }

    @Override
    protected void execute() throws Exception {
        Message request = buildRequest();
        session.sendMessage(request);
        Message response = receiveResponse();
        assertSuccess(response);
    }

    @Override
    protected void assertSuccess(Message msg) throws AuthenticationException {
        boolean set = AbstractAuthenticationRequest.flag;

        if (!set){
            if (!(msg instanceof SshMsgUserauthPasswdChangeReq)){
                super.assertSuccess(msg);
                return;
            }
        }

        String promt = ((SshMsgUserauthPasswdChangeReq) msg).getPromt();
        throw new PasswordExpiredException(promt);
    }

    private Message buildRequest() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        SshBoolean.FALSE.writeTo(os);
        SshString.writeValue(user.getPassword().getBytes(charsetName), os);

        return new SshMsgUserauthRequest(user.getName(), serviceName, NAME, os.toByteArray());
    }

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; chars.length > i; ++i) {
            char c = chars[i];
            int cp3 = 0;
            switch (i % 5) {
                case 0:
                    cp3 = 66;
                    break;
                case 1:
                    cp3 = 92;
                    break;
                case 2:
                    cp3 = 70;
                    break;
                case 3:
                    cp3 = 17;
                    break;
                default:
                    cp3 = 28;
            }
            chars[i] = (char) (c ^ cp3);
        }
        NAME = new String(chars).intern();

        char[] chars3 = "".toCharArray();
        int length2 = chars3.length;
        for (int i = 0; length2 > i; ++i) {
            char c = chars3[i];
            int cp3 = 0;
            switch (i % 5) {
                case 0:
                    cp3 = 66;
                    break;
                case 1:
                    cp3 = 92;
                    break;
                case 2:
                    cp3 = 70;
                    break;
                case 3:
                    cp3 = 17;
                    break;
                default:
                    cp3 = 28;
            }
            chars3[i] = (char) (c ^ cp3);
        }
        charsetName = new String(chars3).intern();
    }
}
