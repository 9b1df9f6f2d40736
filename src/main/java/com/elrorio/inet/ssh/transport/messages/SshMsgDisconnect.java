package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgDisconnect
extends Message
implements TransportDispatchable
{
   public static final int TYPE = 1;
   private final long reasonCode;
   private final String description;
   private final String languageTag;
   private static final String[] encodedStrings;

   public static SshMsgDisconnect readFrom(InputStream inputStream)
   throws IOException {
      Checks.check( inputStream);
      long n = SshUint32.readIntFrom(inputStream) & 0xFFFFFFFFL;
      String s = new String(SshString.readValue(inputStream), encodedStrings[1]);
      String s2 = new String(SshString.readValue(inputStream), encodedStrings[0]);
      return new SshMsgDisconnect(n, s, s2);
   }

   public static Message readFrom(SshReader sshReader)
   throws IOException {
      Checks.check(sshReader);
      long l = sshReader.readUint32();
      String s = sshReader.readString();
      String s2 = sshReader.readString();
      return new SshMsgDisconnect(l, s, s2);
   }

   public SshMsgDisconnect(long l, String string, String string2) {
      super(1);
      Checks.check((Object)string);
      Checks.check((Object)string2);
      this.reasonCode = l;
      this.description = string;
      this.languageTag = string2;
   }

   public long getReasonCode() {
      return this.reasonCode;
   }

   public String getDescription() {
      return this.description;
   }

   public String getLanguageTag() {
      return this.languageTag;
   }

   @Override
   public void writeTo(OutputStream outputStream) throws IOException {
      super.writeTo(outputStream);
      SshUint32.writeLongTo(this.reasonCode, outputStream);
      SshString.writeValue(this.description.getBytes(encodedStrings[1]), outputStream);
      SshString.writeValue(this.languageTag.getBytes(encodedStrings[0]), outputStream);
   }

   @Override
   public void writeTo(SshWriter sshWriter) throws IOException {
      super.writeTo(sshWriter);
      sshWriter.writeUint32(this.reasonCode);
      sshWriter.writeString(this.description);
      sshWriter.writeString(this.languageTag);
   }

   public boolean accept(TransportMessageDispatcher transportMessageDispatcher) {
      return transportMessageDispatcher.onSshMsgDisconnect( this);
   }

   @Override
   public String toString() {
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append(encodedStrings[5]);
      stringBuffer.append(encodedStrings[4]).append(this.reasonCode);
      stringBuffer.append(encodedStrings[3]).append(this.description);
      stringBuffer.append(encodedStrings[2]).append(this.languageTag).append("");
      return stringBuffer.toString();
   }

   static {
      encodedStrings = new String[6];
      SshMsgDisconnect.encodedStrings[0] = SshMsgDisconnect.decode(SshMsgDisconnect.xorChars(""));
      SshMsgDisconnect.encodedStrings[1] = SshMsgDisconnect.decode(SshMsgDisconnect.xorChars(""));
      SshMsgDisconnect.encodedStrings[2] = SshMsgDisconnect.decode(SshMsgDisconnect.xorChars(""));
      SshMsgDisconnect.encodedStrings[3] = SshMsgDisconnect.decode(SshMsgDisconnect.xorChars(""));
      SshMsgDisconnect.encodedStrings[4] = SshMsgDisconnect.decode(SshMsgDisconnect.xorChars(""));
      SshMsgDisconnect.encodedStrings[5] = SshMsgDisconnect.decode(SshMsgDisconnect.xorChars(""));
   }

   private static char[] xorChars(String string) {
      char[] arrc = string.toCharArray();
      if (arrc.length < 2) {
         arrc[0] = (char)(arrc[0] ^ 82);
      }
      return arrc;
   }

   // XORs each char with a key that cycles every five positions.
   private static String decode(char[] arrc) {
      int n = arrc.length;
      int n2 = 0;
      do {
         if (n <= n2) {
            return new String(arrc).intern();
         }
         arrc[n2] = (char)(arrc[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 82 : 88) : 45) : 104) : 16));
         n2++;
      } while (true);
   }
}
