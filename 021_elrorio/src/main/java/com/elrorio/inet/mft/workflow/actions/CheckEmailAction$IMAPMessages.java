package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filter.ImapClient;
import com.elrorio.inet.filter.ImapException;
import com.elrorio.inet.imapssl.ImapSslClient;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$IMAPMessages implements Iterator {
   private final ImapClient store;
   private final int[] ids;
   private int index;
   private static final String[] decodedStrings = {decode(toChars("")), decode(toChars(""))};

   public CheckEmailAction$IMAPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) throws ImapException {
      this.store = this.getStore(hostname, port, username, password, connectionType);
      if (debugStream != null) {
         this.store.setDebug(true);
         this.store.setDebugOut(debugStream);
      }

      this.store.connect();
      this.ids = this.getMessageIDs();
      this.index = -1;
   }

   public void remove() {
      try {
         this.store.deleteMessage(this.index);
      } catch (ImapException e) {
         throw new RuntimeException(e);
      }
   }

   public boolean hasNext() {
      try {
         boolean b = this.ids.length > 0 && this.index + 1 < this.ids.length;
         if (!b) {
            this.store.disconnect();
         }

         return b;
      } catch (ImapException e) {
         throw new RuntimeException(e);
      }
   }

   public Object next() {
      ++this.index;

      try {
         int messageID = this.ids[this.index];
         return new CheckEmailAction$EmailEntry(Integer.toString(this.store.getMessageSize(messageID)), this.store.fetchMessage(messageID));
      } catch (ImapException e) {
         throw new RuntimeException(e);
      }
   }

   private ImapClient getStore(String hostname, int port, String username, String password, String connectionType) {
      ImapClient imap;
      ImapSslClient imaps;
      if (decodedStrings[1].equals(connectionType)) {
         imap = new ImapClient(hostname, username, password);
         imap.setPort(port);
         return imap;
      } else {
         imaps = new ImapSslClient(hostname, username, password);
         imaps.setConnectionType(decodedStrings[0].equals(connectionType) ? 0 : 1);
         imaps.setPort(port);
         return imaps;
      }
   }

   private int[] getMessageIDs() throws ImapException {
      int[] all = this.store.searchAll();
      return all != null ? all : new int[0];
   }

   private static char[] toChars(String s) {
      char[] cs = s.toCharArray();
      if (cs.length < 2) {
         cs[0] ^= 0x3a;
      }
      return cs;
   }

   // XOR-decodes an obfuscated string constant
   private static String decode(char[] cs) {
      for (int i = 0; i < cs.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 15;
            break;
         case 1:
            key = 55;
            break;
         case 2:
            key = 118;
            break;
         case 3:
            key = 35;
            break;
         default:
            key = 58;
            break;
         }
         cs[i] = (char) (cs[i] ^ key);
      }
      return new String(cs).intern();
   }
}
