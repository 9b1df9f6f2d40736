package com.elrorio.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

public class MethodParamTypesFilter extends MatchRule<Method> {

    private final boolean exact;
    private final Class[] paramTypes;
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (89 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public MethodParamTypesFilter(boolean exact, Class ... paramTypes) {
        this.exact = exact;
        this.paramTypes = paramTypes;
    }

    public MethodParamTypesFilter(boolean exact, Collection<Class> paramTypes) {
        this(exact, paramTypes.toArray(new Class[paramTypes.size()]));
    }

    @Override
    public boolean accept(Method method) {
        return PrimitiveTypes.matchesParameterTypes(method.getParameterTypes(), paramTypes, exact);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = MethodParamTypesFilter.strings;
        return builder.append(strings[1])
                .append(exact)
                .append(strings[0])
                .append(Arrays.asList(paramTypes))
                .append('}')
                .toString();
    }
}
