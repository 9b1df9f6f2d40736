package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public
class DsaKeyParser extends KeyPairReader {

    private static final String headerType = decode(toChars(""));

    @Override
    protected
    String getHeaderType() {
        return headerType;
    }


    @Override
    protected
    KeyPairSpec parseBlock(CipherCredentials data)
    throws IOException {
        int state = KeyPairReader.state;
        LengthDecoder decoder = new LengthDecoder(new ByteArrayInputStream(data.getData()));

        decoder.readUnsignedByte();
        decoder.readLength();       // block length;

        decoder.readUnsignedByte();
        decoder.readBigInteger();   // leading value, not used

        decoder.readUnsignedByte();

        BigInteger p = decoder.readBigInteger();

        decoder.readUnsignedByte();

        BigInteger q = decoder.readBigInteger();

        decoder.readUnsignedByte();

        BigInteger g = decoder.readBigInteger();

        decoder.readUnsignedByte();

        BigInteger y = decoder.readBigInteger();

        decoder.readUnsignedByte();

        BigInteger x = decoder.readBigInteger();

        KeyPairSpec spec = (new KeyPairSpec(
                headerType,
                new DSAPublicKeySpec(y, p, q, g),
                new DSAPrivateKeySpec(x, p, q, g)));

        if (state != 0) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }

        return spec;
    }
    
    private static char[] toChars(String story) {
        char[] data = story.toCharArray();
        
        if (data.length < 2) {
            data[0] ^= 8;
        }
        
        return data;
    }

    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 114;
                case 1 -> 40;
                case 2 -> 80;
                case 3 -> 74;
                default -> 8;
            };
        }

        return new String(data).intern();
    }
}
