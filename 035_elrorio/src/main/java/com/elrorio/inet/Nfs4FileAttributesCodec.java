package com.elrorio.inet;

import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.PosixFilePermissionsDecoder;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Nfs4FileAttributesCodec {

    public static FileAttributes2 readAttributes(InputStream in) throws IOException {
        AttributeFlags flags = AttributeFlagsDecoder.decode(IntStreams.readInt(in));
        int type = ByteIo.readByte(in) & 0xFF;
        Long size = flags.hasSize ? LongStreams.readLong(in) : null;
        String user = flags.hasOwnerGroup ? StreamText.readUtf8(in) : null;
        String group = flags.hasOwnerGroup ? StreamText.readUtf8(in) : null;
        PosixFilePermissions filePermissions = flags.hasPermissions ? PosixFilePermissionsDecoder.decode(IntStreams.readInt(in)) : null;
        Long aTime = flags.hasATime ? LongStreams.readLong(in) : null;
        Integer aTimeSub = flags.hasATime && flags.hasSubseconds ? IntStreams.readInt(in) : null;
        Long mTime = flags.hasMTime ? LongStreams.readLong(in) : null;
        Integer mTimeSub = flags.hasMTime && flags.hasSubseconds ? IntStreams.readInt(in) : null;
        Long cTime = flags.hasCTime ? LongStreams.readLong(in) : null;
        Integer cTimeSub = flags.hasCTime && flags.hasSubseconds ? IntStreams.readInt(in) : null;
        AclEntry[] acls = flags.hasAcl ? decodeAcls(StreamText.readBytes(in)) : null;
        Map<String, String> attrs = flags.hasExtended ? readStringMap(in) : new HashMap<>();
        return new FileAttributes2(
                type,
                size,
                user,
                group,
                filePermissions,
                aTime,
                aTimeSub,
                mTime,
                mTimeSub,
                cTime,
                cTimeSub,
                acls,
                attrs
        );
    }

    public static void writeAttributes(FileAttributes2 attributes, OutputStream out)
            throws IOException {
        AttributeFlags flags = AttributeFlags.from(attributes);
        IntStreams.writeInt(AttributeFlagsDecoder.encode(flags), out);
        ByteIo.writeByte((byte) attributes.type, out);
        if (flags.hasSize)
            LongStreams.writeLong(attributes.size, out);
        if (flags.hasOwnerGroup) {
            StreamText.writeUtf8(attributes.user, out);
            StreamText.writeUtf8(attributes.group, out);
        }
        if (flags.hasPermissions)
            IntStreams.writeInt(PosixFilePermissionsDecoder.encode(attributes.permissions), out);
        if (flags.hasATime)
            LongStreams.writeLong(attributes.aTime, out);
        if (flags.hasMTime)
            LongStreams.writeLong(attributes.mTime, out);
        if (flags.hasCTime)
            LongStreams.writeLong(attributes.cTime, out);
        if (flags.hasAcl)
            StreamText.writeBytes(encodeAcls(attributes.acls), out);
        if (flags.hasExtended)
            writeStringMap(attributes.attrs, out);

    }

    private static AclEntry[] decodeAcls(byte[] input) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(input);
        int numEntries = IntStreams.readInt(in);
        if (numEntries < 0 || numEntries > input.length)
            throw new IOException("Invalid ACL entry count: " + numEntries);
        AclEntry[] acls = new AclEntry[numEntries];
        for (int i = 0; i < acls.length; i++)
            acls[i] = readAce(in);
        return acls;
    }

    private static byte[] encodeAcls(AclEntry[] acls) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntStreams.writeInt(acls.length, out);
        for (AclEntry acl : acls)
            writeAce(acl, out);
        return out.toBytes();
    }

    private static AclEntry readAce(ByteArrayInputStream in) throws IOException {
        int type = IntStreams.readInt(in);
        AceFlags flags = toAceFlags(IntStreams.readInt(in));
        AceMask mask = toAceMask(IntStreams.readInt(in));
        String principal = StreamText.readUtf8(in);
        return new AclEntry(type, flags, mask, principal);
    }

    private static void writeAce(AclEntry entry, ByteArrayOutputStream out) throws IOException {
        IntStreams.writeInt(entry.type, out);
        IntStreams.writeInt(fromAceFlags(entry.flags), out);
        IntStreams.writeInt(fromAceMask(entry.mask), out);
        StreamText.writeUtf8(entry.principal, out);
    }

    private static AceFlags toAceFlags(int flags) {
        return new AceFlags(
                AceFlagEnum.ACE4_FILE_INHERIT_ACE.isSet(flags),
                AceFlagEnum.ACE4_DIRECTORY_INHERIT_ACE.isSet(flags),
                AceFlagEnum.ACE4_NO_PROPAGATE_INHERIT_ACE.isSet(flags),
                AceFlagEnum.ACE4_INHERIT_ONLY_ACE.isSet(flags),
                AceFlagEnum.ACE4_SUCCESSFUL_ACCESS_ACE_FLAG.isSet(flags),
                AceFlagEnum.ACE4_FAILED_ACCESS_ACE_FLAG.isSet(flags),
                AceFlagEnum.ACE4_IDENTIFIER_GROUP.isSet(flags)
        );
    }

    private static int fromAceFlags(AceFlags flags) {
        int i = 0;
        i = AceFlagEnum.ACE4_FILE_INHERIT_ACE.apply(flags.fileInherit, i);
        i = AceFlagEnum.ACE4_DIRECTORY_INHERIT_ACE.apply(flags.directoryInherit, i);
        i = AceFlagEnum.ACE4_NO_PROPAGATE_INHERIT_ACE.apply(flags.noPropagateInherit, i);
        i = AceFlagEnum.ACE4_INHERIT_ONLY_ACE.apply(flags.inheritOnly, i);
        i = AceFlagEnum.ACE4_SUCCESSFUL_ACCESS_ACE_FLAG.apply(flags.successfulAccess, i);
        i = AceFlagEnum.ACE4_FAILED_ACCESS_ACE_FLAG.apply(flags.failedAccess, i);
        i = AceFlagEnum.ACE4_IDENTIFIER_GROUP.apply(flags.identifierGroup, i);
        return i;
    }

    private static AceMask toAceMask(int mask) {
        return new AceMask(
                AceMaskEnum.ACE4_READ_DATA.isSet(mask),
                AceMaskEnum.ACE4_LIST_DIRECTORY.isSet(mask),
                AceMaskEnum.ACE4_WRITE_DATA.isSet(mask),
                AceMaskEnum.ACE4_ADD_FILE.isSet(mask),
                AceMaskEnum.ACE4_APPEND_DATA.isSet(mask),
                AceMaskEnum.ACE4_ADD_SUBDIRECTORY.isSet(mask),
                AceMaskEnum.ACE4_READ_NAMED_ATTRS.isSet(mask),
                AceMaskEnum.ACE4_WRITE_NAMED_ATTRS.isSet(mask),
                AceMaskEnum.ACE4_EXECUTE.isSet(mask),
                AceMaskEnum.ACE4_DELETE_CHILD.isSet(mask),
                AceMaskEnum.ACE4_READ_ATTRIBUTES.isSet(mask),
                AceMaskEnum.ACE4_WRITE_ATTRIBUTES.isSet(mask),
                AceMaskEnum.ACE4_DELETE.isSet(mask),
                AceMaskEnum.ACE4_READ_ACL.isSet(mask),
                AceMaskEnum.ACE4_WRITE_ACL.isSet(mask),
                AceMaskEnum.ACE4_WRITE_OWNER.isSet(mask),
                AceMaskEnum.ACE4_SYNCHRONIZE.isSet(mask)
        );
    }

    private static int fromAceMask(AceMask mask) {
        int i = 0;
        i = AceMaskEnum.ACE4_READ_DATA.apply(mask.readData, i);
        i = AceMaskEnum.ACE4_LIST_DIRECTORY.apply(mask.listDirectory, i);
        i = AceMaskEnum.ACE4_WRITE_DATA.apply(mask.writeData, i);
        i = AceMaskEnum.ACE4_ADD_FILE.apply(mask.addFile, i);
        i = AceMaskEnum.ACE4_APPEND_DATA.apply(mask.appendData, i);
        i = AceMaskEnum.ACE4_ADD_SUBDIRECTORY.apply(mask.addSubdirectory, i);
        i = AceMaskEnum.ACE4_READ_NAMED_ATTRS.apply(mask.readNamedAttrs, i);
        i = AceMaskEnum.ACE4_WRITE_NAMED_ATTRS.apply(mask.writeNamedAttrs, i);
        i = AceMaskEnum.ACE4_EXECUTE.apply(mask.execute, i);
        i = AceMaskEnum.ACE4_DELETE_CHILD.apply(mask.deleteChild, i);
        i = AceMaskEnum.ACE4_READ_ATTRIBUTES.apply(mask.readAttributes, i);
        i = AceMaskEnum.ACE4_WRITE_ATTRIBUTES.apply(mask.writeAttributes, i);
        i = AceMaskEnum.ACE4_DELETE.apply(mask.delete, i);
        i = AceMaskEnum.ACE4_READ_ACL.apply(mask.readAcl, i);
        i = AceMaskEnum.ACE4_WRITE_ACL.apply(mask.writeAcl, i);
        i = AceMaskEnum.ACE4_WRITE_OWNER.apply(mask.writeOwner, i);
        i = AceMaskEnum.ACE4_SYNCHRONIZE.apply(mask.synchronize, i);
        return i;
    }

    private static Map<String, String> readStringMap(InputStream in) throws IOException {
        int size = IntStreams.readInt(in);
        Map<String, String> attrs = new LinkedHashMap<>();
        while (size-- > 0) {
            String key = StreamText.readUtf8(in);
            String value = StreamText.readUtf8(in);
            attrs.put(key, value);
        }
        return attrs;
    }

    private static void writeStringMap(Map<String, String> map, OutputStream out) throws IOException {
        IntStreams.writeInt(map.size(), out);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            StreamText.writeUtf8(entry.getKey(), out);
            StreamText.writeUtf8(entry.getValue(), out);
        }
    }

    private Nfs4FileAttributesCodec() {
    }

}
