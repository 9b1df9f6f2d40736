package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.Serializer;

public class TypeBinding2 {

    public final int code;
    public final Class type;
    public final Serializer<InetConstants> handlers;

    private static final String[] strings = new String[]{fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    public TypeBinding2(int code, Class type, Serializer<InetConstants> handlers) {
        this.code = code;
        Preconditions.checkNotNull(type);
        this.type = type;
        Preconditions.checkNotNull(handlers);
        this.handlers = handlers;
    }

    @Override
    public String toString() {
      return new StringBuilder()
            .append(strings[0]).append(this.code)
            .append(strings[1]).append(this.type)
            .append(strings[2]).append(this.handlers)
            .append('}').toString();
    }
    
    private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();
    if (result.length < 2) {
    result[0] ^= 0x38;
    }
    return result;
    }
    
    private static String fromXorChars(char[] str) {
    for (int i1 = 0, l1 = str.length; i1<l1; i1++) {
    str[i1] ^= i1 % 5 == 0 ? 114 :
    i1 % 5 == 1 ? 6 :
    i1 % 5 == 2 ? 81 :
    i1 % 5 == 3 ? 121 : 
    56 ;
    }
    return new String(str).intern();
    }

}
