package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.DsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.Choice.Buffer;
import com.elrorio.util.Choice.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Codec} for encoding/decoding DSA signatures.
 *
 */
public class DsaSignatureCodec implements Codec<Signature> {

    private final static int rLength = 20;
    private final static int sLength = 20;


    @Override
    public Signature read(InputStream inputStream) throws IOException {
        byte[] value = StringCodec.readValue(inputStream);
        byte[] r = readComponent(value, 0, rLength);
        byte[] s = readComponent(value, rLength, sLength);
        Buffer buffer = new Buffer();
        buffer.write(0x30);
        buffer.write(r.length + s.length + 4);
        buffer.write(0x02);
        buffer.write(r.length);
        buffer.write(r);
        buffer.write(0x02);
        buffer.write(s.length);
        try {
            buffer.write(s);
        } catch (IOException e) {
            throw e;
        }
        return new DsaSignature(buffer.toByteArray());
    }

    @Override
    public void write(Signature signature, OutputStream outputStream) throws IOException {
        DsaSignature dsaSignature = (DsaSignature) signature;
        int rLength = dsaSignature.blob[3];
        byte[] r = padComponent(dsaSignature.blob, 4, rLength, DsaSignatureCodec.rLength);

        int sLength = dsaSignature.blob[(5 + rLength)];
        byte[] s = padComponent(dsaSignature.blob, (6 + rLength), sLength, DsaSignatureCodec.sLength);

        byte[] buffer = new byte[r.length + s.length];
        System.arraycopy(r, 0, buffer, 0, r.length);
        System.arraycopy(s, 0, buffer, r.length, s.length);
        StringCodec.writeValue(buffer, outputStream);
    }

//--Internal operations--------------------

    private byte[] readComponent(byte[] signature, int from, int length) {
        while (length > 0 && signature[from] == 0) {
            from++;
            length--;
        }

        int leading = signature[from] > 0 ? 0 : 1;
        byte[] buffer = new byte[length + leading];
        System.arraycopy(signature, from, buffer, leading, length);
        return buffer;
    }

    private byte[] padComponent(byte[] signature, int from, int length, int componentLength) {
        while (length > componentLength) {
            from++;
            length--;
        }

        int index = componentLength - length;
        byte[] buffer = new byte[componentLength];
        System.arraycopy(signature, from, buffer, index, length);
        return buffer;
    }

}
