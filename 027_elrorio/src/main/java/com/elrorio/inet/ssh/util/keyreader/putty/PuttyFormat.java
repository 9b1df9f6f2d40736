package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class PuttyFormat implements KeyPairFormat {
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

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
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            checkMac(input, encryptionAlgorithm, record, passphrase);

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

    /**
     * Checks the Private-MAC of a version 2 or 3 file (a version 1 file is not checked): an HMAC over the algorithm,
     * the encryption and the comment as written and the public and decrypted private blobs, each length-prefixed.
     * Version 2 keys an HMAC-SHA1 with SHA1(MAC_KEY_PREFIX + passphrase), the passphrase empty when unencrypted;
     * version 3, read here unencrypted only, keys an HMAC-SHA256 with an empty key (the same as one zero byte).
     */
    private void checkMac(byte[] keyPairData, String encryptionAlgorithm, Record data, String passphrase)
            throws IOException, GeneralSecurityException {
        BufferedReader br = new BufferedReader(new StringReader(new String(keyPairData, StandardCharsets.ISO_8859_1)));
        String line = br.readLine();
        char version = line.charAt(line.indexOf(':') - 1);
        if (version != '2' && version != '3') return;
        br.readLine();
        line = br.readLine();
        String comment = line.substring(line.indexOf(':') + 2);

        ByteArrayOutputStream macData = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(macData);
        byte[][] fields = {data.getAlgorithm().getBytes(StandardCharsets.ISO_8859_1),
                encryptionAlgorithm.getBytes(StandardCharsets.ISO_8859_1), comment.getBytes(StandardCharsets.ISO_8859_1),
                data.getPublicKeyData(), data.getPrivateKeyData()};
        for (byte[] field : fields) {
            out.writeInt(field.length);
            out.write(field);
        }

        Mac mac = Mac.getInstance(version == '2' ? "HmacSHA1" : "HmacSHA256");
        String macPassphrase = Record.NO_ENCRYPTION.equalsIgnoreCase(encryptionAlgorithm) ? "" : passphrase;
        mac.init(new SecretKeySpec(version == '2' ? MessageDigest.getInstance("SHA1").digest(
                (MAC_KEY_PREFIX + macPassphrase).getBytes(StandardCharsets.UTF_8)) : new byte[1], mac.getAlgorithm()));
        if (!HexFormat.of().formatHex(mac.doFinal(macData.toByteArray())).equalsIgnoreCase(data.getMac())) {
            throw new FormatException("file corrupted or bad passphrase");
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
