package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.event.EventHandler;

public final class NoArgumentEventA extends Command
{

   // -- Class-level data

   private static final  String nameValue;

   // Static initializer.
   static
   {
      nameValue = decryptString(toDecodingChars(""));
   }


   // -- Constructors

   public NoArgumentEventA(Session session)
   {
      super(session);
   }


   // -- Implementation of Event

   @Override
   public String getName()
   {
      return nameValue;
   }

   @Override
   public String getParametersString()
   {
      return "";
   }

   @Override
   protected void accept(EventHandler handler)
   {
      ((ShutdownAware)handler).handle(this);
   }

   private static char[] toDecodingChars(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 14;
      return chars;
   }

   // XOR key cycles with the character position
   private static String decryptString(char[] chars)
   {
      for (int i = 0, len = chars.length; i < len; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 36; break;
            case 1: key = 8; break;
            case 2: key = 43; break;
            case 3: key = 31; break;
            default: key = 14; break;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }
}
