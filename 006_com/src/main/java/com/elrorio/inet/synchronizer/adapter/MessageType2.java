package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class MessageType2
{
   public final int typeCode;
   public final Class payloadClass;
   public final DataCodec<Message> codec;
   private static String[] sharedStrings;
   private static final String[] STRINGS;

   // decodes the class's string table
   static
   {
      String[] strings = new String[3];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\b';
      setSharedStrings(null);
      int position = -1;
      while (true)
      {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch (index % 7)
            {
               case 0:
                  mask = 93;
                  break;
               case 1:
                  mask = 52;
                  break;
               case 2:
                  mask = 124;
                  break;
               case 3:
                  mask = 90;
                  break;
               case 4:
                  mask = 32;
                  break;
               case 5:
                  mask = 74;
                  break;
               default:
                  mask = 99;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (124 ^ mask));
            index++;
         }
         while (chars.length > index);
         strings[count++] = new String(chars).intern();
         if ((position += chunkLength) >= dataLength)
         {
            break;
         }
         chunkLength = data.charAt(position);
      }
      STRINGS = strings;
   }

   public MessageType2(int typeCode, Class payloadClass, DataCodec<Message> codec)
   {
      this.typeCode = typeCode;

      Parameters.assertNotNull(payloadClass);
      this.payloadClass = payloadClass;

      Parameters.assertNotNull(codec);
      this.codec = codec;
   }

   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      String[] strings = MessageType2.STRINGS;
      return builder.append(strings[2]).append(typeCode).
        append(strings[1]).append(payloadClass).
        append(strings[0]).append(codec).
        append('}').toString();
   }

   public static void setSharedStrings(String[] strings)
   {
      sharedStrings = strings;
   }

   public static String[] getSharedStrings()
   {
      return sharedStrings;
   }
}
