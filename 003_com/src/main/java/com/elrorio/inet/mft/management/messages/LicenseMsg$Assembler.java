/*
 * Converts a LicenseMsg to bytes and back as message type 17. store writes the license record's
 * name, version, owner and note, the expiry date as a byte block, the allowed descriptor class
 * names, two boolean flags and the interface array. restore reads the same fields in the same
 * order, so any change to the sequence must be made in both methods at once. Both methods also
 * read or change the static controlFlag fields held by XmlObjectAssembler and AbstractEvent.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.BooleanValue;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.UInt32;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class LicenseMsg$Assembler implements ManagerMsgAssembler {
   /**
    * Built once at class load and passed as the second argument to every BytesIo string write and
    * read, so both directions use the same value.
    */
   private static final String label = decodeString(encodeChars(""));

   public int getMessageType() {
      return 17;
   }

   public Class getMessageClass() {
      return LicenseMsg.class;
   }

   public void store(ManagerMsg msg, OutputStream os) throws IOException {
      boolean flag = XmlObjectAssembler.controlFlag;
      LicenseMsg msg2 = (LicenseMsg)msg;
      LicenseRecord lr = msg2.getLicense();
      // The order of these writes is the wire layout; restore reads name, version, owner and note
      // in exactly this sequence.
      BytesIo.writeString(lr.getName(), label, os);
      BytesIo.writeString(lr.getVersion(), label, os);
      BytesIo.writeString(lr.getOwner(), label, os);
      String note = lr.getNote();
      // A null note is sent as an empty string, and restore turns an empty string back into null,
      // so an empty note and a missing note arrive the same way.
      BytesIo.writeString(note != null?note:"", label, os);
      // The date becomes either an empty array or 8 bytes (see storeDate), which lets a null
      // expiry survive the round trip.
      byte[] dateBytes = this.storeDate(lr.getExpiryDate());
      BytesIo.writeBytes(dateBytes, os);
      this.storeDescriptors(msg2.getAllowedDescriptors(), os);
      BooleanValue.writeFlag(msg2.isClientKeysAllowed(), os);
      BooleanValue.writeFlag(msg2.isAccountQuotaAllowed(), os);
      // Interfaces go through the generic XmlObjectAssembler, and restore casts the result back to
      // NetworkInterfaceInfo[].
      XmlObjectAssembler.store(msg2.getInterfaces(), os);
      // flips the shared control flag
      if(AbstractEvent.controlFlag) {
         XmlObjectAssembler.controlFlag = !flag;
      }

   }

   public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
      boolean flag = XmlObjectAssembler.controlFlag;
      String name = BytesIo.readString(is, label);
      String version = BytesIo.readString(is, label);
      String owner = BytesIo.readString(is, label);
      String note = BytesIo.readString(is, label);
      byte[] dateBytes = BytesIo.readBytes(is);
      // The length test undoes the null-to-empty mapping done in store.
      LicenseRecord lr = new LicenseRecord(name, version, owner, note.length() > 0?note:null, this.restoreDate(dateBytes));
      // Each descriptor name must resolve to a class on the reading side, otherwise
      // restoreDescriptors reports an IOException.
      Class[] allowedDescriptors = this.restoreDescriptors(is);
      boolean clientKeys = BooleanValue.readFlag(is);
      boolean accountQuotaAllowed = BooleanValue.readFlag(is);
      NetworkInterfaceInfo[] interfaces = (NetworkInterfaceInfo[])XmlObjectAssembler.restore(is);
      LicenseMsg msg = new LicenseMsg(connection, id, lr, allowedDescriptors, clientKeys, accountQuotaAllowed, interfaces);
      // flips the shared control flag
      if(flag) {
         AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
      }

      return msg;
   }

   /**
    * Encodes a null date as a zero-length array and any other date as its getTime millisecond
    * value, written into 8 bytes by BigEndianBits.putLong.
    */
   private byte[] storeDate(Date d) {
      byte[] result;
      if(d == null) {
         result = new byte[0];
      } else {
         byte[] bytes = new byte[8];
         (new BigEndianBits()).putLong(d.getTime(), bytes, 0);
         result = bytes;
      }

      return result;
   }

   /**
    * Inverse of storeDate: an empty array yields null, and any non-empty array is read as a long
    * from offset 0, so it must hold at least 8 bytes.
    */
   private Date restoreDate(byte[] bytes) {
      return bytes.length > 0?new Date((new BigEndianBits()).getLong(bytes, 0)):null;
   }

   private void storeDescriptors(Class[] allowedDescriptors, OutputStream os) throws IOException {
      boolean flag = XmlObjectAssembler.controlFlag;
      // The count is written first as an unsigned 32-bit value so that restoreDescriptors can size
      // its array before reading any names.
      UInt32.writeUInt32((long)allowedDescriptors.length, os);
      int i = 0;

      while(i < allowedDescriptors.length) {
         // Each class is sent by its Class.getName value, which Class.forName on the reading side
         // loads again.
         BytesIo.writeString(allowedDescriptors[i].getName(), label, os);
         ++i;
         if(flag) {
            break;
         }
      }
   }

   /**
    * Reads the count, allocates an array of that size, then loads each name with Class.forName; a
    * ClassNotFoundException is rethrown as an IOException that carries only its message.
    */
   private Class[] restoreDescriptors(InputStream is) throws IOException {
      boolean flag = XmlObjectAssembler.controlFlag;

      try {
         // The unsigned count is cast to int to become the array length.
         Class[] descriptors = new Class[(int)UInt32.readUInt32(is)];
         int i = 0;

         do {
            if(i >= descriptors.length) {
               return descriptors;
            }

            descriptors[i] = Class.forName(BytesIo.readString(is, label));
            ++i;
         } while(!flag);

         return descriptors;
      } catch (ClassNotFoundException e) {
         throw new IOException(e.getMessage());
      }
   }

   // single-character strings get an extra XOR before decoding
   private static char[] encodeChars(String str) {
      char[] ca = str.toCharArray();
      if(ca.length < 2) {
         ca[0] = (char)(ca[0] ^ 127);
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
            xorValue = 3;
            break;
         case 1:
            xorValue = 56;
            break;
         case 2:
            xorValue = 31;
            break;
         case 3:
            xorValue = 125;
            break;
         default:
            xorValue = 127;
         }

         ca[i] = (char)(ca[i] ^ xorValue);
      }

      return (new String(ca)).intern();
   }
}
