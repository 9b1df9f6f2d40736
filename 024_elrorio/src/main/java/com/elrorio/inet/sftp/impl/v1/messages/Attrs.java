package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class Attrs {

    public Attrs(Long sizeValue, Integer uidValue, Integer gidValue, Integer permissionsValue, Long atimeValue, Long mtimeValue, Map extensions) {
        putOrRemove(sizeKey, sizeValue, attributes);
        putOrRemove(uidKey, uidValue, attributes);
        putOrRemove(gidKey, gidValue, attributes);
        putOrRemove(permissionsKey, permissionsValue, attributes);
        putOrRemove(atimeKey, atimeValue, attributes);
        putOrRemove(mtimeKey, mtimeValue, attributes);
        if (extensions != null)
            for (Iterator iter = extensions.keySet().iterator(); iter.hasNext(); ) {
                byte[] key = (byte[]) iter.next();
                putOrRemove(key, (byte[]) extensions.get(key), this.extensions);
            }
    }

    public Attrs(FileInfo info) {
        this(info.getType() != 'd' ? new Long(info.getLength()) : null, null, null, new Integer(info.getPermissions().toInteger()), new Long(info.getModificationTime() / 1000), new Long(info.getModificationTime() / 1000), null);
    }

    public Long getSize() {
        return (Long) attributes.get(sizeKey);
    }

    public Integer getUid() {
        return (Integer) attributes.get(uidKey);
    }

    public Integer getGid() {
        return (Integer) attributes.get(gidKey);
    }

    public Integer getPermissions() {
        return (Integer) attributes.get(permissionsKey);
    }

    public Long getAtime() {
        return (Long) attributes.get(atimeKey);
    }

    public Long getMtime() {
        return (Long) attributes.get(mtimeKey);
    }

    public Set getExtensions() {
        return extensions.keySet();
    }

    public byte[] getExtension(byte[] name) {
        for (Iterator iterator = extensions.keySet().iterator(); iterator.hasNext();) {
            byte[] stored = (byte[]) iterator.next();
            if (Arrays.equals(stored, name)) {
                return (byte[]) extensions.get(stored);
            }
        }
        return null;
    }

    public String toString() {
return strings[5] + getSize() + strings[1] + getUid() + strings[3] + getGid() + strings[0] + getPermissions() + strings[2] + getAtime() + strings[4] + getMtime();
    }

    // A null value removes the key from the map.
    private void putOrRemove(Object key, Object value, Map map) {
        Assert.notNull(key);
        if (value != null)
            map.put(key, value);
        else
            map.remove(key);
    }

    private static final String mtimeKey = decode(toChars(""));
    private static final String sizeKey = decode(toChars(""));
    private static final String gidKey = decode(toChars(""));
    private static final String uidKey = decode(toChars(""));
    private static final String permissionsKey = decode(toChars(""));
    private static final String atimeKey = decode(toChars(""));
    private final Map attributes = new HashMap();
    private final Map extensions = new HashMap();

    private static char[] toChars(String strings) {
        char[] string = strings.toCharArray();
        if (string.length < 2) string[0] ^= 90;
        return string;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] string) {
        for (int i = 0, length = string.length; length > i; ++i)
            string[i] ^= i % 5 == 0 ? 75 : i % 5 == 1 ? 41 : i % 5 == 2 ? 21 : i % 5 == 3 ? 102 : 90;
        return new String(string).intern();
    }

    private static final String strings[] = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

}
