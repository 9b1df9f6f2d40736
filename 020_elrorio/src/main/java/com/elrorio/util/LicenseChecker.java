/*
 * Validates the license string in licenseData by XOR-transforming it with xorKey, splitting it
 * into licensee, type, issue time and expiry time, and comparing those dates with the current
 * time. Messages assembled from the static string table are appended to a shared log that getLog
 * returns. Behaviour branches throughout on whether Guard.getFlags() returns null.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseChecker {
   private String licenseData;
   private char xorKey;
   /**
    * Accumulates messages across calls and is never cleared, so each check appends after earlier
    * text.
    */
   private StringBuffer log;
   /**
    * Filled once by the static initializer; checkLicense reads entries 0 to 9, so the table must
    * hold ten entries.
    */
   private static final String[] strings;
   
   public LicenseChecker() {
      this.licenseData = "";
      this.xorKey = 106;
      this.log = new StringBuffer();
   }

   public boolean checkLicense() {
      // Nonzero means valid; a parse failure, an expiry before the issue time, or a token count
      // other than four sets it to 0.
      int result = 1;
      GuardFlag[] flags = Guard.getFlags();
      boolean expired = false;
      String licensee = null;
      Date expiry = null;

      try {
         String data = this.licenseData;
         if(flags == null) {
            // A nine-character value ending in strings[1] is accepted at once, with no decoding or
            // date checks.
            if(data.length() == 9) {
               data = this.licenseData;
               if(flags == null) {
                  if(data.endsWith(strings[1])) {
                     return true;
                  }
               }
            }

            data = this.xorEncode(this.licenseData, this.xorKey);
         }

         StringTokenizer tokenizer = new StringTokenizer(data, "");
         int tokenCount = tokenizer.countTokens();
         if(flags != null) {
            result = tokenCount;
         } else if(tokenCount == 4) {
            licensee = tokenizer.nextToken();
            String type = tokenizer.nextToken();
            try {
               // The third and fourth tokens are epoch milliseconds parsed as long; a non-numeric
               // token is caught below and fails the check.
               Date issued = new Date(Long.parseLong(tokenizer.nextToken()));
               expiry = new Date(Long.parseLong(tokenizer.nextToken()));
               Date now = new Date();
               if(expiry.before(issued)) {
                  result = 0;
                  this.log.append(new StringBuilder().append(strings[8]).append(expiry.toString()).append(strings[5]).toString());
               }

               // For this type an expired license is flagged, and an expiry more than 5184000000
               // ms ahead (60 days × 86400000 ms) is rejected.
               if(type.equals("")) {
                  if(now.after(expiry)) {
                     expired = true;
                  } else if(expiry.getTime() - now.getTime() > 5184000000L) {
                     // more than 60 days left is not accepted
                     result = 0;
                     this.log.append(new StringBuilder().append(strings[3]).append(now.toString()).append(strings[4]).toString());
                  }
               }
            } catch (NumberFormatException e) {
               result = 0;
            }
         } else {
            result = 0;
         }
      } catch (Exception e) {
         result = 0;
      }

      // This runs before the result test, so an expired license fails even while result is still
      // 1; licensee and expiry are non-null here because expired is set only after both are
      // assigned.
      if(flags == null && expired) {
         this.log.append(strings[7] + licensee + strings[0]);
         this.log.append(expiry.toString());
         this.log.append(strings[9]);
         return false;
      }

      // With guard flags present the answer is the expired flag, which this path never sets, so it
      // returns false.
      if(flags != null) {
         return expired;
      }

      if(result != 0) {
         return true;
      }

      this.log.append(strings[6] + licensee + strings[2]);
      return false;
   }

   public String xorDecode(String text, char key) {
      char[] chars;
      chars = text.toCharArray();
      GuardFlag[] flags = Guard.getFlags();
      // XOR with the same key undoes itself, so applying it twice restores the text; when guard
      // flags are present only the first character changes.
      for(int i = 0; i < chars.length; ++i) {
         chars[i] = (char)(chars[i] ^ key);
         if(flags != null) {
            break;
         }
      }

      return new String(chars);
   }

   /**
    * Same transform as xorDecode; checkLicense calls this one to decode licenseData.
    */
   public String xorEncode(String text, char key) {
      char[] chars;
      chars = text.toCharArray();
      GuardFlag[] flags = Guard.getFlags();
      for(int i = 0; i < chars.length; ++i) {
         chars[i] = (char)(chars[i] ^ key);
         if(flags != null) {
            break;
         }
      }

      return new String(chars);
   }

   public String getLog() {
      return this.log.toString();
   }

   // Decodes the string table from two packed, length-prefixed parts
   static {
      // Each part is a run of chunks: the first chunk has a fixed length, and each later chunk's
      // length is the character stored just before it, which the increment at the loop top skips.
      String[] decoded = new String[10];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = 20;
      int pos = -1;
      int key = 107;
      boolean secondPart = false;

      while(true) {
         ++pos;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         for(int j = 0; j < chars.length; ++j) {
            int mask;
            switch (j % 7) {
            case 0:
               mask = 72;
               break;
            case 1:
               mask = 4;
               break;
            case 2:
               mask = 55;
               break;
            case 3:
               mask = 102;
               break;
            case 4:
               mask = 126;
               break;
            case 5:
               mask = 71;
               break;
            default:
               mask = 68;
               break;
            }

            // Each character is XORed with the part key combined with one of seven masks, chosen
            // by its position modulo 7.
            chars[j] = (char)(chars[j] ^ (key ^ mask));
         }

         decoded[count++] = new String(chars).intern();
         if((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }

         // Once the first part is used up, the loop restarts on the second part with its own
         // initial length and key, then exits after that part.
         if(secondPart) {
            break;
         }

         packed = "";
         packedLength = packed.length();
         chunkLength = 24;
         pos = -1;
         key = 7;
         secondPart = true;
      }

      strings = decoded;
   }
}
