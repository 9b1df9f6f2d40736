package com.elrorio.inet.codec;

import com.elrorio.inet.KeyIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.codec.PublicKeyMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

/**
 * Message codec that wraps a public key.
 *
 * @see PublicKey
 *
 * @see PublicKeyMessage
 */
public class PublicKeyCodec implements DataCodec<Message> {

    private final String keyAlgorithm;
    private final Object keyParameter;

    /**
     * Create a new {@code PublicKeyCodec}.
     *
     * @param keyAlgorithm the key algorithm
     * @param keyParameter the key parameters
     */
    public PublicKeyCodec(String keyAlgorithm, Object keyParameter) {
        Preconditions.requireNonNull((Object) keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        this.keyParameter = keyParameter;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        PublicKey hostKey = KeyIO.readPublicKey(keyAlgorithm, keyParameter, stream);
        return new PublicKeyMessage(hostKey);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        KeyIO.writePublicKey(((PublicKeyMessage) message).key, stream);
    }
}
