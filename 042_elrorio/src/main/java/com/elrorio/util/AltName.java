package com.elrorio.util;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

public class AltName {

   private static final String nameTemplate;
   private static final String dnsPattern;
   private static final String ipPattern;
   public final int type;
   public final String value;
   private static final String[] strings;

   static {
      String[] decoded = new String[9];
      int count = decodeChunks("", 'k', 74, decoded, 0);
      decodeChunks("", '\u01aa', 89, decoded, count);
      strings = decoded;
      dnsPattern = strings[2];
      nameTemplate = strings[7];
      ipPattern = strings[5];
   }

   // Walks length-prefixed chunks of the data, decodes each one into the target from the given slot on
   // and returns the next free slot.
   private static int decodeChunks(String data, int firstLength, int key, String[] target, int slot) {
      int length = firstLength;
      int position = -1;
      while (true) {
         position++;
         target[slot++] = decode(data.substring(position, position + length), key);
         position += length;
         if (position >= data.length()) {
            return slot;
         }
         length = data.charAt(position);
      }
   }

   private static String decode(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 15;
               break;
            case 1:
               mask = 105;
               break;
            case 2:
               mask = 122;
               break;
            case 3:
               mask = 58;
               break;
            case 4:
               mask = 41;
               break;
            case 5:
               mask = 11;
               break;
            default:
               mask = 65;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   public static AltName ofEmail(String value) {
      return new AltName(1, value);
   }

   public static AltName ofDns(String value) {
      return new AltName(2, value);
   }

   public static AltName ofIp(String value) {
      return new AltName(7, value);
   }

   public static AltName[] parseAll(String[] names) throws Exception {
      List<AltName> result = new ArrayList<>(names.length);
      int state = KeyPairHolder.computeStateCode();
      for (int i = 0; i < names.length; i++) {
         if (state != 0) {
            // a non-zero state code makes this cast fail at run time
            return (AltName[]) (Object[]) names;
         }
         String name = names[i];
         if (name.matches(strings[1])) {
            result.add(new AltName(1, name));
         } else if (name.matches(strings[0])) {
            result.add(new AltName(2, name));
         } else if (name.matches(strings[3])) {
            result.add(new AltName(7, name));
         } else {
            throw new Exception(String.format(strings[4], name));
         }
      }
      return result.toArray(new AltName[0]);
   }

   public AltName(int type, String value) {
      this.type = type;
      this.value = value;
   }

   public GeneralName toGeneralName() {
      return new GeneralName(this.type, this.value);
   }

   @Override
   public String toString() {
      return (new StringBuilder()).append(strings[8]).append(this.type).append(strings[6]).append(this.value).append('\'').append('}').toString();
   }
}
