package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.pop3.Pop3Client;
import com.elrorio.inet.pop3.Pop3Exception;
import com.elrorio.inet.pop3ssl.Pop3SslClient;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$POPMessages implements Iterator {
   private final Pop3Client store;
   private final int count;
   private int index;
   private static final String[] decodedStrings = {decode(toChars("")), decode(toChars(""))};

   public CheckEmailAction$POPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) throws Pop3Exception {
      this.store = this.createImpl(hostname, port, username, password, connectionType);
      if (debugStream != null) {
         this.store.setDebug(true);
         this.store.setDebugStream(debugStream);
      }

      this.store.connect();
      this.count = this.store.getMessageCount();
      this.index = 0;
   }

   public void remove() {
      try {
         this.store.deleteMessage(this.index);
      } catch (Pop3Exception e) {
         throw new RuntimeException(e);
      }
   }

   public boolean hasNext() {
      try {
         boolean b = this.count > 0 && this.index < this.count;
         if (!b) {
            this.store.disconnect();
         }

         return b;
      } catch (Pop3Exception e) {
         throw new RuntimeException(e);
      }
   }

   public Object next() {
      ++this.index;

      try {
         return new CheckEmailAction$EmailEntry(this.store.getMessageUid(this.index), this.store.retrieveMessage(this.index));
      } catch (Pop3Exception e) {
         throw new RuntimeException(e);
      }
   }

   private Pop3Client createImpl(String hostname, int port, String username, String password, String connectionType) {
      Pop3Client pop3;
      Pop3SslClient pop3s;
      if (decodedStrings[0].equals(connectionType)) {
         pop3 = new Pop3Client(hostname, username, password);
         pop3.setPort(port);
         return pop3;
      } else {
         pop3s = new Pop3SslClient(hostname, username, password);
         pop3s.setConnectionType(decodedStrings[1].equals(connectionType) ? 0 : 1);
         pop3s.setPort(port);
         return pop3s;
      }
   }

   private static char[] toChars(String s) {
      char[] cs = s.toCharArray();
      if (cs.length < 2) {
         cs[0] ^= 0x2d;
      }
      return cs;
   }

   // XOR-decodes an obfuscated string constant
   private static String decode(char[] cs) {
      for (int i = 0; i < cs.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 3;
            break;
         case 1:
            key = 125;
            break;
         case 2:
            key = 94;
            break;
         case 3:
            key = 30;
            break;
         default:
            key = 45;
            break;
         }
         cs[i] = (char) (cs[i] ^ key);
      }
      return new String(cs).intern();
   }
}
