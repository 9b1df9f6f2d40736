package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {

    private static final String algorithm = decodeString(decodeChars(""));
    private static final String algorithmMismatchMessage = decodeString(decodeChars(""));
    private static final String sshAlgorithm = decodeString(decodeChars(""));

    public RSAFormat() {
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        RSAPublicKeySpec publicKeySpec = parseRecord(record.getPublicKeyData());
        RSAPrivateKeySpec privateKeySpec = parsePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(algorithm, publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    private RSAPublicKeySpec parseRecord(byte[] data) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(data));
        String receivedSshAlgorithm = reader.readString();
        Preconditions2.checkArgument(sshAlgorithm.equalsIgnoreCase(receivedSshAlgorithm), algorithmMismatchMessage);
        BigInteger e = reader.readMpint();
        BigInteger n = reader.readMpint();
        return new RSAPublicKeySpec(n, e);
    }

    private RSAPrivateKeySpec parsePrivateKeySpec(byte[] data, RSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(data));
        BigInteger d = reader.readMpint();
        BigInteger p = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger u = reader.readMpint();
        return new RSAPrivateKeySpec(publicKeySpec.getModulus(), d);
    }

    private static char[] decodeChars(String s) { int c = 1; char[] cA = s.toCharArray();if(cA.length < 2) cA[0] = (char)(cA[0] ^ c);return cA;} private static String decodeString(char[] cA) { for(int i = 0, iMax = cA.length; iMax > i; i++) { cA[i] = (char)(cA[i] ^ (i % 5 == 0 ? 'R' : (i % 5 == 1 ? 'F' : (i % 5 == 2 ? 'c' : (i % 5 == 3 ? 'Q' : '\u0001')))));}return new String(cA).intern();}
}
