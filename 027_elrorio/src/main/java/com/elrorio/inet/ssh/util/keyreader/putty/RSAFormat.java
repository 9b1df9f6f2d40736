package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {

    private static final String algorithm;
    private static final String sshAlgorithm;
    private static final String assertMessage = decodeString(decodeChars(""));

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        RSAPublicKeySpec publicKeySpec = parseRecord(record.getPublicKeyData());
        RSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(algorithm, publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    private RSAPublicKeySpec parseRecord(byte[] publicKeyData) throws IOException {
        DataReader in = new DataReader(new ByteArrayInputStream(publicKeyData));
        String algorithm = in.readString();
        Assert.isTrue(sshAlgorithm.equalsIgnoreCase(algorithm), assertMessage);
        BigInteger e = in.readMpint();
        BigInteger n = in.readMpint();
        return new RSAPublicKeySpec(n, e);
    }

    private RSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, RSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader in = new DataReader(new ByteArrayInputStream(privateKeyData));
        BigInteger d = in.readMpint();
        BigInteger p = in.readMpint();
        BigInteger q = in.readMpint();
        BigInteger iqmp = in.readMpint();

        BigInteger d1 = d.mod(p.subtract(BigInteger.ONE));
        BigInteger d2 = d.mod(q.subtract(BigInteger.ONE));

        byte[] dp = d1.toByteArray();
        byte[] dq = d2.toByteArray();

        return new RSAPrivateKeySpec(publicKeySpec.getModulus(), d);
    }

	private static char[] decodeChars(String paramString) {
		char[] charArray = paramString.toCharArray();

		if(1 < charArray.length)
			return charArray;

		charArray[0] ^= 0x4d;
		return charArray;
	}

	private static String decodeString(char[] charArray) {
		for(int i = 0, j = charArray.length; i < j; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 77;
					break;
			}
			charArray[i] ^= key;
		}

		return new String(charArray).intern();
	}

	static {
		algorithm = decodeString(decodeChars(""));
    	sshAlgorithm = decodeString(decodeChars(""));
	}

}
