package com.elrorio.license;

import com.elrorio.license.crypto.RsaKey;
import com.elrorio.license.crypto.RsaTextCipher;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseKey
{

   public static final int DEFAULT_BLOCK_SIZE = 16;
   public static final int DEFAULT_KEY_SIZE = 256;


   private StringBuffer log = new StringBuffer();

   public static int validationCount;


   public boolean isValid()
   {

      boolean valid = true;

      boolean expired = false;

      Date start = null;
      Date expire = null;

      LicenseInfo info = new LicenseInfo();

      try
      {
         
         RsaKey key = new RsaKey(info.getKey());

         RsaTextCipher cipher = new RsaTextCipher();
         cipher.setBlockSize(DEFAULT_BLOCK_SIZE);

         String plainLicenseData = cipher.decrypt(info.getLicenseData(), key);

         StringTokenizer line = new StringTokenizer(plainLicenseData, "");
         if (line.countTokens() == 5)
         {
            if (!(line.nextToken()).equals(info.getProduct()))
               valid = false;

            if (valid && !(line.nextToken()).equals(info.getVersion()))
               valid = false;

            if (valid)
            {
               String dest = line.nextToken();

               try
               {
                  start = new Date(Long.parseLong(line.nextToken()));
                  expire = new Date(Long.parseLong(line.nextToken()));

                  Date now = new Date();

                  if (expire.before(start))
                     valid = false;

                  if (dest.equals("") && now.after(expire))
                     expired = true;

               }
               catch (NumberFormatException e)
               {
                  valid = false;
               }
            }
         }
         else
            valid = false;

      }
      catch (Exception e)
      {
         e.printStackTrace(System.out);
         valid = false;
      }

      if (expired)
      {
         if (info.getProduct() == null) log.append("");
         log.append(xorTransform("") + info.getProduct() + xorTransform(""));

         String expiration = expire.toString();
         log.append(expiration);
         log.append(xorTransform(""));
         return false;

      }

      if (!valid)
      {
         log.append(xorTransform(""));
         return false;
      }

      return valid;
   }

   public String getLog()
   {
      return log.toString();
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
               xorKey = 32;
               break;
            case 1:
               xorKey = 117;
               break;
            case 2:
               xorKey = 9;
               break;
            case 3:
               xorKey = 70;
               break;
            default:
               xorKey = 123;
               break;
         }
         inputChars[i] = (char)(inputChars[i] ^ xorKey);
      }
      return new String(inputChars);
   }
   
}
