package com.elrorio;

public class StatusCode {
	private int code;
	
	public StatusCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
	public String toString() {
		return strings + code;
	}

	/**
     * Applies the single-character XOR step of the string decoding.
     */
     private static char[] decodeChars(String paramString) {
         char[] arrayOfChar = paramString.toCharArray();
         if (arrayOfChar.length < 2)
             arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x7C);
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
                     case 0: yield '\177';
                     case 1: yield 'y';
                     case 2: yield 'V';
                     case 3: yield 'z';
                     default: yield '|';
                 });
         }

         return new String(arrayOfChar).intern();
     }

     private static final String strings = 
     	decodeString(decodeChars(""));
}
