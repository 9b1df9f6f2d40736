package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class KeyExchangeTask extends BaseCommand {

    public static final String KEY_LABEL;
    private static final String ENCODING;
    private static final String errorMessage = decodeString(decodeChars(""));

    static {
        ENCODING = decodeString(decodeChars(""));
        KEY_LABEL = decodeString(decodeChars(""));
    }

    public KeyExchangeTask() {
    }

    public KeyExchangeTask(KeyExchangeTask t) {
        super(t);
    }

    @Override
    public Object clone() {
        return new KeyExchangeTask(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        transport.registerMessage(60, com.elrorio.inet.PublicKeyMessage.class);
    }

    @Override
    protected void execute() throws Exception {
        Message2 m = buildFirstRequest();
        transport.send(m);
        checkResponse(receiveMessage());
        m = buildSecondRequest();
        transport.send(m);
        processReply(receiveMessage());
    }

    private Message2 buildFirstRequest()
            throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        BooleanValue.FALSE.write(bout);

        SignatureFormat s = createSigner();
        BytesIo.writeBytes(s.getAlgorithmName().getBytes(ENCODING), bout);
        BytesIo.writeBytes(s.encode(credentials.getKeyPair().getPublic()), bout);

        return new UserAuthRequest(credentials.getUsername(), serviceName, KEY_LABEL, bout.toByteArray());
    }

    private Message2 buildSecondRequest() throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        BooleanValue.TRUE.write(bout);

        SignatureFormat s = createSigner();
        BytesIo.writeBytes(s.getAlgorithmName().getBytes(ENCODING), bout);
        BytesIo.writeBytes(s.encode(credentials.getKeyPair().getPublic()), bout);
        BytesIo.writeBytes(buildSignature(), bout);

        return new UserAuthRequest(credentials.getUsername(), serviceName, KEY_LABEL, bout.toByteArray());
    }

    private SignatureFormat createSigner() throws ProtocolException3 {
        AlgorithmRegistry registry = new AlgorithmRegistry();
        return registry.createAlias(credentials.getKeyPair().getPublic().getAlgorithm());
    }

    private byte[] buildSignature()
            throws IOException {
        ByteArrayOutputStream signatureData = new ByteArrayOutputStream();
        BytesIo.writeBytes(transport.getSessionId(), signatureData);
        UnsignedByte.writeUnsignedByte(50, signatureData);
        BytesIo.writeBytes(credentials.getUsername().getBytes(ENCODING), signatureData);
        BytesIo.writeBytes(serviceName.getBytes(ENCODING), signatureData);
        BytesIo.writeBytes(KEY_LABEL.getBytes(ENCODING), signatureData);
        BooleanValue.writeCheckedBoolean(true, signatureData);

        SignatureFormat s = createSigner();

        BytesIo.writeBytes(s.getAlgorithmName().getBytes(ENCODING), signatureData);
        BytesIo.writeBytes(s.encode(credentials.getKeyPair().getPublic()), signatureData);

        return s.sign(signatureData.toByteArray(), credentials.getKeyPair().getPrivate());
    }

    private void checkResponse(Message2 m) throws ProtocolException {
        if (m instanceof PublicKeyMessage) {
            return;
        }
        throw new ProtocolException(errorMessage + m);
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= ']';
        }
        return ac;
    }

    // XOR key cycles through five values
    private static String decodeString(char ac[]) {
        int j = ac.length;
        for (int i = 0; j > i; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 122;
                    break;

                case 1:
                    k = 21;
                    break;

                case 2:
                    k = 27;
                    break;

                case 3:
                    k = 122;
                    break;

                default:
                    k = 93;
                    break;
            }
            ac[i] = (char) (ac[i] ^ k);
        }

        return (new String(ac)).intern();
    }
}
