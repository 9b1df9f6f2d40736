/*
 * Encodes a DualKeyMessage as a byte string holding a key in the injected publicKeyCodec's format,
 * then a second key handled by PublicKeyIo with the configured algorithm, then ExtraData through
 * extraCodec. Both read and write store the first key's encoded bytes in keyBlob, so the exact
 * encoding is available whichever direction produced the message. The three parts must stay in
 * this order on both sides.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.PublicKeyIo;
import com.elrorio.inet.messages.DualKeyMessage;
import com.elrorio.inet.messages.ExtraData;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class DualKeyMessageCodec implements DataCodec<AbstractMessageDispatch> {

    private final DataCodec<PublicKey> publicKeyCodec;
    private final DataCodec<ExtraData> extraCodec;
    private final String algorithmName;
    /**
     * Passed with algorithmName to PublicKeyIo.read to rebuild the second key; unlike the other
     * constructor arguments it is not checked and may be null.
     */
    private final Object algorithmParam;

    public DualKeyMessageCodec(DataCodec<PublicKey> publicKeyCodec, DataCodec<ExtraData> extraCodec, String algorithmName, Object algorithmParam) {
        Preconditions.checkNotNull(publicKeyCodec);
        this.publicKeyCodec = publicKeyCodec;

        Preconditions.checkNotNull(extraCodec);
        this.extraCodec = extraCodec;

        Preconditions.checkNotNull((Object) algorithmName);
        this.algorithmName = algorithmName;
        this.algorithmParam = algorithmParam;
    }

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        byte[] blobBuf = ByteStringIo.readBytes(in);

        ByteArrayInputStream blobIn = new ByteArrayInputStream(blobBuf);
        // Only the inner copy is parsed, so the key codec cannot read past the string into the
        // fields that follow; the next two reads use the outer stream.
        PublicKey h = publicKeyCodec.read(blobIn);
        PublicKey key = PublicKeyIo.read(algorithmName, algorithmParam, in);
        ExtraData extra = extraCodec.read(in);

        DualKeyMessage m = new DualKeyMessage(h, key, extra);
        // keep the raw key encoding as received
        m.keyBlob = blobBuf;
        return m;
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        DualKeyMessage tm = (DualKeyMessage)m;

        ByteArrayOutputStream blobOut = new ByteArrayOutputStream();
        publicKeyCodec.write(tm.key, blobOut);
        // Only the first size() bytes of the buffer are sent as the byte string, so unused
        // capacity is never written.
        ByteStringIo.writeBytes(blobOut.getBuffer(), 0, blobOut.size(), out);
        tm.keyBlob = blobOut.toByteArray();

        PublicKeyIo.write(tm.secondKey, out);
        extraCodec.write(tm.extra, out);
    }
}
