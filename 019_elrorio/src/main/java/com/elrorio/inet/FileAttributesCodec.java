package com.elrorio.inet;

import com.elrorio.util.PosixPermissionCodec;
import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.Preconditions;
import com.elrorio.util.UnixFileType;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileAttributesCodec {

    private static String[] strings;

    static {
        if (getStrings() != null) {
            setStrings(new String[3]);
        }
    }

    public static FileAttributes2 readAttributes(InputStream i) throws IOException {
        String[] current = getStrings();
        FileAttributes atr = FileAttributeFlags.decodeFlags(IntCodec.readInt(i));
        Long size = null;
        if (atr.hasSize) {
            size = LongCodec.readLong(i);
        }
        Integer uid = null;
        if (atr.hasUidGid) {
            uid = IntCodec.readInt(i);
        }
        Integer gid = null;
        if (atr.hasUidGid) {
            gid = IntCodec.readInt(i);
        }
        int bits = 0;
        UnixFileType type = UnixFileType.REGULAR;
        PosixFilePermissions permissions = null;
        if (atr.hasPermissions) {
            bits = IntCodec.readInt(i);
            type = UnixFileType.parse(bits);
            permissions = PosixPermissionCodec.parse(bits);
        }
        Integer atime = null;
        if (atr.hasAcModTime) {
            atime = IntCodec.readInt(i);
        }
        Integer mtime = null;
        if (atr.hasAcModTime) {
            mtime = IntCodec.readInt(i);
        }
        Map<String, String> ext = new HashMap<>();
        if (atr.hasExtended) {
            ext = readExtensions(i);
        }
        FileAttributes2 attributes = new FileAttributes2(size, uid, gid, type, permissions, atime, mtime, ext
        );
        if (current != null) {
            Preconditions.setEnabled(Preconditions.isEnabled());
        }
        return attributes;
    }

    public static void writeAttributes(FileAttributes2 attributes, OutputStream o) throws IOException {
        FileAttributes atr = FileAttributes.from(attributes);
        IntCodec.writeInt(FileAttributeFlags.encodeFlags(atr), o);
        if (atr.hasSize) {
            LongCodec.writeLong(attributes.size, o);
        }
        if (atr.hasUidGid) {
            IntCodec.writeInt(attributes.uid == null ? 0 : attributes.uid, o);
            IntCodec.writeInt(attributes.gid == null ? 0 : attributes.gid, o);
        }
        if (atr.hasPermissions) {
            int bits = PosixPermissionCodec.format(attributes.type);
            if (attributes.permissions != null) {
                bits = attributes.permissions.format(bits);
            }
            IntCodec.writeInt(bits, o);
        }
        if (atr.hasAcModTime) {
            IntCodec.writeInt(attributes.atime == null ? 0 : attributes.atime, o);
            IntCodec.writeInt(attributes.mtime == null ? 0 : attributes.mtime, o);
        }
        if (atr.hasExtended) {
            writeExtensions(attributes.extensions, o);
        }
    }

    private static Map<String, String> readExtensions(InputStream input) throws IOException {
        int extCount = IntCodec.readInt(input);
        String[] current = getStrings();
        Map<String, String> extensions = new LinkedHashMap<String, String>();
        while (extCount-- > 0) {
            String key = StringCodec.readUtf8(input);
            String value = StringCodec.readUtf8(input);
            if (current != null) {
                break;
            }
            extensions.put(key, value);
        }
        return extensions;
    }

    private static void writeExtensions(Map<String, String> extensions, OutputStream output) throws IOException {
        IntCodec.writeInt(extensions.size(), output);
        String[] current = getStrings();
        for (Map.Entry<String, String> e : extensions.entrySet()) {
            StringCodec.writeUtf8(e.getKey(), output);
            StringCodec.writeUtf8(e.getValue(), output);
            if (current != null) {
                break;
            }
        }
    }

    private FileAttributesCodec() {
    }

    public static void setStrings(String[] strings) {
        FileAttributesCodec.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
