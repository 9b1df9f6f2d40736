/*
 * Supplies the XML serialization layer with a java.beans persistence delegate for Group.
 * getSupportedClass names the class, and getDelegate builds a DefaultPersistenceDelegate whose
 * constructor property names are the two decoded static strings.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.serialization.xml.DelegateEntry;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PersistenceDelegate;

/**
 * Persistence delegate for groups.
 */
public final class GroupPersistenceDelegate implements DelegateEntry {

    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),       // 0
        decodeString(toXorChars(""))        // 1
    };

    /**
     * @return supported group class.
     */
    public Class getSupportedClass() {
        return Group.class;
    }

    /**
     * @return new delegate.
     */
    public PersistenceDelegate getDelegate() {
        // A fresh delegate is built on each call. The names are passed in array order, which
        // DefaultPersistenceDelegate uses as the argument order of the Group constructor it writes
        // when encoding.
        return new DefaultPersistenceDelegate(new String[] { strings[0], strings[1] });
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x56;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int csLen = cs.length;
        for (int i = 0; i < csLen; i++) {
            char c = cs[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x1e;
                    break;
                case 1:
                    c ^= 0x56;
                    break;
                case 2:
                    c ^= 0x66;
                    break;
                case 3:
                    c ^= 0x54;
                    break;
                case 4:
                default:
                    c ^= 0x56;
                    break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
