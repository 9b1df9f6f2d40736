package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DsaSignatureCodec implements SignatureCodec.EntryCodec {
    private static final int rLength = 20;
    private static final int sLength = 20;

    public Signature read(String algorithm, InputStream in) throws IOException {
        byte[] combined = StringCodec.readValue(in);
        byte[] encodedR = stripLeadingZeros(combined, 0, rLength);
        byte[] encodedS = stripLeadingZeros(combined, rLength, sLength);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(0x30);
        bos.write(encodedR.length + encodedS.length + 4);
        bos.write(0x02);
        bos.write(encodedR.length);
        bos.write(encodedR);
        bos.write(0x02);
        bos.write(encodedS.length);
        bos.write(encodedS);
        return new Signature(algorithm, bos.toByteArray());
    }

    public void write(Signature signature, OutputStream out) throws IOException {
        int rLength = signature.blob[3];
        byte[] paddedR = padComponent(signature.blob, 4, rLength, DsaSignatureCodec.rLength);
        int sLength = signature.blob[5 + rLength];
        byte[] paddedS = padComponent(signature.blob, 6 + rLength, sLength, DsaSignatureCodec.sLength);
        byte[] combined = new byte[paddedR.length + paddedS.length];
        System.arraycopy(paddedR, 0, combined, 0, paddedR.length);
        System.arraycopy(paddedS, 0, combined, paddedR.length, paddedS.length);
        StringCodec.writeValue(combined, out);
    }

    // skips leading zeros and prepends a zero byte when the first remaining byte is not positive
    private byte[] stripLeadingZeros(byte[] value, int start, int length) {
        String[] flags = PublicKeyCodec.Entry.getFlags();
        byte first;
        while(true) {
            if(length > 0) {
                first = value[start];
                if(flags == null) {
                    break;
                }
                if(first == 0) {
                    ++start;
                    --length;
                    if(flags != null) {
                        continue;
                    }
                }
            }
            first = value[start];
            break;
        }

        int size = first > 0 ? length : length + 1;
        int destination = value[start] > 0 ? 0 : 1;
        byte[] data = new byte[size];
        System.arraycopy(value, start, data, destination, length);
        return data;
    }

    private byte[] padComponent(byte[] value, int start, int length, int size) {
        String[] flags = PublicKeyCodec.Entry.getFlags();
        while(length > size) {
            ++start;
            --length;
            if(flags == null) {
                break;
            }
        }

        byte[] data = new byte[size];
        System.arraycopy(value, start, data, size - length, length);
        return data;
    }
}
