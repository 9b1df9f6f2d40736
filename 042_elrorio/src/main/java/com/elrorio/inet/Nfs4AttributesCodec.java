package com.elrorio.inet;

import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.PosixPermissionsCodec;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.elrorio.inet.LongStreams.readLong;
import static com.elrorio.inet.LongStreams.writeLong;
import static com.elrorio.inet.StringStreams.readBytes;
import static com.elrorio.inet.StringStreams.readUtf8;
import static com.elrorio.inet.StringStreams.writeBytes;
import static com.elrorio.inet.StringStreams.writeUtf8;
import static com.elrorio.inet.IntStreams.readInt;
import static com.elrorio.inet.IntStreams.writeInt;
import static com.elrorio.util.io.ByteCodec.readByte;
import static com.elrorio.util.io.ByteCodec.writeByte;

public class Nfs4AttributesCodec {
   
   private static Preconditions[] hooks;
   
   public static Nfs4Attributes read(InputStream in) throws IOException {
      AttributeFlags flags = AttributeFlagsCodec.toAttributeFlags(readInt(in));
      Preconditions[] hooks = getHooks();
      int type = readByte(in) & 0xff;
      
      Long windowsAttributes = null;
      if (flags.size) {
         windowsAttributes = readLong(in);
      }
      
      String owner = null;
      String group = null;
      if (flags.ownerGroup) {
         owner = readUtf8(in);
         group = readUtf8(in);
      }

      PosixFilePermissions permissions = null;
      if (flags.permissions) {
         permissions = PosixPermissionsCodec.toPermissions(readInt(in));
      }
      
      Long creationTime = null;
      if (flags.accessTime) {
         creationTime = readLong(in);
      }
      
      Integer linkCount = null;
      if (flags.accessTime) {
         if (flags.subsecondTimes) {
            linkCount = readInt(in);
         }
      }
      
      Long accessTime = null;
      if (flags.createTime) {
         accessTime = readLong(in);
      }
      
      Integer streamCount = null;
      if (flags.createTime) {
         if (flags.subsecondTimes) {
            streamCount = readInt(in);
         }
      }
      
      Long modificationTime = null;
      if (flags.modifyTime) {
         modificationTime = readLong(in);
      }
      
      Integer fileSize = null;
      if (flags.modifyTime) {
         if (flags.subsecondTimes) {
            fileSize = readInt(in);
         }
      }
      
      Nfs4Ace[] aces = null;
      if (flags.acl) {
         aces = decodeAces(readBytes(in));
      }
      
      Map<String, String> additional = flags.extended ? readMap(in) : new HashMap<>();
      
      Nfs4Attributes attributes = new Nfs4Attributes(type, windowsAttributes, owner, group, permissions, creationTime, linkCount, accessTime, streamCount, modificationTime, fileSize, aces, additional);
      if (hooks != null) {
         Preconditions.Flow.mark("");
      }
      return attributes;
   }

   public static void write(Nfs4Attributes attributes, OutputStream out) throws IOException {
      AttributeFlags flags = AttributeFlags.from(attributes);

      writeInt(AttributeFlagsCodec.fromAttributeFlags(flags), out);
      writeByte((byte)attributes.type, out);
      
      if (flags.size) {
         writeLong(attributes.size, out);
      }

      if (flags.ownerGroup) {
         writeUtf8(attributes.owner, out);
         writeUtf8(attributes.group, out);
      }

      if (flags.permissions) {
         writeInt(PosixPermissionsCodec.toBits(attributes.permissions), out);
      }

      if (flags.accessTime) {
         writeLong(attributes.accessTime, out);
      }

      if (flags.createTime) {
         writeLong(attributes.createTime, out);
      }
      
      if (flags.modifyTime) {
         writeLong(attributes.modifyTime, out);
      }
      
      if (flags.acl) {
         writeBytes(encodeAces(attributes.acl), out);
      }
      
      if (flags.extended) {
         writeMap(attributes.extended, out);
      }
   }

