/*
 * Tells a java.beans Encoder how to rebuild an enum constant: a call to the static method named by
 * valueOfName on the constant's class, with the constant's name as the only argument. mutatesTo
 * compares by identity, so only the very same constant counts as already matching. valueOfName is
 * filled once by the static initializer, before any instance can be used.
 */
package com.elrorio.util.serial.xml;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * {@link java.beans.PersistenceDelegate} that re-creates enum constants from their names.
 */
public class EnumPersistenceDelegate extends PersistenceDelegate {

    /**
     * Holds the method name that instantiate records; it is assigned only in the static
     * initializer.
     */
    private static final String valueOfName;

    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        // Enum constants are singletons, so identity is the whole equality test here.
        return oldInstance == newInstance;
    }

    @Override
    protected Expression instantiate(Object oldInstance, Encoder newInstance) {
        Enum enum_ = (Enum) oldInstance;
        // The Expression's target is the class and its argument is name(), so what gets written is
        // a static call by name rather than the constant's fields.
        return new Expression(enum_, enum_.getClass(), valueOfName, new Object[] { enum_.name() });
    }

    // Decodes the factory method name.
    static {
        char[] chars = "".toCharArray();
        int key = 101;
        int y = 0;

        while (chars.length > y) {
            char t = chars[y];
            int mask;

            switch (y % 7) {
                case 0:
                    mask = 0x47;
                    break;
                case 1:
                    mask = 0x5f;
                    break;
                case 2:
                    mask = 0x57;
                    break;
                case 3:
                    mask = 0x40;
                    break;
                case 4:
                    mask = 0x44;
                    break;
                case 5:
                    mask = 0x6f;
                    break;
                default:
                    mask = 0x1c;
            }

            // Each char is XORed with key ^ a mask picked by its position mod 7. For position 8, 8
            // % 7 = 1 gives mask 0x5f, and 101 ^ 0x5f = 0x3a is the value applied.
            chars[y] = (char)(t ^ (key ^ mask));
            y++;
        }

        // The name is interned once here and reused by every Expression that instantiate builds.
        valueOfName = new String(chars).intern();
    }
}
