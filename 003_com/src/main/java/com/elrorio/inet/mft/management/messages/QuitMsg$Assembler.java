/*
 * Handles message type 6, QuitMsg, which has no body. store writes nothing to the stream and only
 * asserts that the message's runtime class is exactly QuitMsg. restore builds a QuitMsg from the
 * session and id without reading anything.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuitMsg$Assembler implements ManagerMsgAssembler {
   private static final String label = decodeString(encodeChars(""));

   public int getMessageType() {
      return 6;
   }

   public Class getMessageClass() {
      return QuitMsg.class;
   }

   public void store(ManagerMsg msg, OutputStream to) throws IOException {
      // This is an exact class comparison, so a subclass of QuitMsg fails the assertion; label is
      // the assertion message.
      Assert.areEqual(this.getMessageClass(), msg.getClass(), label);
   }

   public ManagerMsg restore(Session from, long id, InputStream is) throws IOException {
      // Reads no bytes, which matches the empty body that store writes.
      return new QuitMsg(from, id);
   }

   // single-character strings get an extra XOR before decoding
   private static char[] encodeChars(String str) {
      char[] ca = str.toCharArray();
      if(ca.length < 2) {
         ca[0] = (char)(ca[0] ^ 103);
      }

      return ca;
   }

   // XORs each character with a five-value rotating key
   private static String decodeString(char[] ca) {
      int i = 0;

      for(int n = ca.length; i < n; ++i) {
         byte xorValue;
         switch(i % 5) {
         case 0:
            xorValue = 76;
            break;
         case 1:
            xorValue = 109;
            break;
         case 2:
            xorValue = 56;
            break;
         case 3:
            xorValue = 58;
            break;
         default:
            xorValue = 103;
         }

         ca[i] = (char)(ca[i] ^ xorValue);
      }

      return (new String(ca)).intern();
   }
}
