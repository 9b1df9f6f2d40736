package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.event.AbstractEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class NameSet {

    private final Set<String> names;
    public static boolean flag;

    public NameSet(String ... names) {
        boolean flag = NameSet.flag;
        this.names = new HashSet<String>();
        Collections.addAll(this.names, names);
        if (AbstractEvent.flag) {
            NameSet.flag = !flag;
        }
    }

    public Set<String> getNames() {
        return Collections.unmodifiableSet(names);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) return false;
        if (this.getClass() != o.getClass()) return false;
        NameSet nameSet = (NameSet)o;
        if (this.names.equals(nameSet.names)) return true;
        return false;
    }

    @Override
    public int hashCode() {
        return this.names.hashCode();
    }

    @Override
    public String toString() {
        boolean flag = NameSet.flag;
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1]);
        builder.append(strings[0]).append(this.names);
        builder.append('}');
        String string = builder.toString();
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return string;
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
        };
    }

    private static char[] toXorChars(String value) {
        char[] xvalue = value.toCharArray();
        if (xvalue.length < 2) {
            xvalue[0] = (char) (xvalue[0] ^ 'S');
        }
        return xvalue;
    }

    // Applies a five-character repeating XOR key.
    private static String xorDecode(char[] xkey) {
        for (int i = 0, len = xkey.length; i < len; i++)
            xkey[i] ^= (i % 5) == 0 ? 'm' : (i % 5) == 1 ? 'M' : (i % 5) == 2 ? 'x' : (i % 5) == 3 ? 'E' : 'S';

        return (new String(xkey)).intern();
    }

}
