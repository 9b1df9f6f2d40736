package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.KeyIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.SignedKeyMessage;
import com.elrorio.inet.messages.Signature2;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

/**
 * Message codec that reads and writes a signature after reading a public key and a named key.
 *
 * @see Signature2
 * @see PublicKey
 *
 * @see SignedKeyMessage
 */
public class SignedNamedKeyCodec implements DataCodec<Message> {

    private final DataCodec<PublicKey> keyCodec;
    private final DataCodec<Signature2> settingsCodec;
    private final String keyAlgorithm;
    private final Object keyParameter;

    /**
     * Create a new {@code SignedNamedKeyCodec}.
     *
     * @param keyCodec the key codec
     * @param settingsCodec the signature codec
     * @param keyAlgorithm the key algorithm
     * @param keyParameter the key parameters
     */
    public SignedNamedKeyCodec(
            DataCodec<PublicKey> keyCodec,
            DataCodec<Signature2> settingsCodec,
            String keyAlgorithm,
            Object keyParameter) {
        Preconditions.requireNonNull(keyCodec);
        this.keyCodec = keyCodec;
        Preconditions.requireNonNull(settingsCodec);
        this.settingsCodec = settingsCodec;
        Preconditions.requireNonNull((Object) keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        this.keyParameter = keyParameter;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        byte[] blob = ByteArrayIO.readBytes(stream);
        PublicKey hostKey = keyCodec.read(new ByteArrayInputStream(blob));
        PublicKey userKey = KeyIO.readPublicKey(keyAlgorithm, keyParameter, stream);
        Signature2 sigs = settingsCodec.read(stream);
        SignedKeyMessage message = new SignedKeyMessage(hostKey, userKey, sigs);
        message.hostKeyBlob = blob;
        return message;
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SignedKeyMessage filter = (SignedKeyMessage) message;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        keyCodec.write(filter.hostKey, buffer);
        ByteArrayIO.writeBytes(buffer.getBuffer(), 0, buffer.size(), stream);
        filter.hostKeyBlob = buffer.toByteArray();
        KeyIO.writePublicKey(filter.userKey, stream);
        settingsCodec.write(filter.signature, stream);
    }
}
