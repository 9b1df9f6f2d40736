package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import javax.crypto.Cipher;

public class Record {

    public static final String NO_ENCRYPTION;
    private final String algorithm;
    private final String encryptionAlgorithm;
    private final String comment;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String mac;

    public Record(String algorithm, String encryptionAlgorithm, String comment, byte[] publicKeyData, byte[] privateKeyData, String mac) {
        boolean discard = PuttyFormat.flag;
    	Assert.notNull(algorithm);
        Assert.notNull(encryptionAlgorithm);
        Assert.notNull(comment);
        Assert.notNull(publicKeyData);
        Assert.notNull(privateKeyData);
        Assert.notNull(mac);

        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        this.publicKeyData = publicKeyData.clone();
        this.privateKeyData = privateKeyData.clone();
        this.mac = mac;
        if(discard){
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getComment() {
        return comment;
    }

    public byte[] getPublicKeyData() {
        return publicKeyData.clone();
    }

    public byte[] getPrivateKeyData() {
        return privateKeyData.clone();
    }

    public String getMac() {
        return mac;
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            Cipher cipher = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory);
            byte[] decryptedPrivateKeyData = cipher.doFinal(privateKeyData);
            return new Record(algorithm, NO_ENCRYPTION, comment, publicKeyData, decryptedPrivateKeyData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String algorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.isValidString(algorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        try {
            Cipher cipher = cipherFactory.createEncipher(algorithm, keyFactory);
            byte[] encryptedPrivateKeyData = cipher.doFinal(privateKeyData);
            return new Record(this.algorithm, algorithm, comment, publicKeyData, encryptedPrivateKeyData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return algorithm + strings[0] + (isEncrypted() ? strings[1] : strings[2]);
    }

	private static char[] decodeChars(String paramString) {
		char[] charArray = paramString.toCharArray();

		if(1 < charArray.length)
			return charArray;

		charArray[0] ^= 0x0c;
		return charArray;
	}

	private static String decodeString(char[] charArray) {
		for(int i = 0, j = charArray.length; i < j; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 12;
					break;
			}
			charArray[i] ^= key;
		}

		return new String(charArray).intern();
	}

	static {
		String[] values = new String[3];
		NO_ENCRYPTION = decodeString(decodeChars(""));
		values[0] = decodeString(decodeChars(""));
		values[1] = decodeString(decodeChars(""));
		values[2] = decodeString(decodeChars(""));
		strings = values;
	}

	private static final String[] strings;

}
