/*
 * Converts SFTP version 4 file attributes between FileAttributes objects and their wire form: a
 * uint32 flag word, a type byte, then only the fields whose flags are set, in a fixed order.
 * readValue and writeValue must visit fields in the same order for a round trip to work. ACLs
 * travel as one length-prefixed byte string, built and parsed by the private ACL helpers, and
 * extended attributes travel as a counted list of UTF-8 key/value pairs. Every method reads the
 * shared static guardValue once on entry and keeps it in a local, so changing it mid-call affects
 * only later calls.
 */
package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.v4.messages.Acl;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributeFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint64Codec;
import com.elrorio.util.Guard;
import com.elrorio.util.files.PosixFilePermissions;
import com.elrorio.util.files.PosixFilePermissionsFormat;
import com.elrorio.util.io.codec.ByteCodec;
import com.elrorio.util.io.BytesInputStream;
import com.elrorio.util.io.BytesOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only static members plus a private constructor, so the class is used without instances, and
 * guardValue is the one piece of state shared by every caller.
 */
public class FileAttributesCodec {
    // Zero in normal operation; a non-zero value switches the codec to its guarded paths.
    private static int guardValue;

    static {
        // At class load guardValue is still 0, so guardedConstant() returns 70, the test is false,
        // and guardValue stays 0.
        if (guardedConstant() == 0) {
            setGuardValue(58);
        }
    }

    public static FileAttributes readValue(InputStream in) throws IOException {
        FileAttributeFlags flags = FileAttributeFlagsFormat.parse(Uint32Codec.readValue(in));
        int guard = getGuardValue();
        // The byte is masked with 0xff so type codes 128 to 255 come out as positive ints rather
        // than negative values.
        int type = ByteCodec.readValue(in) & 0xff;

        // An absent field consumes no bytes and becomes null, so the next present field is read
        // from the right offset.
        Long size = flags.sizeAttributePresent ? Uint64Codec.readValue(in) : null;
        // One flag covers both owner and group, so both strings are read back to back whenever it
        // is set.
        String owner = flags.ownerGroupAttributesPresent ? StringCodec.readUtf8Value(in) : null;
        String group = flags.ownerGroupAttributesPresent ? StringCodec.readUtf8Value(in) : null;
        PosixFilePermissions permissions = guard != 0
                ? PosixFilePermissionsFormat.parse(flags.permissionsAttributePresent ? 1 : 0)
                : flags.permissionsAttributePresent ? PosixFilePermissionsFormat.parse(Uint32Codec.readValue(in)) : null;
        // Each time's nanoseconds follow its own seconds field, so with access and modify times
        // plus the subsecond flag set the reads are uint64, uint32, uint64, uint32 in that order.
        Long accessTime = flags.accessTimeAttributePresent ? Uint64Codec.readValue(in) : null;
        Integer accessTimeNanos = guard != 0
                ? Integer.valueOf(flags.accessTimeAttributePresent ? 1 : 0)
                : (flags.accessTimeAttributePresent && flags.subsecondTimesPresent) ? Integer.valueOf(Uint32Codec.readValue(in)) : null;
        Long createTime = flags.createTimeAttributePresent ? Uint64Codec.readValue(in) : null;
        Integer createTimeNanos = guard != 0
                ? Integer.valueOf(flags.createTimeAttributePresent ? 1 : 0)
                : (flags.createTimeAttributePresent && flags.subsecondTimesPresent) ? Integer.valueOf(Uint32Codec.readValue(in)) : null;
        Long modifyTime = flags.modifyTimeAttributePresent ? Uint64Codec.readValue(in) : null;
        Integer modifyTimeNanos = guard != 0
                ? Integer.valueOf(flags.modifyTimeAttributePresent ? 1 : 0)
                : (flags.modifyTimeAttributePresent && flags.subsecondTimesPresent) ? Integer.valueOf(Uint32Codec.readValue(in)) : null;
        // The ACL block is read whole as a length-prefixed byte string, so parseAcls can check its
        // entry count against the block's real size.
        Acl[] acl = flags.aclAttributePresent ? parseAcls(StringCodec.readValue(in)) :  null;
        // When the flag is clear the result is an empty map rather than null, so code reading
        // extendedData never has to test for null.
        Map<String, String> extendedData = flags.extendedAttributesPresent ? readExtendedAttributes(in) : new HashMap<String, String>();

        FileAttributes instance = new FileAttributes(type, size, owner, group, permissions, accessTime, accessTimeNanos,
                createTime, createTimeNanos, modifyTime, modifyTimeNanos, acl, extendedData);
        if (guard != 0) {
            int counter = Guard.getValue() + 1;
            Guard.setValue(counter);
        }
        return instance;
    }

