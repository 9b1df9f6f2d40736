package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDebug
extends Message
implements TransportDispatchable
{
   public static final int TYPE = 4;
   private final boolean alwaysDisplay;
   private final String message;
   private final String languageTag;
   private static final String[] encodedStrings;

   public static SshMsgDebug readFrom(InputStream inputStream)
   throws IOException {
      Checks.check(inputStream);
      boolean bl = SshBoolean.readBooleanFrom(inputStream);
      String s = new String(SshString.readValue(inputStream), encodedStrings[4]);
      String s2 = new String(SshString.readValue(inputStream), encodedStrings[5]);
      return new SshMsgDebug(bl, s, s2);
   }

   public static Message readFrom(SshReader sshReader)
   throws IOException {
      Checks.check(sshReader);
      boolean bl = sshReader.readBoolean();
      String s = sshReader.readString();
      String s2 = sshReader.readString();
      return new SshMsgDebug(bl, s, s2);
   }

   public SshMsgDebug(boolean bl, String string, String string2) {
      super(4);
      Checks.check((Object)string);
      Checks.check((Object)string2);
      this.alwaysDisplay = bl;
      this.message = string;
      this.languageTag = string2;
   }

   public boolean getAlwaysDisplay() {
      return this.alwaysDisplay;
   }

   public String getMessage() {
      return this.message;
   }

   public String getLanguageTag() {
      return this.languageTag;
   }

   @Override
   public void writeTo(OutputStream outputStream) throws IOException {
      super.writeTo(outputStream);
      SshBoolean.writeBooleanTo(this.alwaysDisplay, outputStream);
      SshString.writeValue(this.message.getBytes(encodedStrings[4]), outputStream);
      SshString.writeValue(this.languageTag.getBytes(encodedStrings[5]), outputStream);
   }

   @Override
   public void writeTo(SshWriter sshWriter) throws IOException {
      super.writeTo(sshWriter);
      sshWriter.writeBoolean(this.alwaysDisplay);
      sshWriter.writeString(this.message);
      sshWriter.writeString(this.languageTag);
   }

   public boolean accept(TransportMessageDispatcher transportMessageDispatcher) {
      return transportMessageDispatcher.onSshMsgDebug(this);
   }

   @Override
   public String toString() {
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append(encodedStrings[3]);
      stringBuffer.append(encodedStrings[1]).append(this.alwaysDisplay);
      stringBuffer.append(encodedStrings[2]).append(this.message);
      stringBuffer.append(encodedStrings[0]).append(this.languageTag).append("");
      return stringBuffer.toString();
   }

   static {
      encodedStrings = new String[6];
      SshMsgDebug.encodedStrings[0] = SshMsgDebug.decode(SshMsgDebug.xorChars(""));
      SshMsgDebug.encodedStrings[1] = SshMsgDebug.decode(SshMsgDebug.xorChars(""));
      SshMsgDebug.encodedStrings[2] = SshMsgDebug.decode(SshMsgDebug.xorChars(""));
      SshMsgDebug.encodedStrings[3] = SshMsgDebug.decode(SshMsgDebug.xorChars(""));
      SshMsgDebug.encodedStrings[4] = SshMsgDebug.decode(SshMsgDebug.xorChars(""));
      SshMsgDebug.encodedStrings[5] = SshMsgDebug.decode(SshMsgDebug.xorChars(""));
   }

   private static char[] xorChars(String string) {
      char[] arrc = string.toCharArray();
      if (arrc.length < 2 + 0) {
         arrc[0] = (char)(arrc[0] ^ 109 ^ 0);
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
         arrc[n2] = (char)(arrc[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 109 : 69) : 10) : 20) : 84));
         n2++;
      } while (true);
   }
}
