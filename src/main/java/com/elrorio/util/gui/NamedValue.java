package com.elrorio.util.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Counter;

public class NamedValue {
    public final String name;
    public final String value;

    public NamedValue(String name, String value) {
        Assert.isValidString(name);
        Assert.notNull(value);
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && this.getClass().equals(o.getClass())) {
            NamedValue that = (NamedValue) o;
            return name.equals(that.name) && value.equals(that.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        boolean flag = NamedValue.flag;
        int hash = 29 * name.hashCode() + value.hashCode();
        if (Counter.count != 0) {
            NamedValue.flag = !flag;
        }
        return hash;
    }

    @Override
    public String toString() {
        boolean flag = NamedValue.flag;
        String text = new StringBuilder().append(strings[1]).append(name).append('\'')
                .append(strings[0]).append(value).append('\'').append('}').
                toString();
        if (flag) {
            Counter.count++;
        }
        return text;
    }

    // Reverses the XOR scrambling applied to the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static boolean flag;

    
    
    private static final String[]
                strings = { decode(""), decode("") };

}
