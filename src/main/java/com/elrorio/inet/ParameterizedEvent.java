package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ParameterizedEvent extends Command
{

   // -- Class-level data

   public static final String nameLabel;
   public static final String parameterLabel;
   private static final String[] strings;

   // Static initializer.
   static
   {
      nameLabel            = decryptString(toDecodingChars(""));
      parameterLabel       = decryptString(toDecodingChars(""));
      strings = new String[]
      {
         /* 0 */ decryptString(toDecodingChars("")),
         /* 1 */ decryptString(toDecodingChars(""))
      };
   }


   // -- Instance-level data

   private final String argument;


   // -- Constructors

   public ParameterizedEvent(Session session, String arg)
   {
      super(session);
      Assert.isValidString(arg);
      this.argument = arg;
   }


   // -- Getters/Setters

   public String getArgument()
   {
      return argument;
   }


   // -- Implementation of Event

   @Override
   public String getName()
   {
      return strings[1];
   }

   @Override
   public String getParametersString()
   {
      return strings[0] + argument;
   }

   @Override
   protected void accept(EventHandler handler)
   {
      ((ParameterizedEventHandler)handler).handle(this);
   }

   private static char[] toDecodingChars(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 82;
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
            case 0: key = 70; break;
            case 1: key = 27; break;
            case 2: key = 107; break;
            case 3: key = 76; break;
            default: key = 82; break;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }
}
