/*
 * Converts a LogMsg to bytes and back as message type 71. The body is only the log text: store
 * writes it with BytesIo.writeString, and restore reads that one string and wraps it in a new
 * LogMsg with the given session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogMsg$Assembler implements ManagerMsgAssembler {
   /**
    * The same label is used for both the write and the read, so the two directions agree.
    */
   private static final String label = decodeString(encodeChars(""));

   public int getMessageType() {
      return 71;
   }

   public Class getMessageClass() {
      return LogMsg.class;
   }

   public void store(ManagerMsg msg, OutputStream os) throws IOException {
      LogMsg msg2 = (LogMsg)msg;
      // The cast throws ClassCastException if a message of another type is passed in.
      BytesIo.writeString(msg2.getLog(), label, os);
   }

   public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
      String log = BytesIo.readString(is, label);
      return new LogMsg(connection, id, log);
   }

   // single-character strings get an extra XOR before decoding
   private static char[] encodeChars(String str) {
      char[] ca = str.toCharArray();
      if(ca.length < 2) {
         ca[0] = (char)(ca[0] ^ 98);
      }

      return ca;
   }

   // XORs each character with a five-value rotating key
   private static String decodeString(char[] ca) {
      // Applies the same position-keyed XOR as the message classes, cycling every five characters,
      // and interns the result.
      int i = 0;

      for(int n = ca.length; i < n; ++i) {
         byte xorValue;
         switch(i % 5) {
         case 0:
            xorValue = 53;
            break;
         case 1:
            xorValue = 56;
            break;
         case 2:
            xorValue = 84;
            break;
         case 3:
            xorValue = 18;
            break;
         default:
            xorValue = 98;
         }

         ca[i] = (char)(ca[i] ^ xorValue);
      }

      return (new String(ca)).intern();
   }
}
