package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {

    private static final String algorithmName;
    private static final String[] strings2;

    static {
        String[] strs = new String[2];
        int strIdx = 0;
        String repl = "";
        int replLen = "".length();
        char tokenLen = '\u0003';
        int replIdx = -1;

        while (true) {
            ++replIdx;
            char[] chsAfterXor = repl.substring(replIdx, replIdx + tokenLen).toCharArray();

            for (int chsIdx = 0; chsIdx < chsAfterXor.length; ++chsIdx) {
                char c = chsAfterXor[chsIdx];
                chsAfterXor[chsIdx] = (char) (c ^ 77 ^ (char) (chsIdx % 7 == 5 ? 121 : (chsIdx % 7 == 1 ? 27 : (chsIdx % 7 == 4 ? 68 : (chsIdx % 7 == 6 ? 41 : (chsIdx % 7 == 0 ? 48 : (chsIdx % 7 == 3 ? 74 : 79)))))));
            }

            strs[strIdx++] = (new String(chsAfterXor)).intern();
            replIdx += tokenLen;
            if (replIdx < replLen) {
                tokenLen = repl.charAt(replIdx);
                continue;
            }

            strings2 = strs;
            algorithmName = strings2[1];
            break;
        }
    }

    @Override
    protected String getAlgorithm() {
        return algorithmName;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        Record.getChecks();
        dataReader.readByte();
        dataReader.readLength();
        dataReader.readByte();
        dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger modulus = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger publicExp = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger privateExp = dataReader.readBigInteger();
        KeyPairSpec keyPairSpec = new KeyPairSpec(strings2[0], new RSAPublicKeySpec(modulus, publicExp), new RSAPrivateKeySpec(modulus, privateExp));
        if (Preconditions.current() == null) {
            Record.setChecks(new Preconditions[3]);
        }

        return keyPairSpec;
    }
}
