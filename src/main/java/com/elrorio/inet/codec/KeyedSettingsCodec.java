package com.elrorio.inet.codec;

import com.elrorio.inet.BigIntegerIO;
import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.SignedValueMessage;
import com.elrorio.inet.messages.Signature2;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

/**
 * Message codec that reads and writes a public key, a BigInteger and a signature.
 *
 * @see Signature2
 *
 * @see SignedValueMessage
 */
public class KeyedSettingsCodec implements DataCodec<Message> {

    private final DataCodec<PublicKey> keyCodec;
    private final DataCodec<Signature2> settingsCodec;

    /**
     * Create a new {@code KeyedSettingsCodec}.
     *
     * @param keyCodec the key codec
     * @param settingsCodec the signature codec
     */
    public KeyedSettingsCodec(
            DataCodec<PublicKey> keyCodec,
            DataCodec<Signature2> settingsCodec) {
        Preconditions.requireNonNull(keyCodec);
        this.keyCodec = keyCodec;
        Preconditions.requireNonNull(settingsCodec);
        this.settingsCodec = settingsCodec;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        byte[] blob = ByteArrayIO.readBytes(stream);
        PublicKey hostKey = keyCodec.read(new ByteArrayInputStream(blob));
        BigInteger signature = BigIntegerIO.readBigInteger(stream);
        Signature2 sigs = settingsCodec.read(stream);
        SignedValueMessage message = new SignedValueMessage(hostKey, signature, sigs);
        message.hostKeyBlob = blob;
        return message;
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SignedValueMessage filter = (SignedValueMessage) message;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        keyCodec.write(filter.hostKey, buffer);
        ByteArrayIO.writeBytes(buffer.getBuffer(), 0, buffer.size(), stream);
        filter.hostKeyBlob = buffer.toByteArray();
        BigIntegerIO.writeBigInteger(filter.value, stream);
        settingsCodec.write(filter.signature, stream);
    }
}
