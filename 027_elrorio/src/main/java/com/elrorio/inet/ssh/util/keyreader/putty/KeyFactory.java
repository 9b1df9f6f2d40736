package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String digestAlgorithm;
    private static final int digestLength = 20;
    private static final String charset;

    private final byte[] passphraseBytes;
    private static final String assertMessage = decodeString(decodeChars(""));

    public KeyFactory(String passphrase) {
        Assert.notNull(passphrase);

        try {
            passphraseBytes = passphrase.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(passphraseBytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public Key createKey(String algorithm, int keyLength) {
        boolean discard = PuttyFormat.flag;
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] output = new byte[paddedKeyLength(keyLength)];

            ByteArrayDataWriter writer = new ByteArrayDataWriter();
            Sequence sequence = new Sequence(0L, Integer.MAX_VALUE);
            for (int i = 0; i <= output.length - digestLength; i += digestLength) {
            	writer.writeInt((int) sequence.nextValue());

            	digest.update(writer.toByteArray());
                digest.update(passphraseBytes);

                byte[] d = digest.digest();
                System.arraycopy(d, 0, output, i, digestLength);
                if(discard){
                    break;
                }

            }

            SecretKeySpec key = new SecretKeySpec(output, 0, keyLength, algorithm);
            try{
            return key;
            } finally{
                if(AbstractEvent.flag) PuttyFormat.flag = !discard;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] createIv(int ivLength) {
        Assert.greater(ivLength, 0L, assertMessage);
        return new byte[ivLength];
    }

    private int paddedKeyLength(int length) {
        int result = length > digestLength ? length : digestLength;
        int mod = result % digestLength;
        if (mod != 0) {
            result += digestLength - mod;
        }

        return result;
    }

	private static char[] decodeChars(String paramString) {
		char[] charArray = paramString.toCharArray();

		if(1 < charArray.length)
			return charArray;

		charArray[0] ^= 0x63;
		return charArray;
	}

	private static String decodeString(char[] charArray) {
		for(int i = 0, j = charArray.length; i < j; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 99;
					break;
			}
			charArray[i] ^= key;
		}

		return new String(charArray).intern();
	}

	static {
		digestAlgorithm = decodeString(decodeChars(""));
    	charset = decodeString(decodeChars(""));
	}

}
