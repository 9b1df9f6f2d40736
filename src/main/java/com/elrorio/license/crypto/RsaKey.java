package com.elrorio.license.crypto;

import java.math.BigInteger;

public class RsaKey
{

   BigInteger exponent, modulus;
   public static boolean flag = false;

   public RsaKey(String payload)
   {

      exponent = new BigInteger(payload.substring(0, payload.indexOf(":")));
      modulus = new BigInteger(payload.substring(payload.indexOf(":") + 1));

   }

   public BigInteger getExponent()
   {
      return exponent;
   }

   public BigInteger getModulus()
   {
      return modulus;
   }

   public String toString()
   {
      return new String("" + exponent + ":" + modulus);
   }

}
