package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SignatureCommand extends ResponseTask {

    public static final String provider;
    private static final String charset;
    private static final String suffix = decodeString(decodeChars(""));

    static {
        charset = decodeString(decodeChars(""));
        provider = decodeString(decodeChars(""));
    }

    public SignatureCommand() {
    }

    public SignatureCommand(final SignatureCommand other) {
        super(other);
    }

    @Override
    public Object clone() {
        return new SignatureCommand(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        transport.registerMessage(60, KeyAcceptedMessage.class);
    }

    @Override
    protected void execute() throws Exception {
        final ProtocolMessage message = createRequest();
        transport.send(message);
        checkResponse2(readResponse());

        final ProtocolMessage reply = createReply();
        transport.send(reply);
        checkResponse(readResponse());
    }

    private ProtocolMessage createRequest() throws IOException {
        final ByteArrayOutputStream parameters = new ByteArrayOutputStream();
        BooleanValue.FALSE.write(parameters);
        final HandshakeParams signer = createSigner();
        BytesIo.writeBytes(signer.getName().getBytes(charset), parameters);
        BytesIo.writeBytes(signer.encodeKey(credentials.getKeyPair().getPublic()), parameters);
        return new AuthRequest(credentials.getUsername(), host, provider, parameters.toByteArray());
    }

    private ProtocolMessage createReply() throws IOException {
        final ByteArrayOutputStream parameters = new ByteArrayOutputStream();
        BooleanValue.TRUE.write(parameters);
        final HandshakeParams signer = createSigner();
        BytesIo.writeBytes(signer.getName().getBytes(charset), parameters);
        BytesIo.writeBytes(signer.encodeKey(credentials.getKeyPair().getPublic()), parameters);
        BytesIo.writeBytes(buildSignature(), parameters);
        return new AuthRequest(credentials.getUsername(), host, provider, parameters.toByteArray());
    }

    private HandshakeParams createSigner() throws WrappedIOException {
        final AlgorithmRegistry manager = new AlgorithmRegistry();
        return manager.createByAlias(credentials.getKeyPair().getPublic().getAlgorithm());
    }

    private byte[] buildSignature() throws IOException {
        final ByteArrayOutputStream signature = new ByteArrayOutputStream();
        BytesIo.writeBytes(transport.getSessionId(), signature);
        UnsignedByte.writeUnsignedByte(0x32, signature);
        BytesIo.writeBytes(credentials.getUsername().getBytes(charset), signature);
        BytesIo.writeBytes(host.getBytes(charset), signature);
        BytesIo.writeBytes(provider.getBytes(charset), signature);
        BooleanValue.writeBoolean(true, signature);
        final HandshakeParams signer = createSigner();
        BytesIo.writeBytes(signer.getName().getBytes(charset), signature);
        BytesIo.writeBytes(signer.encodeKey(credentials.getKeyPair().getPublic()), signature);
        return signer.sign(signature.toByteArray(), credentials.getKeyPair().getPrivate());
    }

    private void checkResponse2(final ProtocolMessage message) throws UnexpectedMessageException {
        if (message instanceof KeyAcceptedMessage) return;
        throw new UnexpectedMessageException(suffix + message);
    }

    private static char[] decodeChars (final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }

        return chars;
    }

    private static String decodeString(final char[] encoded) {
        final char[] decoded = encoded;
        for (int i = 0, l = encoded.length; i < l; ++i) {
            final char key;
            switch (i % 5) {
                case 0: key = 0x1a; break;
                case 1: key = 0x68; break;
                case 2: key = 0x1f; break;
                case 3: key = 0x26; break;
                default: key = 0x5f;
            }
            decoded[i] ^= key;
        }

        return new String(decoded).intern();
    }
}
