package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.connection.Constants;
import com.elrorio.inet.connection.FieldReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StatusMessage extends Message implements MessageFilter
{
   // -- Class-level public data

   public static final int typeCode = 1;


   // -- Class-level public methods

   public static StatusMessage readFrom(InputStream source) throws IOException
   {
      Assert.notNull(source);
      int type = UnsignedInt.readAsInt(source);
      String text = new String(BytesIo.readBytes(source), strings[4]);
      String tag = new String(BytesIo.readBytes(source), strings[5]);
      return new StatusMessage(type, text, tag);
   }

   public static Message readFrom(FieldReader reader) throws IOException
   {
      Assert.notNull(reader);
      long code = reader.readUnsignedInt();
      String text = reader.readString();
      String tag = reader.readString();
      return new StatusMessage(code, text, tag);
   }


   // -- Instance-level private data

   private final long reasonCode;
   private final String description;
   private final String languageTag;
   private static final String[] strings;


   // -- Constructors

   /**
    * Creates the status message with specified
    * reason code, description, and language tag.
    *
    * @param reasonCode unsigned integer
    * @param description string description
    * @param languageTag language tag
    * @throws IllegalArgumentException if description or language tag is <b>null</b>
    */
   public StatusMessage(long reasonCode, String description, String languageTag)
   {
      super(StatusMessage.typeCode);
      Assert.notNull(description);
      Assert.notNull(languageTag);

      this.reasonCode  = reasonCode;
      this.description = description;
      this.languageTag = languageTag;
   }


   // -- Getters/Setters

   public long getReasonCode()
   {
      return reasonCode;
   }

   public String getDescription()
   {
      return description;
   }

   public String getLanguageTag()
   {
      return languageTag;
   }


   // -- General Methods

   @Override
   public void writeTo(OutputStream target) throws IOException
   {
      super.writeTo(target);

      UnsignedInt.writeUnsignedIntChecked(reasonCode, target);
      BytesIo.writeBytes(description.getBytes(strings[4]), target);
      BytesIo.writeBytes(languageTag.getBytes(strings[5]), target);
   }

   @Override
   public void writeTo(Constants target) throws IOException
   {
      super.writeTo(target);

      target.writeUnsignedInt(reasonCode);
      target.writeString(description);
      target.writeString(languageTag);
   }

   public boolean accept(MessageVisitor v)
   {
      return v.visit(this);
   }

   @Override
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append(strings[1]);
      sb.append(strings[0]).append(reasonCode);
      sb.append(strings[3]).append(description);
      sb.append(strings[2]).append(languageTag).append("");
      return sb.toString();
   }

   private static char[] toDecodingChars(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 115;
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
            case 0: key = 28; break;
            case 1: key = 124; break;
            case 2: key = 61; break;
            case 3: key = 4; break;
            default: key = 115; break;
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
         /* 3 */ decryptString(toDecodingChars("")),
         /* 4 */ decryptString(toDecodingChars("")),
         /* 5 */ decryptString(toDecodingChars(""))
      };
   }
}
