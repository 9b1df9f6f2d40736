package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Attrs {

    private static final String uid = decode(toChars(""));
    private static final String gid = decode(toChars(""));
    private static final String mtime = decode(toChars(""));
    private static final String size = decode(toChars(""));
    private static final String permissions = decode(toChars(""));
    private static final String atime = decode(toChars(""));

    private final Map attributes = new HashMap();
    private final Map extensions = new HashMap();

    public Attrs(Long size, Integer uid, Integer gid, Integer permissions, Long atime, Long mtime, Map extensions) {
        putAttribute(Attrs.size, size, attributes);
        putAttribute(Attrs.uid, uid, attributes);
        putAttribute(Attrs.gid, gid, attributes);
        putAttribute(Attrs.permissions, permissions, attributes);
        putAttribute(Attrs.atime, atime, attributes);
        putAttribute(Attrs.mtime, mtime, attributes);
        if (extensions != null) {
            for (byte[] key : (Set<byte[]>) extensions.keySet()) {
                byte[] value = (byte[]) extensions.get(key);
                putAttribute(key, value, this.extensions);
            }
        }
    }

    public Attrs(FileInfo fileInfo) {
        this(
                fileInfo.getType() != 'd' ? new Long(fileInfo.getLength()) : null, null, null,
                new Integer(fileInfo.getPermissions().toInteger()),
                new Long(fileInfo.getModificationTime() / 1000),
                new Long(fileInfo.getModificationTime() / 1000),
                null);
    }

    public Long getSize() {
        return (Long) attributes.get(size);
    }

    public Integer getUid() {
        return (Integer) attributes.get(uid);
    }

    public Integer getGid() {
        return (Integer) attributes.get(gid);
    }

    public Integer getPermissions() {
        return (Integer) attributes.get(permissions);
    }

    public Long getAtime() {
        return (Long) attributes.get(atime);
    }

    public Long getMtime() {
        return (Long) attributes.get(mtime);
    }

    public Set getExtensions() {
        return extensions.keySet();
    }

    public byte[] getExtension(byte[] key) {
        return (byte[]) extensions.get(key);
    }

    @Override
    public String toString() {
        return (strings[3] + getSize())
                + strings[2] + getUid()
                + strings[0] + getGid()
                + strings[4] + getPermissions()
                + strings[5] + getAtime()
                + strings[1] + getMtime();
    }

    private void putAttribute(Object key, Object value, Map collection) {
        Assert.notNull(key);

        if (value != null)
            collection.put(
                    key, value);
        else
            collection.remove(key);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }

        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[6];

        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        decoded[3] = decode(toChars(""));
        decoded[4] = decode(toChars(""));
        decoded[5] = decode(toChars(""));
        strings = decoded;
    }
}
