package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.FtpEventListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {

    private static final String keyAlgorithm;

    private static final String[] names;

    static {
        // names are stored XOR-encoded, each one preceded by its length
        String encoded = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 3;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (3 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        names = decoded;
        keyAlgorithm = names[0];
    }

    @Override
    protected String getAlgorithm() { return names[1]; }
    
    @Override
    protected KeyPairSpec restoreKeyPair(Record r) throws IOException {
        DataReader reader = new DataReader(
                new ByteArrayInputStream(r.getKeyPairData()));
        OpenSshNewFormat.getFlags();

        // sequence header and leading integer, then p, q, g, y and x
        reader.readByte();
        reader.readLength();
        reader.readByte();
        reader.readBigInteger();
        reader.readByte();
        BigInteger p = reader.readBigInteger();
        reader.readByte();
        BigInteger q = reader.readBigInteger();
        reader.readByte();
        BigInteger g = reader.readBigInteger();
        reader.readByte();
        BigInteger y = reader.readBigInteger();
        reader.readByte();
        BigInteger x = reader.readBigInteger();

        KeyPairSpec spec = new KeyPairSpec(names[0],
                new DSAPublicKeySpec(y, p, q, g),
                new DSAPrivateKeySpec(x, p, q, g));
        if (FtpEventListener.getFlag() != null) {
            OpenSshNewFormat.setFlags(new int[3]);
        }
        return spec;
    }
}
