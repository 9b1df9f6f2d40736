package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Authenticates with a key pair: first offers the public key, then sends a request
 * signed with the private key.
 */
public class KeyExchangeTask extends ProtocolTask {
    private static final String charset = xorDecode(prepareChars(""));

    public static final String keyLabel = xorDecode(prepareChars(""));

    private static final String strings = xorDecode(prepareChars(""));

    public KeyExchangeTask() {
    }

    public KeyExchangeTask(KeyExchangeTask source) {
        super(source);
    }

    @Override
    public Object clone() {
        return new KeyExchangeTask(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registry.registerMessage(60, PublicKeyMessage.class);
    }

    @Override
    protected void execute() throws Exception {
        Message keyMessage = this.buildKeyMessage();
        registry.send(keyMessage);
        Message keyResponse = this.readResponse();

        this.verifyResult(keyResponse);
        Message signedMessage = this.buildSignedMessage();
        registry.send(signedMessage);
        Message signedResponse = this.readResponse();
        this.checkResponse(signedResponse);
    }

    /**
     * Builds the request that offers the public key without a signature.
     */
    private Message buildKeyMessage() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        BooleanFlag.FALSE.write(stream);
        PublicKeyAlgorithm algorithm = this.newSigner();
        StreamIo.writeBytes(algorithm.getName().getBytes(charset), stream);
        StreamIo.writeBytes(algorithm.encode(DialogHelper.getKeyPair().getPublic()), stream);
        return new AuthenticationRequest(DialogHelper.getUser(), address, keyLabel, stream.toByteArray());
    }

    /**
     * Builds the request that carries the public key together with its signature.
     */
    private Message buildSignedMessage() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        BooleanFlag.TRUE.write(stream);
        PublicKeyAlgorithm algorithm = this.newSigner();
        StreamIo.writeBytes(algorithm.getName().getBytes(charset), stream);
        StreamIo.writeBytes(algorithm.encode(DialogHelper.getKeyPair().getPublic()), stream);
        StreamIo.writeBytes(this.buildPayload(), stream);
        return new AuthenticationRequest(DialogHelper.getUser(), address, keyLabel, stream.toByteArray());
    }

    /**
     * Looks up the algorithm matching the public key.
     */
    private PublicKeyAlgorithm newSigner() throws ProtocolIOException {
        return new AlgorithmRegistry().createHostKeyByAlias(DialogHelper.getKeyPair().getPublic().getAlgorithm());
    }

    /**
     * Builds the request data and returns its signature made with the private key.
     */
    private byte[] buildPayload() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        StreamIo.writeBytes(registry.getSessionId(), stream);
        UnsignedByte.writeUnsignedByte(50, stream);
        StreamIo.writeBytes(DialogHelper.getUser().getBytes(charset), stream);
        StreamIo.writeBytes(address.getBytes(charset), stream);
        StreamIo.writeBytes(keyLabel.getBytes(charset), stream);
        BooleanFlag.writeFlagChecked(true, stream);
        PublicKeyAlgorithm algorithm = this.newSigner();
        StreamIo.writeBytes(algorithm.getName().getBytes(charset), stream);
        StreamIo.writeBytes(algorithm.encode(DialogHelper.getKeyPair().getPublic()), stream);
        return algorithm.sign(stream.toByteArray(), DialogHelper.getKeyPair().getPrivate());
    }

    /**
     * Throws if the response is not a PublicKeyMessage.
     */
    private void verifyResult(Message response) throws MessageException {
        if (!(response instanceof PublicKeyMessage)) {
            throw new MessageException(strings + response);
        }
    }

    private static char[] prepareChars(String value) {
        int i = 0;
        char[] data = value.toCharArray();

        if (data.length < 2) {
            data[i] = (char) (data[i] ^ 110);
        }

        return data;
    }

    // XORs every character with a key picked by its position
    private static String xorDecode(char[] data) {
        for(int i = 0; i < data.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 110;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
