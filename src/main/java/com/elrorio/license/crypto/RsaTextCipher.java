package com.elrorio.license.crypto;

import java.math.BigInteger;
import java.util.StringTokenizer;

/**
 * RsaTextCipher encrypts and decrypts text with RSA. Also supports changing the block size.
 * The default block size is 16. Each character is written as its decimal code, codes below 100
 * padded with a 0, for example char 65 is 065 and char 111 is 111. This string of digits is cut
 * into blocks of block size * 3 digits, and each block is processed by the RSA function and
 * output in decimal format.
 */
public class RsaTextCipher
{

   int blockSize = 16;


   public int getBlockSize()
   {
      return blockSize;
   }

   public void setBlockSize(int newBlockSize)
   {
      blockSize = newBlockSize;
   }

   /**
    * Encrypts the text passed based on RSA encryption.
    *
    * @param inText from which to encrypt
    * @param key    public or private rsakey
    *
    */
   public String encrypt(String inText, RsaKey key)
   {

      StringBuffer charbuf = new StringBuffer();
      StringBuffer out = new StringBuffer();

      // turn each char into decimal, padding codes below 100 with a 0.
      // ie.  char 65 is 065, and char 122 is 122.
      for (int j = 0; j < inText.length(); j++)
      {
         char b = inText.charAt(j);
         int cstring = b;
         String cstr = cstring + "";

         if (cstr.length() < 3)
            cstr = "0" + cstr;

         charbuf.append(cstr);
      }

      String block = charbuf.toString();
      int instr = (blockSize * 3);

      // Get block count
      int blockcount = (block.length() + instr - 1) / instr;

      for (int c = 0; c < blockcount; c++)
      {

         int limitbot = c * instr;
         int limittop = (c + 1) * instr;

         if (limittop > block.length())
            limittop = block.length();

         String sub = block.substring(limitbot, limittop);
         BigInteger encint = process(new BigInteger(sub), key);
         out.append(encint.toString() + xorTransform(""));

      }

      return out.toString();

   }

   /**
    * Decrypts the text passed based on RSA encryption.
    *
    * @param inText from which to decrypt
    * @param key    public or private rsakey
    *
    */
   public String decrypt(String inText, RsaKey key)
   {

      StringBuffer out = new StringBuffer();

      // split the input into its encrypted blocks.
      StringTokenizer te = new StringTokenizer(inText, xorTransform(""));
      while (te.hasMoreTokens())
      {

         String ml = te.nextToken();
         BigInteger encint = process(new BigInteger(ml), key);
         String intblock = encint.toString();

         // Restore a leading 0 dropped by BigInteger
         int chunk = intblock.length() % 3;
         if (chunk != 0)
            intblock = "0" + intblock;

         // Each char takes three digits
         chunk = 3;

         // Get block count
         int blockcount = intblock.length() / chunk;

         for (int c = 0; c < blockcount; c++)
         {

            int limitbot = c * chunk;
            int limittop = (c + 1) * chunk;

            if (limittop > intblock.length())
               limittop = intblock.length();

            int cfc = Integer.parseInt(intblock.substring(limitbot, limittop)); // decimal char code
            out.append((char)cfc);
         }

      }

      return out.toString();

   }

   /**
    * @param message message to process in int format.
    * @param key     public or private rsakey
    *
    */
   public BigInteger process(BigInteger message, RsaKey key)
   {
      return modPow(message, key.getExponent(), key.getModulus());
   }


   BigInteger modPow(BigInteger base, BigInteger exponent, BigInteger modulus)
   {

      // Calculates base ^ exponent mod modulus by square-and-multiply.

      BigInteger three, eight, e;

      three = new BigInteger("1");
      eight = new BigInteger(base.toString());

      int multiplications = 0;

      int l = exponent.bitLength();

      for (int i = 0; i < l; i++)
      {

         e = exponent;

         if (e.testBit(i))
         {
            three = (three.multiply(eight)).remainder(modulus);
            multiplications++;
         }

         eight = (eight.multiply(eight)).remainder(modulus);
         multiplications++;

      }
      return three;
   }

   private static String xorTransform(String input)
   {
      int xorKey;
      char[] inputChars = input.toCharArray();
      for (int i = 0, len = inputChars.length; i < len; i++)
      {
         switch (i % 5)
         {
            case 0:
               xorKey = 127;
               break;
            case 1:
               xorKey = 45;
               break;
            case 2:
               xorKey = 67;
               break;
            case 3:
               xorKey = 78;
               break;
            default:
               xorKey = 76;
               break;
         }
         inputChars[i] = (char)(inputChars[i] ^ xorKey);
      }
      return new String(inputChars);
   }

}
