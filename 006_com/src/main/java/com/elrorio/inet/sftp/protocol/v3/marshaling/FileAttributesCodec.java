package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributeFlags;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint64Codec;
import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.UnixFileType;
import com.elrorio.util.SigningIdentity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileAttributesCodec {
    public static FileAttributes readValue(InputStream in) throws IOException {
        FileAttributeFlags fileAttributeFlags = FileAttributeFlagsFormat.parse(Uint32Codec.readValue(in));
        Long size = fileAttributeFlags.sizeAttributePresent ? Long.valueOf(Uint64Codec.readValue(in)) : null;
        Integer userId = fileAttributeFlags.userIdGroupIdAttributesPresent ? Integer.valueOf(Uint32Codec.readValue(in)) : null;
        Integer groupId = fileAttributeFlags.userIdGroupIdAttributesPresent ? Integer.valueOf(Uint32Codec.readValue(in)) : null;
        UnixFileType unixFileType = UnixFileType.REGULAR;
        PosixFilePermissions posixFilePermissions = null;
        if (fileAttributeFlags.permissionsAttributePresent) {
            int mode = Uint32Codec.readValue(in);
            unixFileType = UnixFileType.parse(mode);
            posixFilePermissions = SigningIdentity.parse(mode);
        }
        Integer accessTime = fileAttributeFlags.accessModificationTimeAttributesPresent ? Integer.valueOf(Uint32Codec.readValue(in)) : null;
        Integer modificationTime = fileAttributeFlags.accessModificationTimeAttributesPresent ? Integer.valueOf(Uint32Codec.readValue(in)) : null;
        Map<String, String> map;
        if (fileAttributeFlags.extendedAttributesPresent) {
            map = FileAttributesCodec.readExtendedAttributes(in);
        } else {
            map = new HashMap<>();
        }
        FileAttributes fileAttributes = new FileAttributes(size, userId, groupId, unixFileType, posixFilePermissions, accessTime, modificationTime, map);
        return fileAttributes;
    }

    public static void writeValue(FileAttributes fileAttributes, OutputStream out) throws IOException {
        FileAttributeFlags fileAttributeFlags = FileAttributeFlags.flagsFor(fileAttributes);
        Uint32Codec.writeValue(FileAttributeFlagsFormat.format(fileAttributeFlags), out);
        if (fileAttributeFlags.sizeAttributePresent) {
            Uint64Codec.writeValue(fileAttributes.size, out);
        }
        if (fileAttributeFlags.userIdGroupIdAttributesPresent) {
            int userId = fileAttributes.userId == null ? 0 : fileAttributes.userId;
            Uint32Codec.writeValue(userId, out);
            int groupId = fileAttributes.groupId != null ? fileAttributes.groupId : 0;
            Uint32Codec.writeValue(groupId, out);
        }
        if (fileAttributeFlags.permissionsAttributePresent) {
            int mode = SigningIdentity.format(fileAttributes.permissions);
            if (fileAttributes.fileType != null) {
                mode = fileAttributes.fileType.format(mode);
            }
            Uint32Codec.writeValue(mode, out);
        }
        if (fileAttributeFlags.accessModificationTimeAttributesPresent) {
            int accessTime = fileAttributes.accessTime == null ? 0 : fileAttributes.accessTime;
            Uint32Codec.writeValue(accessTime, out);
            int modificationTime = fileAttributes.modificationTime != null ? fileAttributes.modificationTime : 0;
            Uint32Codec.writeValue(modificationTime, out);
        }
        if (fileAttributeFlags.extendedAttributesPresent) {
            FileAttributesCodec.writeExtendedAttributes(fileAttributes.extendedData, out);
        }
    }

    private static Map<String, String> readExtendedAttributes(InputStream in) throws IOException {
        int count = Uint32Codec.readValue(in);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        while (count-- > 0) {
            String name = StringCodec.readUtf8Value(in);
            String value = StringCodec.readUtf8Value(in);
            linkedHashMap.put(name, value);
        }
        return linkedHashMap;
    }

    private static void writeExtendedAttributes(Map<String, String> data, OutputStream out) throws IOException {
        Uint32Codec.writeValue(data.size(), out);
        Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            StringCodec.writeUtf8Value(entry.getKey(), out);
            StringCodec.writeUtf8Value(entry.getValue(), out);
        }
    }

    private FileAttributesCodec() {
    }
}
