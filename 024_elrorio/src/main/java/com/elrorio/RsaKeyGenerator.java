package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKeyGenerator {
	private final int certainty = 100;
	private int keySize = 256;

	public RsaKeyGenerator() {
	} 
	
	public RsaKeyGenerator(int keySize) {
		this.keySize = keySize;
	}
	
	public RsaKeyPair generateKeyPair() throws KeyGenerationException {
		boolean flag = RsaState.debugFlag;
		BigInteger phiN;
		BigInteger e;
		BigInteger d;
		BigInteger n;
		BigInteger p = new BigInteger(keySize, certainty, new SecureRandom());
		BigInteger q;
		
		do  {
			q = new BigInteger(keySize, certainty, new SecureRandom());
			
		} while (q.toString().equals(p.toString()));
		
		// calculate the modulus
		n = p.multiply(q);

		phiN = (p.subtract(new BigInteger("")))
				.multiply((q.subtract(new BigInteger(""))));

		// generate the public exponent
		e = new BigInteger(phiN.bitLength() / 2, certainty, new SecureRandom());
		while (phiN.remainder(e).toString().equals("")) {
			e = e.add(new BigInteger(""));
			System.out.print("");
			if (flag) break;
		}
		
		// calculate the private exponent
		d = modInverse(e, phiN);
		
		System.out.println("");
		
		// create key instances
		RsaPublicKey publicKey = new RsaPublicKey(e + "" + n);
		RsaPrivateKey privateKey = new RsaPrivateKey(d + "" + n);
		RsaKeyPair keyPair = new RsaKeyPair(privateKey, publicKey);
		if (AbstractEvent.a != 0) {
			RsaState.debugFlag = !flag;
		}
		return keyPair;
	}
	
	@SuppressWarnings("unused")
	private BigInteger modInverse(BigInteger u, BigInteger v) {
		boolean flag = RsaState.debugFlag;
		BigInteger r = v;
		BigInteger newr = u;
		BigInteger quotient;
		BigInteger rtemp;
		BigInteger result = new BigInteger("");
		BigInteger newresult = new BigInteger("");
		BigInteger[] old = new BigInteger[3];
		old[0] = new BigInteger("");
		old[1] = new BigInteger("");
		int i = 1;
		
		do {		
			quotient = r.divide(newr);
			rtemp = r.subtract(quotient.multiply(newr));
			r = newr;
			newr = rtemp;
			old[(i + 1) % 3] = (old[(i - 1) % 3]).subtract(old[i % 3]
					.multiply(quotient));
			if (newr.equals(new BigInteger(""))) {					
				break;
			} 
			if (i == 300) i = 0;
			i++;
		} while (!flag);
		
		result = old[(i + 1) % 3];
		
		if (result.compareTo(new BigInteger("")) < 0) {
			result = result.add(v
					.multiply((new BigInteger("")).subtract((result.divide(v)))));
		}
		
		return result;
	}

	public static void main(String s[]) {
		try {			
        	RsaKeyPair keyPair;

			String secretText = strings[2];
			
			keyPair = new RsaKeyGenerator(1024).generateKeyPair();
			
			System.out.println(strings[5]);
			
			RsaPrivateKey privateKey = keyPair.getPrivateKey();
			RsaPublicKey publicKey = keyPair.getPublicKey();
			
			System.out.println(strings[0] + privateKey.getValue());
			System.out.println(strings[3] + publicKey.getValue());
		
			RsaCipher cipher = new RsaCipher();
			
			String encryptedText = cipher.encryptText(secretText, keyPair.getPublicKey());
			
			System.out.println(strings[4] + encryptedText);
			
			String decryptedText = cipher.decryptText(encryptedText, keyPair
					.getPrivateKey());
			
			System.out.println(strings[1] + decryptedText);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
    * Applies the single-character XOR step of the string decoding.
    */
    private static char[] decodeChars(String paramString) {
        char[] arrayOfChar = paramString.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x3F);
        return arrayOfChar;
    }

    /**
    * Decodes an obfuscated string constant.
    */
    private static String decodeString(char[] paramArrayOfChar) {
        char[] arrayOfChar = paramArrayOfChar;
        for (int i = 0, j = arrayOfChar.length; i < j; i++) {
            arrayOfChar[i] = (char) (arrayOfChar[i] ^
                switch (i % 5) {
                    case 0: yield 'F';
                    case 1: yield 'b';
                    case 2: yield '%';
                    case 3: yield '4';
                    default: yield '?';
                });
        }

        return new String(arrayOfChar).intern();
    }

    private static final String[] strings = {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    };
}
