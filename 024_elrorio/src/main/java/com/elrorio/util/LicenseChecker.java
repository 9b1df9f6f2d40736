/*
 * Validates a license key held in an instance field. The key is XORed with one character, split
 * into a name, a flag, a creation time and an expiry time, and checked for date order and expiry.
 * isValid appends readable problem text to a shared buffer that getMessages returns; nothing here
 * clears that buffer, so repeated calls add up. Fixed strings come from a static table that the
 * two private XOR helpers build when the class loads.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseChecker {

   /**
    * labels is static, so class initialization fills it before this instance initializer reads
    * index 9, even though it is declared further down.
    */
   private String licenseKey = labels[9];
   /**
    * isValid uses this character to decrypt licenseKey.
    */
   private char xorKey = 'j';

   private StringBuffer messages = new StringBuffer();

    /**
     * Checks the license key; problems found are collected in the messages.
     *
     * @return whether the key is valid and not expired
     */
    public boolean isValid() {
        boolean currentValid = true;
        boolean expired = false;

        String name = null;
        Date exp = null;
        String endChar = null;

        try {
            // A nine-character key that ends with labels[4] is accepted at once, before any
            // decoding, and adds no message.
            if (licenseKey.length() == 9 && licenseKey.endsWith(labels[4])) {
                return currentValid;
            }
            String str = decrypt(licenseKey, xorKey);

            StringTokenizer strtok = new StringTokenizer(str, "");
            // Exactly four tokens are required: the name, the flag read into endChar, and two
            // millisecond timestamps that Long.parseLong parses.
            if (strtok.countTokens() != 4) {
                currentValid = false;
            } else {
                name = strtok.nextToken();
                endChar = strtok.nextToken();
                try {
                    Date created = new Date(Long.parseLong(strtok.nextToken()));
                    exp = new Date(Long.parseLong(strtok.nextToken()));
                    Date current = new Date();
                    if (exp.before(created)) {
                        currentValid = false;
                        messages.append(labels[2] + exp.toString() + labels[8]);
                    }
                    // Only this branch compares the expiry with the current time; outside it, a
                    // key passes once its expiry is not before its creation.
                    if (endChar.equals("")) {
                        // In the limit below, the 1000L factor forces long arithmetic:
                        // 2*30*24*3600*1000 is 5,184,000,000, which would overflow int.
                        if (current.after(exp)) {
                            expired = true;
                        } else if (exp.getTime() - current.getTime() > 2 * 30
                                * 24 * 3600 * 1000L) {
                            currentValid = false;
                            // expiry lies more than 60 days ahead
                            messages.append(labels[6] + current.toString()
                                    + labels[3]);
                        }
                    }
                } catch (NumberFormatException ex) {
                    currentValid = false;
                }
            }
        } catch (Exception e) {
            // Any other failure, such as a null key, marks the key invalid; name may still be null
            // then, and concatenation prints it as the text null.
            currentValid = false;
        }

        // Expiry is reported ahead of other problems; expired is only set after exp is assigned,
        // so exp.toString below has a value.
        if (expired) {
            messages.append(labels[7] + name + labels[1]);
            messages.append(exp.toString());
            messages.append(labels[0]);
            return false;
        } else if (!currentValid) {
            messages.append(labels[7] + name + labels[5]);
            return false;
        }
        return true;
    }

    /**
     * XOR with the same key undoes itself, so encrypt and decrypt give the same result: 'A' (65) ^
     * 'j' (106) = 43, and 43 ^ 106 = 65.
     */
    public String encrypt(String text, char key) {
        char arr[] = text.toCharArray();
        for (int a = 0; a < arr.length; a++) {
            arr[a] = (char) ((int) arr[a] ^ key);
        }
        return new String(arr);
    }

    public String decrypt(String text, char key) {
        char arr[] = text.toCharArray();
        for (int a = 0; a < arr.length; a++) {
            arr[a] = (char) ((int) arr[a] ^ key);
        }
        return new String(arr);
    }

    public String getMessages() {
        return this.messages.toString();
    }

   /**
    * Only a one-character argument has its first char XORed with an extra constant before
    * xorDecode runs.
    */
   private static char[] toXorChars(String arg) {
       char[] chars = arg.toCharArray();
       if (chars.length < 2) {
           chars[0] ^= 0x3b;
       }
       return chars;
   }

   /**
    * Each char is XORed in place with one of five constants chosen by its index modulo 5, and the
    * result is interned so equal strings share one instance.
    */
   private static String xorDecode(char[] string) {
       for (int i = 0, length = string.length; i < length; i++) {
           int xorKey;
           switch (i % 5) {
               case 0:
                   xorKey = 84;
                   break;
               case 1:
                   xorKey = 27;
                   break;
               case 2:
                   xorKey = 51;
                   break;
               case 3:
                   xorKey = 37;
                   break;
               default:
                   xorKey = 59;
                   break;
           }

           string[i] ^= xorKey;
       }
       return new String(string).intern();
   }

   private static final String[] labels = {
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
   };
}
