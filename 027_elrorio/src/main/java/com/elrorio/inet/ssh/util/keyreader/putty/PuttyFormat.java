package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;

public abstract class PuttyFormat implements KeyPairFormat {

    private static final String procTypePrefix;
    private static final String publicKeyLengthPrefix;
    private static final String privateKeyLengthPrefix;
    private static final String encryptionPrefix;
    private static final String algorithmPrefix;
    private static final String macPrefix;
    private static final String emptyString = "";
    private static final String charset;

    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();
    public static boolean flag;

    protected PuttyFormat() {
        cipherFactory.add(strings[4], strings[3], 0x20);
    }

    public KeyPair restoreKeyPair(byte[] input, String passphrase) throws FormatException {
        Assert.notNull(input);
        Assert.notNull(passphrase);

        Record record = parseRecord(input);

        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }

            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getSshAlgorithm();

    private Record parseRecord(byte[] input) {
        try {
            BufferedReader in = new BufferedReader(new StringReader(new String(input, charset)));

            String algorithmLine = in.readLine();
            String algorithm = stripPrefix(algorithmPrefix, algorithmLine);
            Assert.isTrue(algorithm.equalsIgnoreCase(getSshAlgorithm()), strings[1]);

            String procTypeLine = in.readLine();
            String procType = stripPrefix(procTypePrefix, procTypeLine);

            String encryptionLine = in.readLine();
            String encryption = stripPrefix(encryptionPrefix, encryptionLine);

            String publicKeyLengthLine = in.readLine();
            int publicKeyLength = Integer.parseInt(stripPrefix(publicKeyLengthPrefix, publicKeyLengthLine));
            String encodedPublicKey = readLines(in, publicKeyLength);
            byte[] publicKeyData = base64.decode(encodedPublicKey.toCharArray());

            String privateKeyLengthLine = in.readLine();
            int privateKeyLength = Integer.parseInt(stripPrefix(privateKeyLengthPrefix, privateKeyLengthLine));
            String encodedPrivateKey = readLines(in, privateKeyLength);
            byte[] privateKeyData = base64.decode(encodedPrivateKey.toCharArray());

            String macLine = in.readLine();
            String mac = stripPrefix(macPrefix, macLine);

            return new Record(algorithm, procType, encryption, publicKeyData, privateKeyData, mac);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[0]);
        }
    }

    private String stripPrefix(String prefix, String line) {
        Assert.notNull(line);
        Assert.isTrue(line.startsWith(prefix), strings[0]);
        return StringTools.split(line, emptyString, false)[1].trim();
    }

    private String readLines(BufferedReader in, int count) throws IOException {
    	boolean discard = flag;
    	StringBuffer keys = new StringBuffer();
        int counter = 0;

        while (counter < count) {
            String key = in.readLine();
            if (key == null)
            {
            	 throw new IOException(strings[2]);
            }

            keys.append(key);
            if(discard){
            	throw new IOException(strings[2]);
            }

            counter++;
        }

        return keys.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
        {
        	return true;
        }
        if (o == null){
        	return false;
        }

        return getClass().equals(o.getClass());
    }



	private static char[] decodeChars(String paramString) {
		char[] charArray = paramString.toCharArray();

		if(1 < charArray.length)
			return charArray;

		charArray[0] ^= 0x6b;
		return charArray;
	}

	private static String decodeString(char[] charArray) {
		for(int i = 0, j = charArray.length; i < j; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 107;
					break;
			}
			charArray[i] ^= key;
		}

		return new String(charArray).intern();
	}

	static {
		String[] values = new String[5];
    	charset = decodeString(decodeChars(""));
		procTypePrefix = decodeString(decodeChars(""));
    	publicKeyLengthPrefix = decodeString(decodeChars(""));
    	privateKeyLengthPrefix = decodeString(decodeChars(""));
    	encryptionPrefix = decodeString(decodeChars(""));
    	macPrefix = decodeString(decodeChars(""));
    	algorithmPrefix = decodeString(decodeChars(""));
		values[0] = decodeString(decodeChars(""));
		values[1] = decodeString(decodeChars(""));
		values[2] = decodeString(decodeChars(""));
		values[3] = decodeString(decodeChars(""));
		values[4] = decodeString(decodeChars(""));
		strings = values;
	}

	private static final String[] strings;

    public int hashCode() {
        return getClass().hashCode();
    }
}
