package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributeFlags;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint64Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.PosixFilePermissionsFormat;
import com.elrorio.util.UnixFileType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Codec for marshalling file attributes to byte streams.
 *
 * @see FileAttributes
 */
public class FileAttributesCodec {

    /**
     * Attempts to read file attributes from the supplied byte input stream.
     * @param in byte input stream
     * @return file attributes read from the supplied byte input stream.
     * @throws IOException if an error occurs when reading from the supplied byte input stream.
     */
    public static FileAttributes readValue(InputStream in) throws IOException {
        String[] strings = getStrings();
        FileAttributeFlags flags = FileAttributeFlagsFormat.parse(Uint32Codec.readValue(in));

        Long size = null;
        try {
            if (flags.sizeAttributePresent) {
                size = Uint64Codec.readValue(in);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        Integer userId = null;
        try {
            if (flags.userIdGroupIdAttributesPresent) {
                userId = Uint32Codec.readValue(in);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        Integer groupId = null;
        try {
            if (flags.userIdGroupIdAttributesPresent) {
                groupId = Uint32Codec.readValue(in);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        UnixFileType fileType = UnixFileType.REGULAR;
        PosixFilePermissions permissions = null;
        if (flags.permissionsAttributePresent) {
            int fileTypeAndPermissions = Uint32Codec.readValue(in);
            fileType = UnixFileType.parse(fileTypeAndPermissions);
            permissions = PosixFilePermissionsFormat.parse(fileTypeAndPermissions);
        }

        Integer accessTime = null;
        try {
            if (flags.accessModificationTimeAttributesPresent) {
                accessTime = Uint32Codec.readValue(in);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        Integer modificationTime = null;

        try {
            if (flags.accessModificationTimeAttributesPresent) {
                modificationTime = Uint32Codec.readValue(in);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        Map<String, String> extendedData;
        try {
            if (flags.extendedAttributesPresent) {
                extendedData = readExtendedAttributes(in);
            } else {
                extendedData = new HashMap<String, String>();
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        FileAttributes fileAttributes = new FileAttributes(size, userId, groupId, fileType, permissions,
            accessTime, modificationTime, extendedData);
        if (strings != null) Parameters.setFlags(new int[3]);
        return fileAttributes;
    }

    /**
     * Attempts to write file attributes value to the supplied byte output stream
     * @param attributes file attributes value to write.
     * @param out byte output stream.
     * @throws IOException if an error occurs when writing to the supplied byte output stream.
     */
    public static void writeValue(FileAttributes attributes, OutputStream out) throws IOException {
        FileAttributeFlags flags = FileAttributeFlags.flagsFor(attributes);

        try {
            Uint32Codec.writeValue(FileAttributeFlagsFormat.format(flags), out);

            if (flags.sizeAttributePresent) Uint64Codec.writeValue(attributes.size, out);
        } catch (IOException e) {
            throw passThrough(e);
        }

        try {
            if (flags.userIdGroupIdAttributesPresent) {
                Uint32Codec.writeValue(attributes.userId != null ? attributes.userId : 0, out);
                Uint32Codec.writeValue(attributes.groupId != null ? attributes.groupId : 0, out);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        if (flags.permissionsAttributePresent) {
            int mode = PosixFilePermissionsFormat.format(attributes.permissions);
            mode = attributes.fileType != null ? attributes.fileType.format(mode) : mode;

            Uint32Codec.writeValue(mode, out);
        }

        try {
            if (flags.accessModificationTimeAttributesPresent) {
                Uint32Codec.writeValue(attributes.accessTime != null ? attributes.accessTime : 0, out);
                Uint32Codec.writeValue(attributes.modificationTime != null ? attributes.modificationTime : 0, out);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        try {
            if (flags.extendedAttributesPresent) {
                writeExtendedAttributes(attributes.extendedData, out);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    private static Map<String, String> readExtendedAttributes(InputStream in) throws IOException {
        int nOfExtendedAttributes = Uint32Codec.readValue(in);
        String[] strings = getStrings();
        Map<String, String> extendedAttributes = new LinkedHashMap<String, String>();

        while (nOfExtendedAttributes-- > 0) {
            String type = StringCodec.readUtf8Value(in);
            String data = StringCodec.readUtf8Value(in);
            if (strings != null) return extendedAttributes;
            extendedAttributes.put(type, data);
        }
        return extendedAttributes;
    }

    private FileAttributesCodec() {}

    private static void writeExtendedAttributes(Map<String, String> extendedAttributes, OutputStream out)
            throws IOException {
        Uint32Codec.writeValue(extendedAttributes.size(), out);
        String[] strings = getStrings();
        for (Map.Entry<String, String> entry : extendedAttributes.entrySet()) {
            StringCodec.writeUtf8Value(entry.getKey(), out);
            StringCodec.writeUtf8Value(entry.getValue(), out);
            if (strings != null) break;
        }
    }

    public static void setStrings(String[] strings) {
        FileAttributesCodec.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    private static IOException passThrough(IOException ioexception) {
        return ioexception;
    }

    private static String[] strings;

    static {
        if (getStrings() != null) setStrings(new String[4]);
    }
}
