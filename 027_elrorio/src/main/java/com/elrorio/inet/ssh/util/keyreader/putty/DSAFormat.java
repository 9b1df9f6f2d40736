package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends PuttyFormat {

    private static final String algorithm;
    private static final String sshAlgorithm;
    private static final String assertMessage = decodeString(decodeChars(""));

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec publicKeySpec = restorePublicKeySpec(record.getPublicKeyData());
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(algorithm, publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    protected DSAPublicKeySpec restorePublicKeySpec(byte[] publicKeyData) throws IOException {
        DataReader in = new DataReader(new ByteArrayInputStream(publicKeyData));
        String algorithm = in.readString();
        Assert.isTrue(DSAFormat.sshAlgorithm.equalsIgnoreCase(algorithm), assertMessage);
        BigInteger p = in.readMpint();
        BigInteger q = in.readMpint();
        BigInteger g = in.readMpint();
        BigInteger y = in.readMpint();
        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, DSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader in = new DataReader(new ByteArrayInputStream(privateKeyData));
        BigInteger x = in.readMpint();
        return new DSAPrivateKeySpec(x, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }

	private static char[] decodeChars(String paramString) {
		char[] charArray = paramString.toCharArray();

		if(1 < charArray.length)
			return charArray;

		charArray[0] ^= 0x5f;
		return charArray;
	}

	private static String decodeString(char[] charArray) {
		for(int i = 0, j = charArray.length; i < j; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 95;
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
