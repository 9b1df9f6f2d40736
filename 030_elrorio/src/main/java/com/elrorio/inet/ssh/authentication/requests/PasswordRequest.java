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
    public static final String NAME;
    private static final String charset;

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
                    key = ')';
                    break;
                case 1:
                    key = '\u001C';
                    break;
                case 2:
                    key = '\u000F';
                    break;
                case 3:
                    key = 'Z';
                    break;
                default:
                    key = '\u0017';
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        String string = new String(buffer).intern();
        int decodedLength = length;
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
                    key = ')';
                    break;
                case 1:
                    key = '\u001C';
                    break;
                case 2:
                    key = '\u000F';
                    break;
                case 3:
                    key = 'Z';
                    break;
                default:
                    key = '\u0017';
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        string = new String(buffer).intern();
        decodedLength = length;
        charset = string;
    }

    public PasswordRequest() {
    }

    public PasswordRequest(PasswordRequest request) {
        super(request);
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
        Message passwordMessage = createPasswordMessage();
        session.sendMessage(passwordMessage);
        assertSuccess(receiveResponse());
    }

    @Override
    protected void assertSuccess(Message message) throws AuthenticationException {
        if (!strictMode && !(message instanceof SshMsgUserauthPasswdChangeReq))
            super.assertSuccess(message);
        else
            throw new PasswordExpiredException(((SshMsgUserauthPasswdChangeReq) message).getPromt());
    }

    private Message createPasswordMessage() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        SshBoolean.FALSE.writeTo(b);
        SshString.writeValue(user.getPassword().getBytes(charset), b);
        return new SshMsgUserauthRequest(
                user.getName(),
                serviceName,
                NAME,
                b.toByteArray()
        );
    }
}
