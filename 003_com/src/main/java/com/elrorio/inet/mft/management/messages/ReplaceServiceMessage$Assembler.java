/*
 * Converts a ReplaceServiceMessage to bytes and back as message type 201. The layout is the domain
 * name string, then the old descriptor, then the new descriptor, with each descriptor passed
 * through XmlObjectAssembler. restore reads the three parts in that order, casts each descriptor
 * to ServiceDescriptor, and hands them to the constructor.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReplaceServiceMessage$Assembler implements ManagerMsgAssembler {
   private static final String label = decodeString(encodeChars(""));

   public int getMessageType() {
      return 201;
   }

   public Class getMessageClass() {
      return ReplaceServiceMessage.class;
   }

   public void store(ManagerMsg msg, OutputStream os) throws IOException {
      ReplaceServiceMessage msg2 = (ReplaceServiceMessage)msg;
      BytesIo.writeString(msg2.getDomainName(), label, os);
      // The old descriptor must come before the new one; swapping the two writes would make
      // restore swap the roles.
      XmlObjectAssembler.store(msg2.getOldDescriptor(), os);
      XmlObjectAssembler.store(msg2.getNewDescriptor(), os);
   }

   public ManagerMsg restore(Session conn, long id, InputStream is) throws IOException {
      String domainName = BytesIo.readString(is, label);
      // If the stream holds an object that is not a ServiceDescriptor, the cast throws
      // ClassCastException rather than IOException.
      ServiceDescriptor oldDescriptor = (ServiceDescriptor)XmlObjectAssembler.restore(is);
      ServiceDescriptor newDescriptor = (ServiceDescriptor)XmlObjectAssembler.restore(is);
      // The constructor checks its arguments again, so a null domain name or a null new descriptor
      // is rejected at this point.
      return new ReplaceServiceMessage(conn, id, domainName, oldDescriptor, newDescriptor);
   }

   // single-character strings get an extra XOR before decoding
   private static char[] encodeChars(String str) {
      char[] ca = str.toCharArray();
      if(ca.length < 2) {
         ca[0] = (char)(ca[0] ^ 40);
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
            xorValue = 81;
            break;
         case 1:
            xorValue = 122;
            break;
         case 2:
            xorValue = 117;
            break;
         case 3:
            xorValue = 96;
            break;
         default:
            xorValue = 40;
         }

         ca[i] = (char)(ca[i] ^ xorValue);
      }

      return (new String(ca)).intern();
   }
}
