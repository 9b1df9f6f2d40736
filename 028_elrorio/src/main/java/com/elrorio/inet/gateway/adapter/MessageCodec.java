package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.CodecComponent;
import com.elrorio.util.Internal;
import com.elrorio.util.io.ByteIo;
import com.elrorio.util.io.BytesIo;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

@Internal
@CodecComponent
public class MessageCodec implements DataCodec<AgentMessage> {

   private final Map<Integer, CodecEntry> readingEntries = new HashMap<Integer, CodecEntry>();
   private final Map<Class, CodecEntry> writingEntries = new HashMap<Class, CodecEntry>();

   public MessageCodec(CodecEntry... entries) {
      set(entries);
   }

   public MessageCodec set(CodecEntry... entries) {
      for (CodecEntry entry : entries) {
         readingEntries.put(entry.id, entry);
         writingEntries.put(entry.messageClass, entry);
      }
      return this;
   }

   @Override
   public AgentMessage read(InputStream stream) throws IOException {
      CodecEntry entry;
      int contextByte;
      ByteArrayInputStream inputStream;
      byte[] data;
      data = BytesIo.readBytes(stream);
      inputStream = new ByteArrayInputStream(data);
      contextByte = ByteIo.readByte(inputStream) & 0xFF;
      entry = entryFor(contextByte);
      return entry == null ? new RawDataMessage(data) : entry.codec.read(inputStream);
   }

   @Override
   public void write(AgentMessage message, OutputStream stream) throws IOException {
      CodecEntry entry;
      ByteArrayOutputStream byteArrayOutputStream;
      entry = entryFor(message);
      byteArrayOutputStream = new ByteArrayOutputStream();
      ByteIo.writeByte((byte) entry.id, byteArrayOutputStream);
      entry.codec.write(message, byteArrayOutputStream);
      BytesIo.writeBytes(byteArrayOutputStream.toByteArray(), stream);
      stream.flush();
   }

   @Override
   public String toString() {
      StringBuilder stringBuilder;
      stringBuilder = new StringBuilder();
      stringBuilder.append(messages[2]);
      stringBuilder.append(readingEntries);
      stringBuilder.append(messages[1]);
      stringBuilder.append(writingEntries);
      stringBuilder.append('}');
      return stringBuilder.toString();
   }

   private CodecEntry entryFor(int i) {
      return readingEntries.get(i);
   }

   private CodecEntry entryFor(AgentMessage message) {
      CodecEntry entry;
      entry = writingEntries.get(message.getClass());
      if (entry == null) throw new IllegalArgumentException(String.format(messages[0], message.getClass()));
      return entry;
   }

   private static final String[] messages;

   // decodes the encoded message strings, chunk by chunk
   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0018';
      int offset = -1;

      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int keyChar;
            switch (index % 7) {
               case 0:
                  keyChar = 102;
                  break;
               case 1:
                  keyChar = 47;
                  break;
               case 2:
                  keyChar = 119;
                  break;
               case 3:
                  keyChar = 113;
                  break;
               case 4:
                  keyChar = 69;
                  break;
               case 5:
                  keyChar = 94;
                  break;
               default:
                  keyChar = 123;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (3 ^ keyChar));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();

         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         break;
      }
      messages = decoded;
   }

}
