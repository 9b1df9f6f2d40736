package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;

import java.io.InputStream;

public class SshMsgNewKeys
extends Message
{
   public static final int TYPE = 21;
   private static final String encodedToString = SshMsgNewKeys.decode(SshMsgNewKeys.xorChars(""));

   public static SshMsgNewKeys readFrom(InputStream inputStream) {
      Checks.check( inputStream);
      return new SshMsgNewKeys();
   }

   public static Message readFrom(SshReader sshReader) {
      Checks.check( sshReader);
      return new SshMsgNewKeys();
   }

   public SshMsgNewKeys() {
      super(TYPE);
   }

   @Override
   public String toString() {
      return encodedToString;
   }

   private static char[] xorChars(String string) {
      char[] arrc = string.toCharArray();
      if (arrc.length < 2 + 0) {
         arrc[0] = (char)(arrc[0] ^ 115 ^ 0);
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
         arrc[n2] = (char)(arrc[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 115 : 15) : 74) : 60) : 110));
         n2++;
      } while (true);
   }
}
