package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DsaSignatureCodec implements SignatureCodec.EntryCodec {

    private static final int componentLength = 20;
    private static final int paddedLength = 20;

    @Override
    public Signature read(String algorithm, InputStream is) throws IOException {
        byte[] blob = StringCodec.readValue(is);
        if (blob.length < 2 * componentLength) {
            throw new IOException("Invalid DSA signature length: " + blob.length);
        }
        byte[] r = trimmedComponent(blob, 0, componentLength);
        byte[] s = trimmedComponent(blob, componentLength, componentLength);
        ByteArrayOutputStream asnOutputStream = new ByteArrayOutputStream();
        asnOutputStream.write(0x30);
        asnOutputStream.write(r.length + s.length + 4); // 4 for the INTEGER tags and lengths
        asnOutputStream.write(0x02);
        asnOutputStream.write(r.length);
        asnOutputStream.write(r);
        asnOutputStream.write(0x02);
        asnOutputStream.write(s.length);
        asnOutputStream.write(s);
        return new Signature(algorithm, asnOutputStream.toByteArray());
    }

    @Override
    public void write(Signature signature, OutputStream os) throws IOException {
        int rLength = signature.blob[3];
        byte[] r = padComponent(signature.blob, 4, rLength, componentLength);

        int sLength = signature.blob[5 + rLength];
        byte[] s = padComponent(signature.blob, 6 + rLength, sLength, paddedLength);

        StringCodec.writeValue(ArrayUtils.concat(new byte[][]{r, s}), os);
    }

    private byte[] trimmedComponent(byte[] value, int offset, int length) {
        while (length > 0 && value[offset] == 0) {
            offset++;
            length--;
        }
        if (length == 0) {
            return new byte[1];
        }
        int destinationLength = value[offset] > 0 ? length : length + 1;
        int delta = value[offset] > 0 ? 0 : 1;
        byte[] destination = new byte[destinationLength];
        System.arraycopy(value, offset, destination, delta, length);
        return destination;
    }

    private byte[] padComponent(byte[] value, int offset, int length, int paddedLength) {
        while (length > paddedLength) {
            offset++;
            length--;
        }
        byte[] destination = new byte[paddedLength];
        System.arraycopy(value, offset, destination, paddedLength - length, length);
        return destination;
    }
}
