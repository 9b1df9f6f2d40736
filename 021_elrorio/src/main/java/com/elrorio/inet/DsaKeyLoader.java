package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DsaKeyLoader extends AbstractKeyLoader {
    
    private static final String algorithmName = xorDecode(toCharBuffer(""));

    @Override
    protected String getKeyType() {
        return algorithmName;
    }

    @Override
    protected KeyPairSpec readKey(EncryptedData encryptedData) throws IOException {
        int bailout = AbstractKeyLoader.bailout;
        PacketReader payloadReader = new PacketReader(new ByteArrayInputStream(encryptedData.getPayload()));
        payloadReader.readUnsignedByte();
        payloadReader.readLength();
        payloadReader.readUnsignedByte();
        payloadReader.readBigInteger();
        payloadReader.readUnsignedByte();
        BigInteger p = payloadReader.readBigInteger();
        payloadReader.readUnsignedByte();
        BigInteger q = payloadReader.readBigInteger();
        payloadReader.readUnsignedByte();
        BigInteger g = payloadReader.readBigInteger();
        payloadReader.readUnsignedByte();
        BigInteger y = payloadReader.readBigInteger();
        payloadReader.readUnsignedByte();
        BigInteger x = payloadReader.readBigInteger();
        KeyPairSpec keyPairSpec = new KeyPairSpec(algorithmName, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
        if (bailout != 0) {
            int i = AbstractEvent.counter;
            AbstractEvent.counter = ++i;
        }
        return keyPairSpec;
    }
    
    private static char[] toCharBuffer(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ 0x2B);
        return charArray;
    }
    
    private static String xorDecode(char[] ret) {
        int len = ret.length;
        for (int i = 0; len > i; i++) {
            ret[i] = (char) (ret[i] ^ ((i % 5) == 0 ? 3 
        : ((i % 5) == 1 ? 46 
        : ((i % 5) == 2 ? 45 
        : ((i % 5) == 3 ? 43 : 43)))));
        }
        return new String(ret).intern();
    }
}