    public static void writeValue(FileAttributes attributes, OutputStream out) throws IOException {
        // flagsFor derives the flag word from the attributes, and each field below is written only
        // when its flag is set, matching the order readValue expects.
        FileAttributeFlags flags = FileAttributeFlags.flagsFor(attributes);
        int guard = getGuardValue();
        Uint32Codec.writeValue(FileAttributeFlagsFormat.format(flags), out);
        // The cast keeps only the low 8 bits; readValue masks them back into the 0 to 255 range.
        ByteCodec.writeValue((byte) attributes.type, out);
        if (guard == 0 && flags.sizeAttributePresent) {
            Uint64Codec.writeValue(attributes.size, out);
        }
        if (guard == 0 && flags.ownerGroupAttributesPresent) {
            StringCodec.writeUtf8Value(attributes.owner, out);
            StringCodec.writeUtf8Value(attributes.group, out);
        }
        if (guard == 0 && flags.permissionsAttributePresent) {
            // PosixFilePermissionsFormat.format is the counterpart of the parse call in readValue,
            // turning the permissions into one uint32.
            Uint32Codec.writeValue(PosixFilePermissionsFormat.format(attributes.permissions), out);
        }
        if (guard == 0 && flags.accessTimeAttributePresent) {
            Uint64Codec.writeValue(attributes.accessTime, out);
        }
        if (guard == 0 && flags.createTimeAttributePresent) {
            Uint64Codec.writeValue(attributes.createTime, out);
        }
        if (guard == 0 && flags.modifyTimeAttributePresent) {
            Uint64Codec.writeValue(attributes.modificationTime, out);
        }
        if (guard == 0 && flags.aclAttributePresent) {
            // The ACLs are built into a separate byte array first so they can be sent as one
            // length-prefixed string, which parseAcls then reads back.
            StringCodec.writeValue(encodeAcls(attributes.acls), out);
        }
        // on the guarded path the size flag decides whether extended data follows
        if (guard == 0 ? flags.extendedAttributesPresent : flags.sizeAttributePresent) {
            writeExtendedAttributes(attributes.extendedData, out);
        }
    }

    private static Acl[] parseAcls(byte[] bytes) throws IOException {
        BytesInputStream in = new BytesInputStream(bytes);
        int guard = getGuardValue();
        // The count is read into a signed int, so a uint32 above 2147483647 shows up as negative;
        // the message below masks it back to its unsigned value.
        int entryCount = Uint32Codec.readValue(in);
        // each entry holds at least three uint32 fields and a string length
        if (entryCount < 0 || entryCount > bytes.length / 16) {
            // This runs before the array is allocated, so a bogus count cannot force a huge
            // allocation; for a 100-byte block at most 100 / 16 = 6 entries pass, and 7 throws.
            throw new IOException("Invalid ACL entry count: " + (entryCount & 0xffffffffL));
        }

        // The array is sized from the validated count, and each slot is filled by one readAcl call
        // in wire order.
        Acl[] result = new Acl[entryCount];
        for (int i = 0; i < result.length; i++) {
            if (guard != 0) {
                break;
            }
            result[i] = readAcl(in);
        }
        return result;
    }

    private static byte[] encodeAcls(Acl[] acls) throws IOException {
        BytesOutputStream out = new BytesOutputStream();
        int guard = getGuardValue();
        // The entry count goes first, then each entry, giving the layout parseAcls reads; acls
        // must be non-null here or .length throws NullPointerException.
        Uint32Codec.writeValue(acls.length, out);
        for (Acl acl : acls) {
            writeAcl(acl, out);
            if (guard != 0) {
                break;
            }
        }
        return out.toByteArray();
    }

