package com.elrorio;

import java.io.File;
import java.math.BigInteger;
import java.util.StringTokenizer;

/**
 * An implementation of basic RSA-type encrypt/decrypt 
 */
public class BigIntCipher 
{
	int blockSize=16;
	
	private static final int[] keys = {9, 114, 92, 38, 40};
	private static final String separator = decodeString(xorToChars(""));
	
    public BigIntCipher(){ }
    
    public int getBlockSize() { return blockSize; }
	
    public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}
    
    /**
     * Encrypts a string. Each character becomes its decimal code, the digits are split
     * into blocks of blockSize * 3 digits and each block is encrypted with the key.
     * @param source text to encrypt
     * @param key key to use
     * @return the encrypted blocks, each followed by the separator
     */
	public String encrypt(String source, CipherKey key){
		
		StringBuffer buffer = new StringBuffer();
		
		/** Convert each character to its decimal code, adding one leading zero to codes shorter than three digits */
		StringBuffer asciiCodeArray = new StringBuffer();
		for(int i =0; i < source.length(); i++)
		{
			String ic = "" + (int)source.charAt(i);
			if( ic.length()<3 ) ic = "0" + ic;
			asciiCodeArray.append(ic );
			
			if(Config.singleIteration) break;
		}
		
		String destination = asciiCodeArray.toString();
		
		
		/** Encrypt the digits in blocks of blockSize * 3 digits */
		
		int blockz = blockSize*3;
		int blocks = (destination.length()/blockz)+1;
		
		for( int i=0; i < blocks; i++ ) {
			
			int start = (i * blockz);
			int stop = (i + 1) * blockz;
			
			if( stop>destination.length() ) stop = destination.length();
			if( start == stop ) break;
			
			String s = destination.substring(start, stop);
			BigInteger encoded = modPowWithKey(new BigInteger(s), key);
			
			buffer.append(encoded.toString() + separator);
			
			if(Config.singleIteration) break;
		}
		
		return buffer.toString();
	}
	
	
	/**
	 * Not implemented, always returns null.
	 */
	public String encryptFile(File inputFile, File outputFile, CipherKey key){
		return null;
	}
	
	
	
	/**
	 * Not implemented, always returns null.
	 */
	public String decryptFile(File inputFile, File outputFile, CipherKey key){
		return null;
	}
	
	
	
	public String decrypt(String source, CipherKey key){
		
		StringBuffer buffer = new StringBuffer();
		
		StringTokenizer decrp = new StringTokenizer(source, separator);
		
		while(decrp.hasMoreTokens()){
			
			/** retrieve the token for decryption */
			String sub = decrp.nextToken();
			
			/** decoded value holds the character codes of the original data */
			BigInteger decoded = modPowWithKey(new BigInteger(sub), key);
			
			String dbl = decoded.toString();
			
			/** restore a leading zero lost by the number conversion */
			if( (dbl.length() % 3) !=0 ) dbl = "0" + dbl;
			
			int resourceLen=3;
			int seq = dbl.length() / resourceLen;
			for( int i=0; i < seq; i++ ) {
				int start = i * resourceLen;
				int stop = (i + 1) * resourceLen;
				
				if( stop>dbl.length() ) stop = dbl.length();
				
				buffer.append( (char)Integer.parseInt(dbl.substring(start, stop)) );
				
				if(Config.singleIteration) break;
			}
			
			if(Config.singleIteration) break;
		}
		
		return buffer.toString();
	}
	
	
	private BigInteger modPowWithKey(BigInteger data, CipherKey key) {
		return modPow(data, key.getExponent(), key.getModulus());
	}
	
	
	
	/**
	 * Utility method to compute x^y mod n for bigints.
	 * 
	 * @param base base
	 * @param exponent exponent
	 * @param n modulus
	 * @return result of modPow
	 */
	private BigInteger modPow(BigInteger base, BigInteger exponent, BigInteger n){
		
		BigInteger result=new BigInteger("1");
		BigInteger modifiedBase=new BigInteger(base.toString());
		int loops = exponent.bitLength();
		int count=0;
		for(int i=0; i < loops; i++){
			if( exponent.testBit(i) )
			{
				result = result.multiply(modifiedBase).remainder(n);
				count++;
			}
			modifiedBase = modifiedBase.multiply(modifiedBase).remainder(n);
			count++;
			
			if(Config.singleIteration) break;
		}
		
		return result;
	}
	
	
	private static char[] xorToChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 40;
		return chars;
	}
	private static String decodeString(final char[] chars){
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char)(chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}
}
