package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DsaSignatureCodec implements SignatureCodec.EntryCodec {

    private static final int rLength = 20;
    private static final int sLength = 20;

    @Override
    public Signature read(String algorithm, InputStream in) throws IOException {
        byte[] bytes = StringCodec.readValue(in);
        byte[] r = unsignedValue(bytes, 0, rLength);
        byte[] s = unsignedValue(bytes, 0 + rLength, sLength);
        GrowableByteArrayOutputStream out = new GrowableByteArrayOutputStream();
        out.write(0x30);
        out.write(r.length + s.length + 4);
        out.write(0x02);
        out.write(r.length);
        out.write(r);
        out.write(0x02);
        out.write(s.length);
        out.write(s);
        return new Signature(algorithm, out.toByteArray());
    }

    @Override
    public void write(Signature signature, OutputStream out) throws IOException {
        byte[] r = toFixedLength(signature.blob, 0x4, signature.blob[0x3], rLength);
        byte[] s = toFixedLength(signature.blob, 0x6 + signature.blob[0x3], signature.blob[0x5 + signature.blob[0x3]], sLength);
        byte[] mpint = new byte[r.length + s.length];
        System.arraycopy(r, 0, mpint, 0, r.length);
        System.arraycopy(s, 0, mpint, r.length, s.length);
        StringCodec.writeValue(mpint, out);
    }

    private byte[] unsignedValue(byte[] bytes, int start, int length) {
		final boolean left = PublicKeyCodec.Entry.isPrimaryFlag();
		while (length > 0) {
			if (bytes[start] != 0) break;
			start++;
			length--;
            if (!left) break;
		}
        int rLength = bytes[start]>0 ? length : length+1;
        int rOffset = bytes[start]>0 ? 0 : 1;
        byte[] value = new byte[rLength];
        System.arraycopy(bytes, start, value, rOffset, length);
        return value;
    }

    private byte[] toFixedLength(byte[] bytes, int start, int length, int fixedLength) {
		final boolean left = PublicKeyCodec.Entry.isSecondaryFlag();
		while (length > fixedLength) {
            start++;
            length--;
            if (left) break;
        }
        byte[] value = new byte[fixedLength];
        System.arraycopy(bytes, start, value, fixedLength-length, length);
        return value;
    }
}
