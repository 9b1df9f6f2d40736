package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class ConnectRequest extends Message<MessageVisitor>
{
   public final String name;
   public final boolean enabled;
   private static final String[] STRINGS;

   // decodes the class's string table
   static
   {
      String[] strings = new String[2];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u0015';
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
                  mask = 65;
                  break;
               case 1:
                  mask = 39;
                  break;
               case 2:
                  mask = 57;
                  break;
               case 3:
                  mask = 86;
                  break;
               case 4:
                  mask = 103;
                  break;
               case 5:
                  mask = 18;
                  break;
               default:
                  mask = 115;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (26 ^ mask));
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

   public ConnectRequest(String name, boolean enabled)
   {
      Parameters.assertNotNull(name);

      this.name = name;
      this.enabled = enabled;
   }

   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      String[] strings = ConnectRequest.STRINGS;
      return builder.append(strings[0]).append(name).
        append('\'').
        append(strings[1]).append(enabled).
        append('}').toString();
   }

   @Override
   public void accept(MessageVisitor visitor, MessageConnection<Message> connection)
   {
      visitor.visit(this, connection);
   }
}
