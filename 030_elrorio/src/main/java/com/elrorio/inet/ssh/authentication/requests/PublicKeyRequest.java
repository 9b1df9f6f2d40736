package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.fs.Checks;
import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthPkOk;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.AlgorithmFactory;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PublicKeyRequest extends AbstractAuthenticationRequest {
    public static final String NAME;

    private static final String charset;

    public PublicKeyRequest() {
    }

    public PublicKeyRequest(PublicKeyRequest request) {
        super(request);
    }

    @Override
    public Object clone() {
        return new PublicKeyRequest(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        session.registerMessage(60, SshMsgUserauthPkOk.class);
    }

    @Override
    protected void execute() throws Exception {
        boolean strict = strictMode;
        Message message = createQueryMessage();
        session.sendMessage(message);
        assertPkOk(receiveResponse());
        message = createSignedMessage();
        session.sendMessage(message);
        assertSuccess(receiveResponse());
        if (strict) {
            Checks.counter++;
        }
    }

    private Message createQueryMessage() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        SshBoolean.FALSE.writeTo(b);
        KeyFormat keyFormat = getKeyFormat();
        SshString.writeValue(keyFormat.getAlgorithm().getBytes(charset), b);
        SshString.writeValue(keyFormat.format(user.getKeyPair().getPublic()), b);
        return new SshMsgUserauthRequest(
                user.getName(),
                serviceName,
                NAME,
                b.toByteArray()
        );
    }

    private Message createSignedMessage() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        SshBoolean.TRUE.writeTo(b);
        KeyFormat keyFormat = getKeyFormat();
        SshString.writeValue(keyFormat.getAlgorithm().getBytes(charset), b);
        SshString.writeValue(keyFormat.format(user.getKeyPair().getPublic()), b);
        SshString.writeValue(buildSignature(), b);
        return new SshMsgUserauthRequest(
                user.getName(),
                serviceName,
                NAME,
                b.toByteArray()
        );
    }

    private KeyFormat getKeyFormat() throws TransportException {
        AlgorithmFactory algorithmFactory = new AlgorithmFactory();
        return algorithmFactory.getSshKeyFormat(user.getKeyPair().getPublic().getAlgorithm());
    }

    private byte[] buildSignature() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        SshString.writeValue(session.getSessionId(), b);
        SshByte.writeIntTo(50, b);
        SshString.writeValue(user.getName().getBytes(charset), b);
        SshString.writeValue(serviceName.getBytes(charset), b);
        SshString.writeValue(NAME.getBytes(charset), b);
        SshBoolean.writeBooleanTo(true, b);
        KeyFormat keyFormat = getKeyFormat();
        SshString.writeValue(keyFormat.getAlgorithm().getBytes(charset), b);
        SshString.writeValue(keyFormat.format(user.getKeyPair().getPublic()), b);
        return keyFormat.sign(b.toByteArray(), user.getKeyPair().getPrivate());
    }

    private void assertPkOk(Message message) throws AuthenticationException {
        if (message instanceof SshMsgUserauthPkOk)
            return;
        throw new AuthenticationException(errorPrefix + message);
    }

    private static final String errorPrefix;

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
                    key = 'R';
                    break;
                case 1:
                    key = 'K';
                    break;
                case 2:
                    key = 'A';
                    break;
                case 3:
                    key = 'm';
                    break;
                default:
                    key = '\n';
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        String string = new String(buffer).intern();
        int decodedLength = length;
        errorPrefix = string;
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
                    key = 'R';
                    break;
                case 1:
                    key = 'K';
                    break;
                case 2:
                    key = 'A';
                    break;
                case 3:
                    key = 'm';
                    break;
                default:
                    key = '\n';
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        string = new String(buffer).intern();
        decodedLength = length;
        charset = string;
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
                    key = 'R';
                    break;
                case 1:
                    key = 'K';
                    break;
                case 2:
                    key = 'A';
                    break;
                case 3:
                    key = 'm';
                    break;
                default:
                    key = '\n';
                    break;
            }
            target[position] = (char) (c ^ key);
        }
        string = new String(buffer).intern();
        decodedLength = length;
        NAME = string;
    }
}
