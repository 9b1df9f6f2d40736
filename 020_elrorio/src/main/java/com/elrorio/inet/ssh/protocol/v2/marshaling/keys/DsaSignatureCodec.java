package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.io.ByteArrayBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DsaSignatureCodec implements SignatureCodec$EntryCodec {

    private static final int rLength = 20;
    private static final int sLength = 20;

    // Entry Codec

    @Override
    public Signature read(String algorithm, InputStream in) throws IOException {
        byte[] signature = StringCodec.readValue(in);
        byte[] r = extractComponent(signature, 0, rLength);
        byte[] s = extractComponent(signature, rLength, sLength);
        ByteArrayBuilder buf = new ByteArrayBuilder();
        buf.write(0x30);
        buf.write(r.length + s.length + 4);
        buf.write(0x02);
        buf.write(r.length);
        buf.write(r);
        buf.write(0x02);
        buf.write(s.length);
        buf.write(s);
        return new Signature(algorithm, buf.toByteArray());
    }

    @Override
    public void write(Signature signature, OutputStream out) throws IOException {
        byte rLen = signature.blob[3];
        byte[] r = leftPad(signature.blob, 4, rLen, rLength);
        byte sLen = signature.blob[rLen + 5];
        byte[] s = leftPad(signature.blob, rLen + 6, sLen, sLength);
        byte[] val = new byte[r.length + s.length];
        System.arraycopy(r, 0, val, 0, r.length);
        System.arraycopy(s, 0, val, r.length, s.length);
        StringCodec.writeValue(val, out);
    }

    // private

    private byte[] extractComponent(byte[] source, int offset, int length) {
        while (length > 0 && source[offset] == 0) {
            offset++;
            length--;
        }
        int bytesAdd = source[offset] > 0 ? 0 : 1;
        byte[] component = new byte[length + bytesAdd];
        System.arraycopy(source, offset, component, bytesAdd, length);
        return component;
    }

    private byte[] leftPad(byte[] source, int offset, int length, int limit) {
        while (length > limit) {
            offset++;
            length--;
        }
        byte[] component = new byte[limit];
        System.arraycopy(source, offset, component, limit - length, length);
        return component;
    }

}