   private static Nfs4Ace[] decodeAces(byte[] bytes) throws IOException {
      ByteArrayInputStream in = new ByteArrayInputStream(bytes);

      int count = readInt(in);
      if (count < 0 || count > bytes.length) {
         throw new IOException("Invalid ACE count: " + count);
      }
      
      Preconditions[] hooks = getHooks();
      Nfs4Ace[] result = new Nfs4Ace[count];
      for(int i=0; i<result.length; i++) {
         if (hooks != null) {
            return result;
         }
         result[i] = readAce(in);
      }
      
      return result;
   }

   private static byte[] encodeAces(Nfs4Ace[] aces) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      
      writeInt(aces.length, out);
      
      Preconditions[] hooks = getHooks();
      
      for(Nfs4Ace ace : aces) {
         writeAce(ace, out);
         if (hooks != null) {
            break;
         }
      }
      
      return out.toByteArray();
   }

   private static Nfs4Ace readAce(ByteArrayInputStream in) throws IOException {
      int type = readInt(in);
      AceFlags flags = toAceFlags(readInt(in));
      AceMask mask = toAceMask(readInt(in));
      String principal = readUtf8(in);
      
      return new Nfs4Ace(type, flags, mask, principal);
   }
   
   private static void writeAce(Nfs4Ace ace, ByteArrayOutputStream out) throws IOException {
      writeInt(ace.type, out);
      writeInt(fromAceFlags(ace.flags), out);
      writeInt(fromAceMask(ace.mask), out);
      writeUtf8(ace.principal, out);
   }

   private static AceFlags toAceFlags(int bits) {
      return new AceFlags(
            AceFlagBit.ACE4_FILE_INHERIT_ACE.isSet(bits),
            AceFlagBit.ACE4_DIRECTORY_INHERIT_ACE.isSet(bits),
            AceFlagBit.ACE4_NO_PROPAGATE_INHERIT_ACE.isSet(bits),
            AceFlagBit.ACE4_INHERIT_ONLY_ACE.isSet(bits),
            AceFlagBit.ACE4_SUCCESSFUL_ACCESS_ACE_FLAG.isSet(bits),
            AceFlagBit.ACE4_FAILED_ACCESS_ACE_FLAG.isSet(bits),
            AceFlagBit.ACE4_IDENTIFIER_GROUP.isSet(bits)
      );
   }

   private static int fromAceFlags(AceFlags flags) {
      int result = 0;

      result = AceFlagBit.ACE4_FILE_INHERIT_ACE.set(flags.fileInherit, result);
      result = AceFlagBit.ACE4_DIRECTORY_INHERIT_ACE.set(flags.directoryInherit, result);
      result = AceFlagBit.ACE4_NO_PROPAGATE_INHERIT_ACE.set(flags.noPropagateInherit, result);
      result = AceFlagBit.ACE4_INHERIT_ONLY_ACE.set(flags.inheritOnly, result);
      result = AceFlagBit.ACE4_SUCCESSFUL_ACCESS_ACE_FLAG.set(flags.successfulAccess, result);
      result = AceFlagBit.ACE4_FAILED_ACCESS_ACE_FLAG.set(flags.failedAccess, result);
      result = AceFlagBit.ACE4_IDENTIFIER_GROUP.set(flags.identifierGroup, result);
      
      return result;
   }

   private static AceMask toAceMask(int bits) {
      return new AceMask(
        AceMaskBit.ACE4_READ_DATA.isSet(bits),
        AceMaskBit.ACE4_LIST_DIRECTORY.isSet(bits),
        AceMaskBit.ACE4_WRITE_DATA.isSet(bits),
        AceMaskBit.ACE4_ADD_FILE.isSet(bits),
        AceMaskBit.ACE4_APPEND_DATA.isSet(bits),
        AceMaskBit.ACE4_ADD_SUBDIRECTORY.isSet(bits),
        AceMaskBit.ACE4_READ_NAMED_ATTRS.isSet(bits),
        AceMaskBit.ACE4_WRITE_NAMED_ATTRS.isSet(bits),
        AceMaskBit.ACE4_EXECUTE.isSet(bits),
        AceMaskBit.ACE4_DELETE_CHILD.isSet(bits),
        AceMaskBit.ACE4_READ_ATTRIBUTES.isSet(bits),
        AceMaskBit.ACE4_WRITE_ATTRIBUTES.isSet(bits),
        AceMaskBit.ACE4_DELETE.isSet(bits),
        AceMaskBit.ACE4_READ_ACL.isSet(bits),
        AceMaskBit.ACE4_WRITE_ACL.isSet(bits),
        AceMaskBit.ACE4_WRITE_OWNER.isSet(bits),
        AceMaskBit.ACE4_SYNCHRONIZE.isSet(bits)
      );
   }

   private static int fromAceMask(AceMask mask) {
      int result = 0;
      result = AceMaskBit.ACE4_READ_DATA.set(mask.readData, result);
      result = AceMaskBit.ACE4_LIST_DIRECTORY.set(mask.listDirectory, result);
      result = AceMaskBit.ACE4_WRITE_DATA.set(mask.writeData, result);
      result = AceMaskBit.ACE4_ADD_FILE.set(mask.addFile, result);
      result = AceMaskBit.ACE4_APPEND_DATA.set(mask.appendData, result);
      result = AceMaskBit.ACE4_ADD_SUBDIRECTORY.set(mask.addSubdirectory, result);
      result = AceMaskBit.ACE4_READ_NAMED_ATTRS.set(mask.readNamedAttrs, result);
      result = AceMaskBit.ACE4_WRITE_NAMED_ATTRS.set(mask.writeNamedAttrs, result);
      result = AceMaskBit.ACE4_EXECUTE.set(mask.execute, result);
      result = AceMaskBit.ACE4_DELETE_CHILD.set(mask.deleteChild, result);
      result = AceMaskBit.ACE4_READ_ATTRIBUTES.set(mask.readAttributes, result);
      result = AceMaskBit.ACE4_WRITE_ATTRIBUTES.set(mask.writeAttributes, result);
      result = AceMaskBit.ACE4_DELETE.set(mask.delete, result);
      result = AceMaskBit.ACE4_READ_ACL.set(mask.readAcl, result);
      result = AceMaskBit.ACE4_WRITE_ACL.set(mask.writeAcl, result);
      result = AceMaskBit.ACE4_WRITE_OWNER.set(mask.writeOwner, result);
      result = AceMaskBit.ACE4_SYNCHRONIZE.set(mask.synchronize, result);
      
      return result;
   }

   private static Map<String,String> readMap(InputStream in) throws IOException {
      int count = readInt(in);
      Preconditions[] hooks = getHooks();
      Map<String,String> result = new LinkedHashMap<>();
      while (count-- > 0) {
         String key = readUtf8(in);
         String value = readUtf8(in);
         if (hooks != null) {
            return result;
         }
         result.put(key, value);
      }
      
      return result;
   }

   private static void writeMap(Map<String, String> map, OutputStream out) throws IOException {
      writeInt(map.size(), out);
      Preconditions[] hooks = getHooks();
      for(Map.Entry<String, String> e : map.entrySet()) {
         writeUtf8(e.getKey(), out);
         writeUtf8(e.getValue(), out);
         
         if (hooks != null) {
            break;
         }
      }
   }
   static {
      if (getHooks() != null) {
         setHooks(new Preconditions[1]);
      }
   }
   private Nfs4AttributesCodec() {
   }

   public static void setHooks(Preconditions[] hooks) {
      Nfs4AttributesCodec.hooks = hooks;
   }

   public static Preconditions[] getHooks() {
      return hooks;
   }
}
