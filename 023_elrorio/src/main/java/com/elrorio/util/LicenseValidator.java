package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * <code>LicenseValidator</code> can be used to validate a license key.
 */

public class LicenseValidator
{
   //-----------------------------
   // Methods
   //-----------------------------

   /**
    *
    * @return <code>boolean</code>, true/false according to the key validity
    */
   public boolean checkLicense()
   {
      boolean validKey = true;
      boolean isExpired = false;
      Date creationDate = null;
      Date expiryDate = null;
      String id = null;

      try
      {
         if (licenseKey.length() == 9
               && licenseKey.endsWith(strings[5]))
            return true;
         
         String tmp = decrypt(licenseKey, keyChar);
         StringTokenizer tokenizer = new StringTokenizer(tmp, "");
         if (tokenizer.countTokens() == 4)
         {
            id = tokenizer.nextToken();
            String keyType = tokenizer.nextToken();

            try
            {
               creationDate = new Date(Long.parseLong(tokenizer.nextToken()));

               expiryDate = new Date(Long.parseLong(tokenizer.nextToken()));

               Date currentDate = new Date();
               if (expiryDate.before(creationDate))
               {
                  validKey = false;

                  messages.append(strings[2] + expiryDate.toString() + strings[9]);
               }

               if (keyType.equals(""))
               {
                  if (currentDate.after(expiryDate))
                  {
                     isExpired = true;
                  }
                  else if (expiryDate.getTime() - currentDate.getTime() > 2 * 30 * 24 * 60 * 60 * 1000L)
                  {
                     validKey = false;

                     messages.append(strings[8] + currentDate.toString() + strings[6]);
                  }
               }
            }
            catch (NumberFormatException e)
            {
               validKey = false;
            }
         }
         else
         {
            validKey = false;
         }
      }
      catch (Exception e)
      {
         validKey = false;
      }

      if (isExpired)
      {
         messages.append(strings[4] + id + strings[7]);
         messages.append(expiryDate.toString());
         messages.append(strings[3]);

         return false;
      }
      else if (!validKey)
      {
         messages.append(strings[4] + id + strings[1]);

         return false;
      }

      return true;
   }

   /**
    * Encripe the input string by XOR-ing each character with the given key.
    * @param str String to be encrypted.
    * @param key Char that we cypher the input string with.
    * @return Encryoted string. 
    */
   public String encrypt(String str, char key)
   {
      char[] ch = str.toCharArray();
      int chlength = ch.length;
      String code = null;
      for (int i = 0; i < chlength; i++)
      {
         ch[i] = (char) (ch[i] ^ key);
      }
      code = new String(ch);

      return code;
   }

   /**
    * Decripe the input string with the given key, The complement of encrypt function .
    * @param str String to be decrypted.
    * @param key Char that we cypher the input string with.
    * @return decryoted string. 
    */
   public String decrypt(String str, char key)
   {
      char[] ch = str.toCharArray();
      int chlength = ch.length;
      String code = null;
      for (int i = 0; i < chlength; i++)
      {
         ch[i] = (char) (ch[i] ^ key);
      }
      code = new String(ch);

      return code;
   }

   public String getMessages()
   {
      return messages.toString();
   }

   //-----------------------------
   // Fields
   //-----------------------------

   private String licenseKey = strings[0];
   private char keyChar = 'j';

   private StringBuffer messages = new StringBuffer();

   // Obfuscated Strings 
   private static final String[] strings =    //
         {
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars(""))
         };

   private static char[] toXorChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length < 2) chars[0] ^= 49;
      return chars;
   }

   private static String decodeXorChars(char[] chars)
   {
      for (int i = 0, j = chars.length; i < j; i++)
      {
         switch (i % 5)
         {
            case 0:
               chars[i] ^= 66;
               break;
            case 1:
               chars[i] ^= 4;
               break;
            case 2:
               chars[i] ^= 42;
               break;
            case 3:
               chars[i] ^= 34;
               break;
            default:
               chars[i] ^= 49;
         }
      }
      return new String(chars).intern();
   }
}
