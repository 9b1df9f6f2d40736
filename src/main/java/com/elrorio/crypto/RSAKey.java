/*
 * Common view of a key as two big integers plus its text form.
 */
package com.elrorio.crypto;

import java.math.BigInteger;

public interface RSAKey {
   public String getKeyContents();
   public BigInteger getFirst();
   public BigInteger getSecond();
}