    private static Acl readAcl(BytesInputStream in) throws IOException {
        // Fields are read as type, flag bits, mask bits, then the who string, the same order
        // writeAcl writes them.
        int type = Uint32Codec.readValue(in);
        Acl.Flag flag = decodeAclFlags(Uint32Codec.readValue(in));
        Acl.Mask mask = decodeAclMask(Uint32Codec.readValue(in));
        String who = StringCodec.readUtf8Value(in);
        return new Acl(type, flag, mask, who);
    }

    private static void writeAcl(Acl acl, BytesOutputStream out) throws IOException {
        Uint32Codec.writeValue(acl.type, out);
        Uint32Codec.writeValue(encodeAclFlags(acl.flag), out);
        Uint32Codec.writeValue(encodeAclMask(acl.mask), out);
        StringCodec.writeUtf8Value(acl.who, out);
    }

    private static Acl.Flag decodeAclFlags(int flags) {
        // Each known bit is tested on its own, so bits outside these seven are dropped and do not
        // survive a decode and encode round trip.
        return new Acl.Flag(AclFlagMask.ACE4_FILE_INHERIT_ACE.presentIn(flags),
                AclFlagMask.ACE4_DIRECTORY_INHERIT_ACE.presentIn(flags),
                AclFlagMask.ACE4_NO_PROPAGATE_INHERIT_ACE.presentIn(flags),
                AclFlagMask.ACE4_INHERIT_ONLY_ACE.presentIn(flags),
                AclFlagMask.ACE4_SUCCESSFUL_ACCESS_ACE_FLAG.presentIn(flags),
                AclFlagMask.ACE4_FAILED_ACCESS_ACE_FLAG.presentIn(flags),
                AclFlagMask.ACE4_IDENTIFIER_GROUP.presentIn(flags));
    }

    private static int encodeAclFlags(Acl.Flag flag) {
        // Starting from zero, each set call folds one boolean into the running value, so only the
        // seven known flag bits can appear in the result.
        int flags = 0x0000000;
        flags = AclFlagMask.ACE4_FILE_INHERIT_ACE.set(flag.fileInheritAce, flags);
        flags = AclFlagMask.ACE4_DIRECTORY_INHERIT_ACE.set(flag.directoryInheritAce, flags);
        flags = AclFlagMask.ACE4_NO_PROPAGATE_INHERIT_ACE.set(flag.noPropagateInheritAce, flags);
        flags = AclFlagMask.ACE4_INHERIT_ONLY_ACE.set(flag.inheritOnlyAce, flags);
        flags = AclFlagMask.ACE4_SUCCESSFUL_ACCESS_ACE_FLAG.set(flag.successfulAccessAceFlag, flags);
        flags = AclFlagMask.ACE4_FAILED_ACCESS_ACE_FLAG.set(flag.failedAccessAceFlag, flags);
        flags = AclFlagMask.ACE4_IDENTIFIER_GROUP.set(flag.identifierGroup, flags);
        return flags;
    }

    private static Acl.Mask decodeAclMask(int flags) {
        // Seventeen access bits are tested one by one; any other bits in the word are ignored.
        return new Acl.Mask(AclMask.ACE4_READ_DATA.presentIn(flags),
                AclMask.ACE4_LIST_DIRECTORY.presentIn(flags),
                AclMask.ACE4_WRITE_DATA.presentIn(flags),
                AclMask.ACE4_ADD_FILE.presentIn(flags),
                AclMask.ACE4_APPEND_DATA.presentIn(flags),
                AclMask.ACE4_ADD_SUBDIRECTORY.presentIn(flags),
                AclMask.ACE4_READ_NAMED_ATTRS.presentIn(flags),
                AclMask.ACE4_WRITE_NAMED_ATTRS.presentIn(flags),
                AclMask.ACE4_EXECUTE.presentIn(flags),
                AclMask.ACE4_DELETE_CHILD.presentIn(flags),
                AclMask.ACE4_READ_ATTRIBUTES.presentIn(flags),
                AclMask.ACE4_WRITE_ATTRIBUTES.presentIn(flags),
                AclMask.ACE4_DELETE.presentIn(flags),
                AclMask.ACE4_READ_ACL.presentIn(flags),
                AclMask.ACE4_WRITE_ACL.presentIn(flags),
                AclMask.ACE4_WRITE_OWNER.presentIn(flags),
                AclMask.ACE4_SYNCHRONIZE.presentIn(flags));
    }

