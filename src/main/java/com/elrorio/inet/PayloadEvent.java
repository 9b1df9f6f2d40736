package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class PayloadEvent extends TimestampedEvent
{
   // -- Instance-level private data

   private final byte[] payload;
   private static final String[] strings;


   // -- Getters/Setters

   /**
    * Gets the event payload.
    * <p>
    * @return byte[]
    */
   public byte[] getPayload()
   {
      return payload;
   }

   public String getPayloadText()
   {
      return StringTools.decode(payload, strings[0]);
   }


   // -- Implementation of Event

   @Override
   public String getName()
   {
      return strings[1];
   }

   @Override
   protected void accept(EventHandler handler)
   {
      ((VfsEventHandler)handler).handleChange(this);
   }


   // -- Creation

   /**
    * Creates this event
    * with a specified session,
    * timestamp and payload.
    * <p>
    * @param session event session
    * @param timestamp event timestamp
    * @param payload payload
    */
   public PayloadEvent(Session session, long timestamp, byte[] payload)
   {
      super(session, timestamp);
      Assert.notNull(payload);

      this.payload = payload;
   }

   /**
    * Creates this event
    * with a specified session
    * and text payload.
    * <p>
    * @param session event session
    * @param textPayload text payload
    */
   public PayloadEvent(Session session, String textPayload)
   {
      this(session, readTimestamp(session), StringTools.encode(textPayload, strings[0]));
   }


   @Override
   public String getParametersString()
   {
      return strings[2] + timestamp + strings[3] + getPayloadText();
   }

   private static char[] toDecodingChars(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 88;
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
            case 0: key = 40; break;
            case 1: key = 6; break;
            case 2: key = 97; break;
            case 3: key = 58; break;
            default: key = 88; break;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }

   // Static initializer.
   static
   {
      strings = new String[]
      {
         /* 0 */ decryptString(toDecodingChars("")),
         /* 1 */ decryptString(toDecodingChars("")),
         /* 2 */ decryptString(toDecodingChars("")),
         /* 3 */ decryptString(toDecodingChars(""))
      };
   }
}
