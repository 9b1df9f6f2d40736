package com.elrorio.crypto;

/**
 * 
 * This interface must be implemented to provide 
 * digital signature functionality.
 */
public interface Signer {

   /**
    * 
    * Signs the data passed
    * @param data data to sign
    * @return signed data
    */
   public byte[] sign(byte[] data);
   
   /**
    * 
    * Checks if signed data (<code>signed</code>) are valid for the original 
    * data (<code>unsigned</code>).
    * @param signed signed data
    * @param unsigned original data
    * @return <b>true</b> if signed data are valid
    *         <b>false</b> if signed data are NOT valid
    */
   public boolean verify(byte[] signed, byte[] unsigned);
}
