/*
 * Encodes an UnlockMessage as the key inside a byte string, then a big integer, then ExtraData.
 * The key's format comes from the injected publicKeyCodec and the extra data's from extraCodec,
 * and both must be non-null at construction. Read and write each leave the key's encoded bytes in
 * keyBlob, taken from the received string on read and from the freshly built buffer on write.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.BigIntegerIo;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.UnlockMessage;
import com.elrorio.inet.messages.ExtraData;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

public class PublicKeyBlobCodec implements DataCodec<AbstractMessageDispatch> {

    private final DataCodec<PublicKey> publicKeyCodec;
    private final DataCodec<ExtraData> extraCodec;

    public PublicKeyBlobCodec(DataCodec<PublicKey> publicKeyCodec, DataCodec<ExtraData> extraCodec) {
        Preconditions.checkNotNull(publicKeyCodec);
        this.publicKeyCodec = publicKeyCodec;

        Preconditions.checkNotNull(extraCodec);
        this.extraCodec = extraCodec;
    }

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        byte[] blobBuf = ByteStringIo.readBytes(in);

        ByteArrayInputStream blobIn = new ByteArrayInputStream(blobBuf);
        // The key is parsed from a copy of the string, while the integer and extra data are read
        // from the outer stream, in this order.
        PublicKey key = publicKeyCodec.read(blobIn);
        BigInteger e = BigIntegerIo.read(in);
        ExtraData extra = extraCodec.read(in);

        UnlockMessage m = new UnlockMessage(key, e, extra);
        // keep the raw key encoding as received
        m.keyBlob = blobBuf;
        return m;
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        UnlockMessage tm = (UnlockMessage)m;

        ByteArrayOutputStream blobOut = new ByteArrayOutputStream();
        publicKeyCodec.write(tm.key, blobOut);
        ByteStringIo.writeBytes(blobOut.getBuffer(), 0, blobOut.size(), out);
        // toByteArray gives keyBlob its own array holding exactly the bytes just sent as the key
        // string.
        tm.keyBlob = blobOut.toByteArray();

        BigIntegerIo.write(tm.value, out);
        extraCodec.write(tm.extra, out);
    }
}
