package com.elrorio.license.crypto;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCipher
{

   public void encryptFile(String inputFileName, String outputFileName, RsaKey key)
   {
      try
      {
         FileInputStream f = new FileInputStream(inputFileName);
         byte[] bf = new byte[f.available()];
         f.read(bf);

         String data = new String(bf);
         RsaTextCipher encipher = new RsaTextCipher();
         String encrypted = encipher.encrypt(data, key);

         FileOutputStream fOut = new FileOutputStream(outputFileName);
         fOut.write(encrypted.getBytes());
      }
      catch (Exception e)
      {
         System.out.println(e.toString());
      }
   }

   public void decryptFile(String inputFileName, String outputFileName, RsaKey key)
   {
      try
      {
         FileInputStream f = new FileInputStream(inputFileName);
         byte[] bf = new byte[f.available()];
         f.read(bf);

         String data = new String(bf);
         RsaTextCipher decipher = new RsaTextCipher();
         String decrypted = decipher.decrypt(data, key);

         FileOutputStream fOut = new FileOutputStream(outputFileName);
         fOut.write(decrypted.getBytes());
      }
      catch (Exception e)
      {
         System.out.println(e.toString());
      }
   }

}
