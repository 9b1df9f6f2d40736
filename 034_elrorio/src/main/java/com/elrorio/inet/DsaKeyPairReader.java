package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DsaKeyPairReader extends KeyParser {
    private static final String keyAlgorithm = decodeString(decodeChars(""));

    @Override
    protected String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    @Override
    protected KeyPairHolder parseKeyPair(KeyBlob keyBlob) throws IOException {
        boolean swapEnabled = KeyParser.swapEnabled;
        DataReader3 in = new DataReader3(new ByteArrayInputStream(keyBlob.getBytes()));
        DataReader3 keyDataIn = new DataReader3(new ByteArrayInputStream(in.readBytes()));
        // the leading value is not used
        keyDataIn.readBigInteger();
        BigInteger p = keyDataIn.readBigInteger();
        BigInteger g = keyDataIn.readBigInteger();
        BigInteger q = keyDataIn.readBigInteger();
        BigInteger publicV = keyDataIn.readBigInteger();
        BigInteger privateV = keyDataIn.readBigInteger();
        final KeyPairHolder keyPairHolder = new KeyPairHolder(keyAlgorithm, new DSAPublicKeySpec(publicV, p, q, g), new DSAPrivateKeySpec(privateV, p, q, g));
        if (swapEnabled) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
        return keyPairHolder;
    }

    private static char[] decodeChars(String x) {
        char[] data = x.toCharArray();
        if (data.length < '\002') {
            data[0] ^= 0x7e;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        while (true) {
            char[] chars = data;
            for (int index = 0; index < (data = chars).length; index++) {
                data[index] = (char) (chars[index] ^ "rK#j~"
                        .charAt(index % "rK#j~".length()));
            }
            return new String(chars).intern();
        }
    }
}
