/*
 * Performs public-key authentication in two rounds over the session. The first request offers the
 * public key without a signature, and the reply must be the ok message registered under type 60.
 * The second request repeats the key and adds a signature made with the private key over data that
 * includes the session id; its reply must be success. The key format, and so the algorithm name
 * and the key blob, is chosen from the Java algorithm name of the user's public key.
 */
package com.elrorio.inet.ssh.authentication.requests;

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
    public static final String NAME = "publickey";
    private static final String CHARSET_NAME = "US-ASCII";

    public PublicKeyRequest() {
    }

    public PublicKeyRequest(PublicKeyRequest request) {
        super(request);
    }

    public Object clone() {
        return new PublicKeyRequest(this);
    }

    protected void onStart() {
        super.onStart();

        session.registerMessage(60, SshMsgUserauthPkOk.class);
    }

    protected void execute() throws Exception {
        Message request = getInitialRequestMessage();
        session.sendMessage(request);
        // Any reply other than the ok, including a failure, stops here with a plain
        // AuthenticationException, so no signature is computed for a key the server did not
        // accept.
        assertInitialSuccess(receiveResponse());

        request = getMainRequestMessage();
        session.sendMessage(request);
        assertSuccess(receiveResponse());
    }

    private Message getInitialRequestMessage() throws IOException {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();

        // A false flag marks this as the unsigned offer; the main request differs only by a true
        // flag and the signature added at the end.
        SshBoolean.FALSE.writeTo(temp);

        KeyFormat keyFormat = getKeyFormat();

        SshString.writeByteArrayTo(keyFormat.getAlgorithm().getBytes(CHARSET_NAME), temp);
        SshString.writeByteArrayTo(keyFormat.format(user.getKeyPair().getPublic()), temp);

        return new SshMsgUserauthRequest(user.getName(), serviceName, NAME, temp.toByteArray());
    }

    private Message getMainRequestMessage() throws IOException {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();

        SshBoolean.TRUE.writeTo(temp);

        KeyFormat keyFormat = getKeyFormat();

        SshString.writeByteArrayTo(keyFormat.getAlgorithm().getBytes(CHARSET_NAME), temp);
        SshString.writeByteArrayTo(keyFormat.format(user.getKeyPair().getPublic()), temp);
        SshString.writeByteArrayTo(getSignature(), temp);

        return new SshMsgUserauthRequest(user.getName(), serviceName, NAME, temp.toByteArray());
    }

    private KeyFormat getKeyFormat() throws TransportException {
        return new AlgorithmFactory().getSshKeyFormat(user.getKeyPair().getPublic().getAlgorithm());
    }

    /**
     * The signed data is the session id, a single byte 50, the user name, service name and method
     * name as US-ASCII strings, a true flag, and then the algorithm name and key blob: the main
     * request's fields with the session id in front.
     */
    private byte[] getSignature() throws IOException {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();

        SshString.writeByteArrayTo(session.getSessionId(), temp);
        SshByte.writeIntTo(50, temp);

        SshString.writeByteArrayTo(user.getName().getBytes(CHARSET_NAME), temp);
        SshString.writeByteArrayTo(serviceName.getBytes(CHARSET_NAME), temp);
        SshString.writeByteArrayTo(NAME.getBytes(CHARSET_NAME), temp);
        SshBoolean.writeBooleanTo(true, temp);

        KeyFormat keyFormat = getKeyFormat();

        SshString.writeByteArrayTo(keyFormat.getAlgorithm().getBytes(CHARSET_NAME), temp);
        SshString.writeByteArrayTo(keyFormat.format(user.getKeyPair().getPublic()), temp);

        byte[] sigData = temp.toByteArray();

        // The key format signs with the private key and returns the signature bytes, which
        // getMainRequestMessage writes as the last string.
        return keyFormat.sign(sigData, user.getKeyPair().getPrivate());
    }

    private void assertInitialSuccess(Message response) throws AuthenticationException {
        if (response instanceof SshMsgUserauthPkOk) {
            return;
        }

        throw new AuthenticationException("unexpected server response: " + response);
    }
}