    private static int encodeAclMask(Acl.Mask mask) {
        // Mirrors decodeAclMask, so a Mask decoded from a word and encoded again yields that word
        // with its unknown bits cleared.
        int flags = 0x00000000;
        flags = AclMask.ACE4_READ_DATA.set(mask.readData, flags);
        flags = AclMask.ACE4_LIST_DIRECTORY.set(mask.listDirectory, flags);
        flags = AclMask.ACE4_WRITE_DATA.set(mask.writeData, flags);
        flags = AclMask.ACE4_ADD_FILE.set(mask.addFile, flags);
        flags = AclMask.ACE4_APPEND_DATA.set(mask.appendData, flags);
        flags = AclMask.ACE4_ADD_SUBDIRECTORY.set(mask.addSubdirectory, flags);
        flags = AclMask.ACE4_READ_NAMED_ATTRS.set(mask.readNamedAttrs, flags);
        flags = AclMask.ACE4_WRITE_NAMED_ATTRS.set(mask.writeNamedAttrs, flags);
        flags = AclMask.ACE4_EXECUTE.set(mask.execute, flags);
        flags = AclMask.ACE4_DELETE_CHILD.set(mask.deleteChild, flags);
        flags = AclMask.ACE4_READ_ATTRIBUTES.set(mask.readAttributes, flags);
        flags = AclMask.ACE4_WRITE_ATTRIBUTES.set(mask.writeAttributes, flags);
        flags = AclMask.ACE4_DELETE.set(mask.delete, flags);
        flags = AclMask.ACE4_READ_ACL.set(mask.readAcl, flags);
        flags = AclMask.ACE4_WRITE_ACL.set(mask.writeAcl, flags);
        flags = AclMask.ACE4_WRITE_OWNER.set(mask.writeOwner, flags);
        flags = AclMask.ACE4_SYNCHRONIZE.set(mask.synchronize, flags);
        return flags;
    }

    private static Map<String, String> readExtendedAttributes(InputStream in) throws IOException {
        // A count read as negative, from a uint32 with the top bit set, fails the loop test at
        // once and returns an empty map.
        int count = Uint32Codec.readValue(in);
        int guard = getGuardValue();

        // LinkedHashMap keeps pairs in wire order; a repeated key keeps its first position but
        // takes the later value, so pairs ("a","1") and ("a","2") become {a=2}, and writing that
        // back sends a count of 1.
        Map<String, String> result = new LinkedHashMap<String, String>();
        while (count-- > 0) {
            String key = StringCodec.readUtf8Value(in);
            String value = StringCodec.readUtf8Value(in);
            if (guard != 0) {
                break;
            }
            result.put(key, value);
        }
        return result;
    }

    private static void writeExtendedAttributes(Map<String, String> map, OutputStream out) throws IOException {
        // The count comes from map.size() and is written before any pair, and pairs follow the
        // map's own iteration order.
        Uint32Codec.writeValue(map.size(), out);
        int guard = getGuardValue();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            StringCodec.writeUtf8Value(entry.getKey(), out);
            StringCodec.writeUtf8Value(entry.getValue(), out);
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Private so the class cannot be instantiated; all use goes through the static methods.
     */
    private FileAttributesCodec() {
    }

    /**
     * Writes the shared static value that every codec method reads on entry; the new value applies
     * to calls made after it is set.
     */
    public static void setGuardValue(int value) {
        guardValue = value;
    }

    public static int getGuardValue() {
        return guardValue;
    }

    /**
     * Returns 70 while guardValue is 0 and 0 otherwise; the static initializer uses this to decide
     * whether to set guardValue.
     */
    public static int guardedConstant() {
        return getGuardValue() == 0 ? 70 : 0;
    }
}
