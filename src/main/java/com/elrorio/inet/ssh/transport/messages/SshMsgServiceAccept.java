package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAccept
extends Message
{
   public static final int TYPE = 6;
   private final String serviceName;
   private static final String[] encodedStrings;

   public static SshMsgServiceAccept readFrom(InputStream inputStream) {
      Checks.check( inputStream);
      try {
         String string = new String(SshString.readValue( inputStream), encodedStrings[0]);
         return new SshMsgServiceAccept(string);
      }
      catch (IOException iOException) {
         return new SshMsgServiceAccept("");
      }
   }

   public static Message readFrom(SshReader sshReader) {
      Checks.check( sshReader);
      try {
         String string = sshReader.readString();
         return new SshMsgServiceAccept(string);
      }
      catch (IOException iOException) {
         return new SshMsgServiceAccept("");
      }
   }

   public SshMsgServiceAccept(String string) {
      super(TYPE);
      Checks.check((Object)string);
      this.serviceName = string;
   }

   public String getServiceName() {
      return this.serviceName;
   }

   @Override
   public void writeTo(OutputStream outputStream) throws IOException {
      super.writeTo(outputStream);
      SshString.writeValue(this.serviceName.getBytes(encodedStrings[0]), outputStream);
   }

   @Override
   public void writeTo(SshWriter sshWriter) throws IOException {
      super.writeTo(sshWriter);
      sshWriter.writeString(this.serviceName);
   }

   @Override
   public String toString() {
      return encodedStrings[1] + this.serviceName;
   }

   static {
      encodedStrings = new String[2];
      SshMsgServiceAccept.encodedStrings[0] = SshMsgServiceAccept.decode(SshMsgServiceAccept.xorChars(""));
      SshMsgServiceAccept.encodedStrings[1] = SshMsgServiceAccept.decode(SshMsgServiceAccept.xorChars(""));
   }

   private static char[] xorChars(String string) {
      char[] arrc = string.toCharArray();
      if (arrc.length < 2 + 0) {
         arrc[0] = (char)(arrc[0] ^ 90 ^ 0);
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
         arrc[n2] = (char)(arrc[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 90 : 59) : 106) : 82) : 73));
         n2++;
      } while (true);
   }
}
