package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class SshFxpAttrs
extends Message<SshFxpAttrs.Handler> {
   public final int id;
   public final FileAttributes attributes;
   private static final String[] labels;


   public SshFxpAttrs(int id, FileAttributes attributes) {
      this.id = id;
      Preconditions.checkNotNull(attributes);
      this.attributes = attributes;
   }

   public void accept(SshFxpAttrs.Handler handler, MessageWriter<Message> writer) {
      handler.handle(this, writer);
   }

   public String toString() {
      return labels[0] + this.id + labels[1] + this.attributes + '}';
   }

   static {
      labels = new String[]{decodeLabel(toCharArray("")), decodeLabel(toCharArray(""))};
   }

   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 119);
      }

      return chars;
   }

   // XOR-decodes the label with a repeating five-value key.
   private static String decodeLabel(char[] chars) {
      char[] buffer = chars;
      int index = -1;

      while(true) {
         int length = buffer.length;
         int position = ++index;
         if(length <= index) {
            break;
         }

         buffer[position] = (char)(buffer[index] ^ (index % 5 == 0?59:(index % 5 == 1?30:(index % 5 == 2?11:(index % 5 == 3?88:119)))));
      }

      return(new String(buffer)).intern();
   }

   public interface Handler
   extends Message.HandlerBase {
      void handle(SshFxpAttrs attrs, MessageWriter<Message> writer);
   }
}
