package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {

    private static final String algorithmName = decodeString(prepareChars(""));

    protected String getAlgorithm() {
        return algorithmName;
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {

        boolean pending = OpenSSHFormat.pendingReset;
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));

        reader.readByte();
        reader.readLength();
        reader.readByte();
        reader.readBigInteger();
        reader.readByte();
        BigInteger modulus = reader.readBigInteger();
        reader.readByte();
        BigInteger subprime = reader.readBigInteger();
        reader.readByte();
        BigInteger base = reader.readBigInteger();
        reader.readByte();
        BigInteger publicValue = reader.readBigInteger();
        reader.readByte();
        BigInteger privateValue = reader.readBigInteger();

        KeyPairSpec spec = new KeyPairSpec(algorithmName, new DSAPublicKeySpec(publicValue, modulus, subprime, base), new DSAPrivateKeySpec(privateValue, modulus, subprime, base));
        if (pending) {
            AbstractEvent.pendingReset = !AbstractEvent.pendingReset;
        }
        return spec;
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length<2) {
            chars[0] = (char)(chars[0]^13);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0, j = (chars = chars).length; i<j; i++) {
            chars[i] = (char)(chars[i]^("1T35\r".charAt(i%5)));
        }
        return new String(chars).intern();
    }

}   // end DSAFormat
