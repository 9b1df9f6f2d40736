package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnore
extends Message
implements TransportDispatchable
{
   public static final int TYPE = 2;
   private final byte[] data;
   private static final String encodedToString = SshMsgIgnore.decode(SshMsgIgnore.xorChars(""));

   public static SshMsgIgnore readFrom(InputStream inputStream) {
      try {
         byte[] arrby = SshString.readValue( inputStream);
         return new SshMsgIgnore(arrby);
      }
      catch (Exception e) {
         return new SshMsgIgnore( new byte[0]);
      }
   }

   public static Message readFrom(SshReader sshReader) throws IOException {
      Checks.check(sshReader);
      byte[] arrby = sshReader.readStringAsByteArray();
      return new SshMsgIgnore(arrby);
   }

   public SshMsgIgnore(byte[] arrby) {
      super(2);
      Checks.check( arrby);
      this.data = arrby;
   }

   public byte[] getData() {
      return this.data;
   }

   @Override
   public void writeTo(OutputStream outputStream) throws IOException {
      super.writeTo(outputStream);
      SshString.writeValue(this.data, outputStream);
   }

   @Override
   public void writeTo(SshWriter sshWriter) throws IOException {
      super.writeTo(sshWriter);
      sshWriter.writeString( this.data);
   }

   public boolean accept(TransportMessageDispatcher transportMessageDispatcher) {
      return transportMessageDispatcher.onSshMsgIgnore( this);
   }

   @Override
   public String toString() {
      return encodedToString;
   }

   private static char[] xorChars(String string) {
      char[] arrc = string.toCharArray();
      if (arrc.length < 2 + 0) {
         arrc[0] = (char)(arrc[0] ^ 44 ^ 0);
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
         arrc[n2] = (char)(arrc[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 44 : 55) : 115) : 119) : 26));
         n2++;
      } while (true);
   }
}
