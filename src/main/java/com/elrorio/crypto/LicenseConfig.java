/*
 * Holds the product id, licensee, public key and encrypted license data that
 * LicenseChecker.validate reads, taking all four from strings decoded once when the class
 * initializes. integrityFlag is a separate static switch that validate requires to be zero.
 */
package com.elrorio.crypto;

public class LicenseConfig {

     private String productId;
     private String licensee;
     private String publicKey;
     private String licenseData;

     /**
      * Filled by the static initializer, which the JVM runs before any constructor, so the
      * constructor always sees all four entries.
      */
     private static String[] decodedStrings;

    public LicenseConfig() {
         // The mapping is not in index order: productId takes entry 1 and licensee takes entry 0.
         productId = decodedStrings[1];
         licensee = decodedStrings[0];
         publicKey = decodedStrings[2];
         licenseData = decodedStrings[3];
    }

	/**
	 * Each entry XORs its characters with a five-key cycle selected by position mod 5, e.g.
	 * position 3 uses key 105; these keys differ from LicenseChecker's.
	 */
	static
	{
		String temp[] = new String[4];
		char	chars0[] = "".toCharArray();
		int ch0,pos0,key0,len0=chars0.length;
		for(pos0=0;len0>pos0;pos0++){
			ch0=chars0[pos0];
			switch(pos0%5){
			case 0: key0=90;break;
			case 1: key0=88;break;
			case 2: key0=10;break;
			case 3: key0=105;break;
			default: key0=45;break;
			}
			chars0[pos0]=(char)(ch0^key0);
		}
		temp[0]=new String(chars0).intern();
		char	chars1[] = "".toCharArray();
		int ch1,pos1,key1,len1=chars1.length;
		for(pos1=0;len1>pos1;pos1++){
			ch1=chars1[pos1];
			switch(pos1%5){
			case 0: key1=90;break;
			case 1: key1=88;break;
			case 2: key1=10;break;
			case 3: key1=105;break;
			default: key1=45;break;
			}
			chars1[pos1]=(char)(ch1^key1);
		}
		temp[1]=new String(chars1).intern();
		char	chars2[] = "".toCharArray();
		int ch2,pos2,key2,len2=chars2.length;
		for(pos2=0;len2>pos2;pos2++){
			ch2=chars2[pos2];
			switch(pos2%5){
			case 0: key2=90;break;
			case 1: key2=88;break;
			case 2: key2=10;break;
			case 3: key2=105;break;
			default: key2=45;break;
			}
			chars2[pos2]=(char)(ch2^key2);
		}
		temp[2]=new String(chars2).intern();
		char	chars3[] = "".toCharArray();
		int ch3,pos3,key3,len3=chars3.length;
		for(pos3=0;len3>pos3;pos3++){
			ch3=chars3[pos3];
			switch(pos3%5){
			case 0: key3=90;break;
			case 1: key3=88;break;
			case 2: key3=10;break;
			case 3: key3=105;break;
			default: key3=45;break;
			}
			chars3[pos3]=(char)(ch3^key3);
		}
		temp[3]=new String(chars3).intern();
		decodedStrings=temp;
	}	


/**
 * Public and mutable; setting it nonzero makes every later validate call fail.
 */
public static int integrityFlag = 0;


	 
    public String getProductId() {
        return productId;
    }

    public String getLicensee() {
        return licensee;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getLicenseData() {
        return licenseData;
    }
	
}
