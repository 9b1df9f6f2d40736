package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {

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
        BigInteger exponent1 = reader.readBigInteger();
        reader.readByte();
        BigInteger exponent2 = reader.readBigInteger();

        KeyPairSpec spec = new KeyPairSpec(algorithmName, new RSAPublicKeySpec(modulus, exponent1), new RSAPrivateKeySpec(modulus, exponent2));
        if (AbstractEvent.pendingReset) {
            OpenSSHFormat.pendingReset = !pending;
        }
        return spec;
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length<2) {
            chars[0] = (char)(chars[0]^102);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0, j = (chars = chars).length; i<j; i++) {
            chars[i] = (char)(chars[i]^("n].wf".charAt(i%5)));
        }
        return new String(chars).intern();
    }

}   // end RSAFormat
