package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.serial.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DsaSignatureCodec implements SignatureCodec$EntryCodec {

    private static final int rSize = 20;
    private static final int sSize = 20;

    @Override
    public Signature read(String algorithm, InputStream in) throws IOException {
        byte[] encoded = StringCodec.readValue(in);
        byte[] r = toDerInteger(encoded, 0, rSize);
        byte[] s = toDerInteger(encoded, rSize, sSize);
        Settings settings = new Settings();
        settings.write(0x30);
        settings.write(r.length + s.length + 4);
        settings.write(0x02);
        settings.write(r.length);
        settings.write(r);
        settings.write(0x02);
        settings.write(s.length);
        settings.write(s);
        return new Signature(algorithm, settings.toBytes());
    }

    @Override
    public void write(Signature signature, OutputStream out) throws IOException {
        byte rSize = signature.blob[3];
        byte[] r = toFixedLength(signature.blob, 4, rSize, DsaSignatureCodec.rSize);
        byte sSize = signature.blob[5 + rSize];
        byte[] s = toFixedLength(signature.blob, 6 + rSize, sSize, DsaSignatureCodec.rSize);
        byte[] blob = new byte[r.length + s.length];
        System.arraycopy(r, 0, blob, 0, r.length);
        System.arraycopy(s, 0, blob, r.length, s.length);
        StringCodec.writeValue(blob, out);
    }

    private byte[] toDerInteger(byte[] value, int offset, int len) {
        while (len > 0 && value[offset] == 0) {
            offset++;
            len--;
        }
        int padding = value[offset] > 0 ? 0 : 1;
        byte[] dest = new byte[len + padding];
        System.arraycopy(value, offset, dest, padding, len);
        return dest;
    }

    private byte[] toFixedLength(byte[] value, int offset, int len, int size) {
        while (len > size) {
            offset++;
            len--;
        }
        byte[] dest = new byte[size];
        System.arraycopy(value, offset, dest, size - len, len);
        return dest;
    }

}
