/*
 * Holds a file's attributes: six optional values (size, uid, gid, permissions, atime, mtime) in
 * one map under static string keys, plus a map of byte-array extension pairs. Both constructors
 * route every value through putOrRemove, so a null argument leaves that entry absent and its
 * getter returns null. The FileInfo constructor derives its values from a FileInfo. getExtension
 * matches keys by array content rather than by map lookup.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Attrs {

    /**
     * Each key is built once at class initialization and is used only to store and read its value
     * in attributes.
     */
    private static final String sizeKey = xorDecode(toXorChars(""));
    private static final String uidKey = xorDecode(toXorChars(""));
    private static final String gidKey = xorDecode(toXorChars(""));
    private static final String permissionsKey = xorDecode(toXorChars(""));
    private static final String atimeKey = xorDecode(toXorChars(""));
    private static final String mtimeKey = xorDecode(toXorChars(""));

    /**
     * Holds at most six entries; an absent entry means the value was given as null.
     */
    private final Map attributes = new HashMap();
    /**
     * Keyed by byte arrays, whose hashCode and equals in HashMap go by identity, which is why
     * getExtension scans instead of calling get.
     */
    private final Map extensions = new HashMap();

    public Attrs(Long size, Integer uid, Integer gid, Integer permissions, Long atime, Long mtime, Map extensions) {
        putOrRemove(sizeKey, size, attributes);
        putOrRemove(uidKey, uid, attributes);
        putOrRemove(gidKey, gid, attributes);
        putOrRemove(permissionsKey, permissions, attributes);
        putOrRemove(atimeKey, atime, attributes);
        putOrRemove(mtimeKey, mtime, attributes);

        // A null map means no extensions; pairs with a null value are not stored, and distinct
        // arrays with equal content are kept as separate entries.
        if (null != extensions) {
            for (Iterator iterator = extensions.keySet().iterator(); iterator.hasNext();) {
                byte[] key = (byte[]) iterator.next();
                byte[] value = (byte[]) extensions.get(key);
                putOrRemove(key, value, this.extensions);
            }
        }
    }

    /**
     * Directories (type 'd') get no size, and uid and gid stay absent; atime and mtime both come
     * from the modification time in milliseconds divided by 1000, so 1500 becomes 1.
     */
    public Attrs(FileInfo fileInfo) {
        this(
                fileInfo.getType() != 'd' ? new Long(fileInfo.getLength()) : null,
                null,
                null,
                new Integer(fileInfo.getPermissions().toInteger()),
                new Long(fileInfo.getModificationTime() / 1000),
                new Long(fileInfo.getModificationTime() / 1000),
                null
        );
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

    /**
     * Returns the map's live key set of byte arrays, not a copy.
     */
    public Set getExtensions() {
        return extensions.keySet();
    }

    /**
     * Compares content with Arrays.equals, so a caller's own array finds an equal stored key;
     * returns null when no stored key matches.
     */
    public byte[] getExtension(byte[] key) {
        for (Iterator iterator = extensions.keySet().iterator(); iterator.hasNext();) {
            byte[] stored = (byte[]) iterator.next();
            if (Arrays.equals(stored, key)) {
                return (byte[]) extensions.get(stored);
            }
        }
        return null;
    }

    /**
     * Label strings are taken in a non-sequential index order; absent values print as "null".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[0]).append(getSize());
        buffer.append(strings[2]).append(getUid());
        buffer.append(strings[5]).append(getGid());
        buffer.append(strings[4]).append(getPermissions());
        buffer.append(strings[1]).append(getAtime());
        buffer.append(strings[3]).append(getMtime());

        return buffer.toString();
    }


    /**
     * Removing on null keeps the rule that an absent entry means unset; the key is checked with
     * Assert.notNull first.
     */
    private void putOrRemove(Object key, Object value, Map attributes) {
        Assert.notNull(key);
        if (null != value) {
            attributes.put(key, value);
        } else {
            attributes.remove(key);
        }
    }


    /**
     * For a one-character string, XORs that character with ':' before returning the array.
     */
    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= ':';
        }
        return result;
    }

    /**
     * XORs each character in place with a key that cycles through 30, 48, 57, 85, 58 by position
     * mod 5 (position 7 uses 57), then interns the result.
     */
    private static String xorDecode(char[] s) {
        for (int i = 0, size = s.length; i < size; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 30;
                    break;
                case 1:
                    xor = 48;
                    break;
                case 2:
                    xor = 57;
                    break;
                case 3:
                    xor = 85;
                    break;
                default:
                    xor = 58;
            }
            s[i] ^= xor;
        }

        return new String(s).intern();
    }

    /**
     * Label prefixes that toString writes before each value.
     */
    private static final String strings[] = {
        Attrs.xorDecode(Attrs.toXorChars("")),
        Attrs.xorDecode(Attrs.toXorChars("")),
        Attrs.xorDecode(Attrs.toXorChars("")),
        Attrs.xorDecode(Attrs.toXorChars("")),
        Attrs.xorDecode(Attrs.toXorChars("")),
        Attrs.xorDecode(Attrs.toXorChars("")),
    };


}
