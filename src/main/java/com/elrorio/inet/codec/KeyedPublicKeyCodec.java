package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.KeyedPublicKeyMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class KeyedPublicKeyCodec
        implements DataCodec<Message> {

    private final DataCodec<PublicKey> keyCodec;

    public KeyedPublicKeyCodec(final DataCodec<PublicKey> keyCodec) {
        Preconditions.requireNonNull(keyCodec);
        this.keyCodec = keyCodec;
    }

    @Override
    public Message read(final InputStream stream)
            throws IOException {
        final String id = ByteArrayIO.readAscii(stream);
        final byte[] encoding = ByteArrayIO.readBytes(stream);
        final PublicKey key = keyCodec.read(new ByteArrayInputStream(encoding));
        return new KeyedPublicKeyMessage(id, key);
    }

    @Override
    public void write(final Message m, final OutputStream os)
            throws IOException {
        final KeyedPublicKeyMessage v = (KeyedPublicKeyMessage) m;
        ByteArrayIO.writeAscii(v.id, os);
        final ByteArrayOutputStream ebos = new ByteArrayOutputStream();
        keyCodec.write(v.publicKey, ebos);
        ByteArrayIO.writeBytes(ebos.getBuffer(), 0, ebos.size(), os);
    }

}
