package com.elrorio.util.reflect;

import com.elrorio.util.CollectionHelpers;
import com.elrorio.util.KeyValue;

import java.util.Map;

public class PrimitiveTypes {
    private static final Map<String, PrimitiveWrapperPair> primitivesByName;

    static {
        // Decodes the primitive type names, then builds the lookup table
        String[] strings = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        decoding:
        while (true) {
            int key = 91;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 56;
                            break;
                        case 1:
                            mask = 48;
                            break;
                        case 2:
                            mask = 86;
                            break;
                        case 3:
                            mask = 19;
                            break;
                        case 4:
                            mask = 88;
                            break;
                        case 5:
                            mask = 117;
                            break;
                        default:
                            mask = 11;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                if (mode == 0) {
                    strings[count++] = decoded;
                    if ((position += chunkLength) >= encodedLength) {
                        primitivesByName = CollectionHelpers.mapOf(new KeyValue[]{
                                KeyValue.of(strings[1], new PrimitiveWrapperPair(boolean.class, Boolean.class)),
                                KeyValue.of(strings[0], new PrimitiveWrapperPair(byte.class, Byte.class)),
                                KeyValue.of(strings[3], new PrimitiveWrapperPair(char.class, Character.class)),
                                KeyValue.of(strings[8], new PrimitiveWrapperPair(short.class, Short.class)),
                                KeyValue.of(strings[2], new PrimitiveWrapperPair(int.class, Integer.class)),
                                KeyValue.of(strings[4], new PrimitiveWrapperPair(long.class, Long.class)),
                                KeyValue.of(strings[6], new PrimitiveWrapperPair(float.class, Float.class)),
                                KeyValue.of(strings[5], new PrimitiveWrapperPair(double.class, Double.class)),
                                KeyValue.of(strings[7], new PrimitiveWrapperPair(void.class, Void.class))
                        });
                        break decoding;
                    }
                    chunkLength = encoded.charAt(position);
                } else {
                    strings[count++] = decoded;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue decoding;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\u0004';
                    position = -1;
                }
                key = 63;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }

    private PrimitiveTypes() {
    }

    public static boolean isPrimitiveName(String name) {
        return primitivesByName.containsKey(name);
    }

    public static Class toWrapper(Class clazz) {
        return clazz.isPrimitive() ? wrapperForName(clazz.getName()) : clazz;
    }

    public static Class wrapperForName(String name) {
        PrimitiveWrapperPair pair = primitivesByName.get(name);
        return pair == null ? null : pair.wrapperType;
    }

    public static Class primitiveForName(String name) {
        PrimitiveWrapperPair pair = primitivesByName.get(name);
        return pair == null ? null : pair.primitiveType;
    }

    /**
     * Returns {@code true} if {@code lhs} and {@code rhs} are compatible, that is if the
     * types of {@code rhs} are derivatives of the left ones.
     * <p/>
     * The compatibility is verified between each corresponding pair of types. Primitive
     * types in {@code lhs} are treated, for the check, as their corresponding wrapper
     * types. A {@code null} type in {@code rhs} matches any left type unless
     * {@code strict} is set.
     *
     * @param lhs    the left types
     * @param rhs    the right types
     * @param strict defines whether if {@code lhs} and {@code rhs} need to be
     *               exactly the same
     * @return {@code true} if the types are compatible
     */
    public static boolean isCompatible(Class[] lhs, Class[] rhs, boolean strict) {
        if (lhs.length != rhs.length) {
            return false;
        }

        for (int i = 0; i < lhs.length; i++) {
            Class left = lhs[i].isPrimitive() ? PrimitiveTypes.toWrapper(lhs[i]) : lhs[i];
            Class right = rhs[i];

            if (strict && left != right) {
                return false;
            }

            if (right != null && left.isAssignableFrom(right) == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns {@code true} if {@code object} is an array or an array class, {@code false} otherwise.
     *
     * @param object the object or class to check
     * @return {@code true} if {@code object} is an array or an array class.
     */
    public static boolean isArray2(Object object) {
        return (object instanceof Class) ? ((Class) object).isArray() :
                object.getClass().isArray();

    }
}
