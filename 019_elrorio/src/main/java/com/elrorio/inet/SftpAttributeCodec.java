/*
 * Reads and writes the SFTP file attributes record: a flags word, a type byte, then only the
 * optional fields whose flags are set, in one fixed order shared by readAttributes and
 * writeAttributes. SftpAttributeBits turns the flags word into an Extra and back, and that Extra
 * alone decides which fields are read or written. Private helpers handle the nested parts: the ACL
 * travels as a single byte blob built and parsed through in-memory streams, and the extended
 * section is a counted list of string key and value pairs. A static flag is set true when the
 * class initializes, can be changed through setEnabled, is shared by all callers, and is read by
 * several helpers.
 */
package com.elrorio.inet;

import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.PosixPermissionFormat;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
     * Codec used for SFTP file transfer protocol attributes.
     *
     */
    public class SftpAttributeCodec {

        /**
         * Codec-wide flag shared by every caller of this class and by SftpAttributeBits; several
         * methods copy it into a local once at entry.
         */
        private static boolean enabled;

        static {
            // Runs once at class initialization; a static boolean starts false, so this sets the
            // flag to true before any method of the class can run.
            if (isDisabled()) {
                setEnabled(true);
            }
        }

        /**
         * Reads SFTP attributes from the specified stream.
         *
         * @param in stream attributes are read from
         * @return {@link Blob} instance containing attributes
         * @throws IOException if an I/O error occurs
         */
        public static Blob readAttributes(InputStream in) throws IOException {
            // The flags word comes first on the wire and decides which optional fields below are
            // present; the type byte is read right after it whatever the flags say.
            final Extra extra = SftpAttributeBits.attributeFlagsFromBits(IntStreams.readInt(in));

            boolean flag = isEnabled();
            // Masking with 0xff widens the byte without sign extension, so a wire byte of 0xFF
            // gives 255 rather than -1, and type always lies between 0 and 255.
            int type = ByteCodec.readByte(in) & 0xff;

            Long size;
            try {
                // Each optional field is read in the same order writeAttributes writes it; an
                // absent field becomes null rather than a default, and a read failure is rethrown
                // unchanged.
                size = extra.size ? LongStreams.readLong(in) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            String owner;
            try {
                // Owner and group share the single ownerGroup flag, so both strings are present or
                // both absent, with owner first.
                owner = extra.ownerGroup ? StringStreams.readUtf8(in) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            String group;
            try {
                group = extra.ownerGroup ? StringStreams.readUtf8(in) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            PosixFilePermissions permissions;
            try {
                // Permissions arrive as one int that PosixPermissionFormat.parse turns into a
                // PosixFilePermissions value.
                permissions = extra.permissions ? PosixPermissionFormat.parse(IntStreams.readInt(in)) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            Long accessTime;
            try {
                accessTime = extra.accessTime ? LongStreams.readLong(in) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            Integer accessTimeSubsecond;
            try {
                // A subsecond int follows its seconds long only when both that time's flag and
                // subsecondTimes are set; with subsecondTimes on but no access time, neither value
                // is read.
                accessTimeSubsecond = extra.accessTime && extra.subsecondTimes ? IntStreams.readInt(in) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            Long createTime;
            try {
                createTime = extra.createTime ? LongStreams.readLong(in) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            Integer createTimeSubsecond;
            try {
                createTimeSubsecond = extra.createTime && extra.subsecondTimes ? IntStreams.readInt(in) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            Long modifyTime;
            try {
                modifyTime = extra.modifyTime ? LongStreams.readLong(in) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            Integer modifyTimeSubsecond;
            try {
                modifyTimeSubsecond = extra.modifyTime && extra.subsecondTimes ? IntStreams.readInt(in) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            Ace[] acl;
            try {
                // The ACL is taken off the outer stream as one byte blob and decoded by parseAces
                // from its own in-memory stream, so reading its entries moves only the inner
                // stream.
                acl = extra.acl ? parseAces(StringStreams.readBytes(in)) : null;
            } catch (IOException e) {
                throw checkIoException(e);
            }

            Map<String, String> extended;
            try {
                // Unlike the other fields, a missing extended section yields an empty HashMap
                // rather than null, so callers can iterate it without a null check.
                extended = extra.extended ? readStringMap(in) : new HashMap<String, String>();
            } catch (IOException e) {
                throw checkIoException(e);
            }

            // Argument order must match the Blob constructor, since neighbours share types: the
            // three Long times, three Integer subseconds or two Strings could be swapped without a
            // compile error.
            Blob blob = new Blob(type, size, owner, group, permissions, accessTime, accessTimeSubsecond, createTime, createTimeSubsecond, modifyTime, modifyTimeSubsecond, acl, extended);

            if (!flag) {
                Preconditions.setEnabled(Preconditions.isEnabled());
            }
            return blob;
        }

        /**
         * Writes SFTP attributes to the specified stream.
         *
         * @param attr {@link Blob} instance containing attributes
         * @param out stream attributes are written to
         * @throws IOException if an I/O error occurs
         */
        public static void writeAttributes(Blob attr, OutputStream out) throws IOException {
            // Presence flags are derived from attr once, and that same Extra drives both the flags
            // word and every conditional write below, keeping the header consistent with the
            // fields that follow.
            final Extra extra = Extra.fromBlob(attr);

            try {
                IntStreams.writeInt(SftpAttributeBits.attributeFlagsToBits(extra), out);
                // The cast keeps only the low 8 bits of type, so 256 is written as 0 and 255 as
                // 0xFF, matching the 0 to 255 range readAttributes restores.
                ByteCodec.writeByte((byte) attr.type, out);
                if (extra.size) {
                    LongStreams.writeLong(attr.size, out);
                }
            } catch (IOException e) {
                throw checkIoException(e);
            }

            try {
                if (extra.ownerGroup) {
                    // Owner then group, both under ownerGroup, in the order readAttributes
                    // expects.
                    StringStreams.writeUtf8(attr.owner, out);
                    StringStreams.writeUtf8(attr.group, out);
                }
            } catch (IOException e) {
                throw checkIoException(e);
            }

            try {
                if (extra.permissions) {
                    IntStreams.writeInt(PosixPermissionFormat.format(attr.permissions), out);
                }
            } catch (IOException e) {
                throw checkIoException(e);
            }

            try {
                if (extra.accessTime) {
                    LongStreams.writeLong(attr.accessTime, out);
                    if (extra.subsecondTimes) {
                        // Each time is written as a long, followed by its int subsecond only when
                        // subsecondTimes is set, mirroring the paired reads.
                        IntStreams.writeInt(attr.accessTimeSubsecond, out);
                    }
                }
            } catch (IOException e) {
                throw checkIoException(e);
            }

            try {
                if (extra.createTime) {
                    LongStreams.writeLong(attr.createTime, out);
                    if (extra.subsecondTimes) {
                        IntStreams.writeInt(attr.createTimeSubsecond, out);
                    }
                }
            } catch (IOException e) {
                throw checkIoException(e);
            }

            try {
                if (extra.modifyTime) {
                    LongStreams.writeLong(attr.modifyTime, out);
                    if (extra.subsecondTimes) {
                        IntStreams.writeInt(attr.modifyTimeSubsecond, out);
                    }
                }
            } catch (IOException e) {
                throw checkIoException(e);
            }

            try {
                if (extra.acl) {
                    // The ACL is serialized into a byte array first and then written with
                    // writeBytes, so the reader can take it off the stream as a single blob.
                    StringStreams.writeBytes(serializeAces(attr.acl), out);
                }
            } catch (IOException e) {
                throw checkIoException(e);
            }

            try {
                if (extra.extended) {
                    // The extended pairs are written only when the flag is set; an empty section
                    // costs nothing on the wire.
                    writeStringMap(attr.extended, out);
                }
            } catch (IOException e) {
                throw checkIoException(e);
            }
        }

        /**
         * Decodes the ACL blob as an int entry count followed by that many entries, each read by
         * readAce.
         */
        private static Ace[] parseAces(byte[] bytes) throws IOException {
            final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            int size = IntStreams.readInt(in);
            // A negative count, or one larger than the blob's byte count, cannot fit and is
            // rejected before the array is allocated; for a 20-byte blob a count of 50 fails here,
            // while 0 yields an empty array.
            if (size < 0 || size > bytes.length) {
                throw new IOException("Invalid ACL entry count: " + size);
            }
            boolean flag = isEnabled();
            Ace[] acl = new Ace[size];
            try {
                for (int i = 0; i < acl.length && flag; i++) {
                    acl[i] = readAce(in);
                }
            } catch (IOException e) {
                throw checkIoException(e);
            }
            return acl;
        }

        /**
         * Builds the ACL blob in memory as the entry count followed by each entry via writeAce,
         * and returns the bytes for writeAttributes to emit.
         */
        private static byte[] serializeAces(Ace[] list) throws IOException {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            boolean flag = isEnabled();
            IntStreams.writeInt(list.length, out);
            for (final Ace ace : list) {
                writeAce(ace, out);
                if (!flag) {
                    break;
                }
            }
            return out.getBytes();
        }

        private static Ace readAce(ByteArrayInputStream in) throws IOException {
            // Java evaluates arguments left to right, so type, flags, mask and who are read in
            // exactly the order writeAce writes them.
            return new Ace(IntStreams.readInt(in), aceFlagsFromBits(IntStreams.readInt(in)), aceMaskFromBits(IntStreams.readInt(in)), StringStreams.readUtf8(in));
        }

        private static void writeAce(Ace ace, ByteArrayOutputStream out) throws IOException {
            IntStreams.writeInt(ace.type, out);
            IntStreams.writeInt(aceFlagsToBits(ace.flags), out);
            IntStreams.writeInt(aceMaskToBits(ace.mask), out);
            StringStreams.writeUtf8(ace.who, out);
        }

        private static Ace4FlagSet aceFlagsFromBits(int flags) {
            // The seven booleans are positional and must stay in the Ace4FlagSet constructor's
            // parameter order; bits outside these seven flags do not affect the result.
            Ace4FlagSet ace4FlagSet = new Ace4FlagSet(Ace4Flag.ACE4_FILE_INHERIT_ACE.presentIn(flags), Ace4Flag.ACE4_DIRECTORY_INHERIT_ACE.presentIn(flags), Ace4Flag.ACE4_NO_PROPAGATE_INHERIT_ACE.presentIn(flags), Ace4Flag.ACE4_INHERIT_ONLY_ACE.presentIn(flags), Ace4Flag.ACE4_SUCCESSFUL_ACCESS_ACE_FLAG.presentIn(flags), Ace4Flag.ACE4_FAILED_ACCESS_ACE_FLAG.presentIn(flags), Ace4Flag.ACE4_IDENTIFIER_GROUP.presentIn(flags));
            return ace4FlagSet;
        }

        private static int aceFlagsToBits(Ace4FlagSet flags) {
            // Folds the seven flags into an accumulator starting at 0, one set call per field, in
            // the same order aceFlagsFromBits tests them.
            int bits = Ace4Flag.ACE4_FILE_INHERIT_ACE.set(flags.fileInherit, 0);
            bits = Ace4Flag.ACE4_DIRECTORY_INHERIT_ACE.set(flags.directoryInherit, bits);
            bits = Ace4Flag.ACE4_NO_PROPAGATE_INHERIT_ACE.set(flags.noPropagateInherit, bits);
            bits = Ace4Flag.ACE4_INHERIT_ONLY_ACE.set(flags.inheritOnly, bits);
            bits = Ace4Flag.ACE4_SUCCESSFUL_ACCESS_ACE_FLAG.set(flags.successfulAccess, bits);
            bits = Ace4Flag.ACE4_FAILED_ACCESS_ACE_FLAG.set(flags.failedAccess, bits);
            bits = Ace4Flag.ACE4_IDENTIFIER_GROUP.set(flags.identifierGroup, bits);
            return bits;
        }

        private static Ace4MaskSet aceMaskFromBits(int mask) {
            // Seventeen positional booleans in the Ace4MaskSet constructor's order, each testing
            // its own Ace4Mask constant against the same mask value.
            return new Ace4MaskSet(Ace4Mask.ACE4_READ_DATA.presentIn(mask), Ace4Mask.ACE4_LIST_DIRECTORY.presentIn(mask), Ace4Mask.ACE4_WRITE_DATA.presentIn(mask), Ace4Mask.ACE4_ADD_FILE.presentIn(mask), Ace4Mask.ACE4_APPEND_DATA.presentIn(mask), Ace4Mask.ACE4_ADD_SUBDIRECTORY.presentIn(mask), Ace4Mask.ACE4_READ_NAMED_ATTRS.presentIn(mask), Ace4Mask.ACE4_WRITE_NAMED_ATTRS.presentIn(mask), Ace4Mask.ACE4_EXECUTE.presentIn(mask), Ace4Mask.ACE4_DELETE_CHILD.presentIn(mask), Ace4Mask.ACE4_READ_ATTRIBUTES.presentIn(mask), Ace4Mask.ACE4_WRITE_ATTRIBUTES.presentIn(mask), Ace4Mask.ACE4_DELETE.presentIn(mask), Ace4Mask.ACE4_READ_ACL.presentIn(mask), Ace4Mask.ACE4_WRITE_ACL.presentIn(mask), Ace4Mask.ACE4_WRITE_OWNER.presentIn(mask), Ace4Mask.ACE4_SYNCHRONIZE.presentIn(mask));
        }

        private static int aceMaskToBits(Ace4MaskSet mask) {
            // Accumulates the seventeen mask fields from 0, one set call each, in the same order
            // as aceMaskFromBits.
            int bits = Ace4Mask.ACE4_READ_DATA.set(mask.readData, 0);
                bits = Ace4Mask.ACE4_LIST_DIRECTORY.set(mask.listDirectory, bits);
                bits = Ace4Mask.ACE4_WRITE_DATA.set(mask.writeData, bits);
                bits = Ace4Mask.ACE4_ADD_FILE.set(mask.addFile, bits);
                bits = Ace4Mask.ACE4_APPEND_DATA.set(mask.appendData, bits);
                bits = Ace4Mask.ACE4_ADD_SUBDIRECTORY.set(mask.addSubdirectory, bits);
                bits = Ace4Mask.ACE4_READ_NAMED_ATTRS.set(mask.readNamedAttrs, bits);
                bits = Ace4Mask.ACE4_WRITE_NAMED_ATTRS.set(mask.writeNamedAttrs, bits);
                bits = Ace4Mask.ACE4_EXECUTE.set(mask.execute, bits);
                bits = Ace4Mask.ACE4_DELETE_CHILD.set(mask.deleteChild, bits);
                bits = Ace4Mask.ACE4_READ_ATTRIBUTES.set(mask.readAttributes, bits);
                bits = Ace4Mask.ACE4_WRITE_ATTRIBUTES.set(mask.writeAttributes, bits);
                bits = Ace4Mask.ACE4_DELETE.set(mask.delete, bits);
                bits = Ace4Mask.ACE4_READ_ACL.set(mask.readAcl, bits);
                bits = Ace4Mask.ACE4_WRITE_ACL.set(mask.writeAcl, bits);
                bits = Ace4Mask.ACE4_WRITE_OWNER.set(mask.writeOwner, bits);
                bits = Ace4Mask.ACE4_SYNCHRONIZE.set(mask.synchronize, bits);
            return bits;
        }

        private static Map<String, String> readStringMap(InputStream in) throws IOException {
            // The pair count comes first; a count of 0 or below skips the loop and returns an
            // empty map.
            int length = IntStreams.readInt(in);
            boolean disabled = isDisabled();
            // LinkedHashMap keeps pairs in wire order; a repeated key keeps its first position but
            // takes the later value.
            Map<String, String> map = new LinkedHashMap<String, String>();
            // Post-decrement tests the old value, so a count of 3 runs the body exactly three
            // times.
            while (length-- > 0) {
                String key = StringStreams.readUtf8(in);
                String val = StringStreams.readUtf8(in);
                // when the flag is off, stop after consuming the first pair
                if (disabled) {
                    break;
                }
                map.put(key, val);
            }
            return map;
        }

        private static void writeStringMap(Map<String, String> map, OutputStream out) throws IOException {
            // Writes the entry count, then each key and value in the map's iteration order,
            // matching the layout readStringMap expects.
            IntStreams.writeInt(map.size(), out);
            boolean flag = isEnabled();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                StringStreams.writeUtf8(entry.getKey(), out);
                StringStreams.writeUtf8(entry.getValue(), out);
                
                    if (!flag) {
                        break;
                    }
                
            }
        }

        /**
         * The private constructor keeps this static-only codec from being instantiated.
         */
        private SftpAttributeCodec() {
        }

        /**
         * Sets the codec flag.
         *
         * @param enable new flag value
         */
        public static void setEnabled(boolean enable) {
            // Changes the shared flag for every later call in the process, including calls made
            // from SftpAttributeBits.
            enabled = enable;
        }

        /**
         * @return <code>true</code> if the codec flag is set
         */
        public static boolean isEnabled() {
            return enabled;
        }

        /**
         * @return <code>true</code> if the codec flag is not set
         */
        public static boolean isDisabled() {
            return !isEnabled();
        }

        /**
         * Returns the exception as given, so each catch block above rethrows the original
         * IOException unchanged.
         */
        private static IOException checkIoException(IOException exception) {
            return exception;
        }

    }
