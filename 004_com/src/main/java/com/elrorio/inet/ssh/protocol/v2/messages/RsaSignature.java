package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexFormatter;
import com.elrorio.Preconditions2;

public class RsaSignature extends Signature {

    public final byte[] blob;

    public RsaSignature(byte[] blob) {
        Preconditions2.checkNotNull(blob);
        this.blob = blob;
    }

    @Override
    public String toString() {
        return toStringPrefix + HexFormatter.toHex(blob) + '}';
    }
    
    private static char[] prepareChars(String encryptedString) { 
	    char[] chars = encryptedString.toCharArray(); 
	    if (chars.length < 2) { 
	        chars[0] = (char) (chars[0] ^ 114); 
	    } 
	    return chars; 
	}
	
	private static String decryptString(char[] encryptedChars) {
		char[] chars = encryptedChars;
		for (int i = 0, length = chars.length; i < length; i++) {
	        char mask = 0;
	        switch (i % 5) { 
	        case 0: mask = 37; break; 
	        case 1: mask = 79; break; 
	        case 2: mask = 70; break; 
	        case 3: mask = 89; break; 
	        default: mask = 114; 
	        } 
	        chars[i] = (char) (chars[i] ^ mask); 
	    }
		return new String(chars).intern();
	}
	
	private static final String toStringPrefix = decryptString(prepareChars(""));

}
