/*
 * Encodes a NamedPublicKeyMessage as a string name followed by the key wrapped in a byte string,
 * the key's bytes produced and parsed by the injected publicKeyCodec. Unlike the codecs that fill
 * keyBlob, this one does not keep the key's raw encoding on the message.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.NamedPublicKeyMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class NamedPublicKeyCodec implements DataCodec<AbstractMessageDispatch> {

    private final DataCodec<PublicKey> publicKeyCodec;

    public NamedPublicKeyCodec(DataCodec<PublicKey> publicKeyCodec) {
        Preconditions.checkNotNull(publicKeyCodec);
        this.publicKeyCodec = publicKeyCodec;
    }

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        String name = ByteStringIo.readString(in);
        
        byte[] blobBuf = ByteStringIo.readBytes(in);
        ByteArrayInputStream blobIn = new ByteArrayInputStream(blobBuf);
        // Parsing a copy of the byte string keeps the key codec inside its bounds; bytes left in
        // the string after the key are ignored.
        PublicKey key = publicKeyCodec.read(blobIn);
        
        return new NamedPublicKeyMessage(name, key);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        NamedPublicKeyMessage tm = (NamedPublicKeyMessage)m;
        ByteStringIo.writeString(tm.name, out);

        ByteArrayOutputStream blobOut = new ByteArrayOutputStream();
        publicKeyCodec.write(tm.key, blobOut);
        // Passing the buffer with 0 and size() sends only what the key codec actually wrote.
        ByteStringIo.writeBytes(blobOut.getBuffer(), 0, blobOut.size(), out);
    }
}
