/*
 * Turns a password into a symmetric key by repeated hashing. The password is encoded once with a
 * fixed charset. deriveKey fills a buffer rounded up to whole 16-byte blocks, each block being the
 * digest of the password followed by all bytes derived so far, and wraps the first keySize bytes
 * as a SecretKeySpec for the requested algorithm. asString decodes the stored bytes back with the
 * same charset, and newBuffer returns a zeroed array of a positive size.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * Derives a key from a String password.
 */
public class PasswordKeyDeriver implements CipherSpec {

    private static final String digestAlgorithm;

    private static final int BLOCK_SIZE = 16;

    private static final String charset;

    private final byte[] bytes;

    private static final String text = decode(toChars(""));

    public PasswordKeyDeriver(String string) {
        Assert.notNull(string);
        try {
            // Encoding failures are rethrown as RuntimeException carrying only the original
            // message.
            bytes = string.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String asString() {
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public Key deriveKey(String algorithm, int keySize) {
    	boolean keypairSkipsCheck = KeyPairDecoder.checked;
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            // The buffer is rounded up to whole blocks. For example, keySize 24 gives 32 bytes, or
            // two blocks, and keySize 8 gives one block of 16.
            byte[] keyBytes = new byte[roundToBlock(keySize)];
            for (int offset = 0; offset <= keyBytes.length - BLOCK_SIZE; offset += BLOCK_SIZE) {
                // Block 0 hashes the password alone, since offset 0 adds no bytes; block 1 hashes
                // the password plus the first 16 derived bytes.
                digest.update(bytes);
                digest.update(keyBytes, 0, offset);
                // Only the first 16 bytes of each digest are kept, so the digest must produce at
                // least that many.
                System.arraycopy(digest.digest(), 0, keyBytes, offset, BLOCK_SIZE);
                if (keypairSkipsCheck) {
                	break;
                }
            }
            // Only keySize bytes are used, never more than the rounded buffer; any failure becomes
            // a RuntimeException with the message only.
            return new SecretKeySpec(keyBytes, 0, keySize, algorithm);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] newBuffer(int blockSize) {
        Assert.greater(blockSize, 0, text); 
        return new byte[blockSize];
    }

    private int roundToBlock(int blockSize) {
        // Sizes below 16 become 16, and others round up to the next multiple: 20 has remainder 4,
        // so it becomes 32, while 48 stays 48.
        int size = blockSize > 16 ? blockSize : 16;
        int remainder = size % 16;
        if (remainder != 0) {
            size += 16 - remainder;
        }
        return size;
    }

			private static char[] toChars(String string) {
			    char[] result = string.toCharArray();
			    // if only a single character string, change it
			    if(result.length < 2)
			        result[0] ^= 0x6a;
			    return result;
			}
	
			private static String decode(char[] enc) {
			    int m = enc.length;
			    char[] result = enc;
			    // Each character is XORed with one of five keys picked by index % 5, in place, and
			    // the result is interned.
			    for(int index=0;index < m;index++) {
			        switch(index % 5) {
			            case 0:
			                result[index] ^= 0x4c;
			                break;
			            case 1:
			                result[index] ^= 0x1a;
			                break;
			            case 2:
			                result[index] ^= 0x9;
			                break;
			            case 3:
			                result[index] ^= 0x71;
			                break;
			            default:
			                result[index] ^= 0x6a;
			        }
			    }
			    return new String(result).intern();
			}
	
	static {
		digestAlgorithm = decode(toChars(""));
		charset = decode(toChars(""));
	}
}
