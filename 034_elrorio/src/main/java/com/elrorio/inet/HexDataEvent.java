package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class HexDataEvent extends AbstractDataFlagCommand
{

   // -- Class-level data

   private static final  String dataLabel;

   // Static initializer.
   static
   {
      dataLabel = decodeString(decodeChars(""));
   }


   // -- Instance-level data

   private final byte[] data;


   // -- Constructors

   public HexDataEvent(Session session, byte[] bytes, boolean compressed, byte[] data)
   {
      super(session, bytes, compressed);
      Assert.notNull(data);
      this.data = data;
   }


   // -- Getters/Setters

   public byte[] getData()
   {
      return data;
   }


   // -- Implementation of Event

   @Override
   protected void accept(EventHandler handler)
   {
      ((HexDataEventHandler)handler).handle(this);
   }

   @Override
   public String getParametersString()
   {
      return super.getParametersString() + dataLabel + new HexFormat().format(data, 0, limitLength(data.length));
   }

   private static char[] decodeChars(String s)
   {
      char[] charArray = s.toCharArray();
      if (charArray.length < 2)
         charArray[0] ^= 15;
      return charArray;
   }

   // XOR key cycles with the character position
   private static String decodeString(char[] encryptedChars)
   {
      for (int i = 0, length = encryptedChars.length; i < length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 52; break;
            case 1: key = 87; break;
            case 2: key = 33; break;
            case 3: key = 120; break;
            default: key = 15; break;
         }
         encryptedChars[i] ^= key;
      }
      return new String(encryptedChars).intern();
   }
}
