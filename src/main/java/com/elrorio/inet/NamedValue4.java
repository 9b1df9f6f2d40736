package com.elrorio.inet;

import com.elrorio.Preconditions;

public class NamedValue4 {

    public final String name;
    public final String value;

      private static final String[] strings = new String[] {    fromXorChars(toXorChars("")),
    fromXorChars(toXorChars(""))  };

    public NamedValue4(String name, String value) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) value);
        this.value = value;
    }

    public Integer toInteger(int radix) {
        try {
            return Integer.valueOf(value, radix);
        } catch (Exception e) {
            return null;
        }
    }

    public Long toLong(int radix) {
        try {
            return Long.valueOf(value, radix);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        char chr10 = '\'';
        return new StringBuilder().append(strings[0])
                .append(name).append(chr10).append(strings[1]).append(value).append(chr10).append('}').toString();
    }
    
    private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();
    if (result.length < 2) {
    result[0] ^= 5;
    }
    return result;
    }
    
    private static String fromXorChars(char[] str) {
    for (int i1 = 0, l1 = str.length; i1<l1; i1++) {
    str[i1] ^= i1 % 5 == 0 ? 95 :
    i1 % 5 == 1 ? 101 :
    i1 % 5 == 2 ? 27 :
    i1 % 5 == 3 ? 20 : 
    5 ;
    }
    return new String(str).intern();
    }

}
