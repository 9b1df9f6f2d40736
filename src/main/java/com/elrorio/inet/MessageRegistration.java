/*
 * Holds a message id, a class and the DataCodec for Message2 values in public final fields.
 * Instances are built by the constructor or by the create factory, which does the same thing.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

public class MessageRegistration {

    public final int id;
    public final Class type;
    public final DataCodec<Message2> codec;

    public static MessageRegistration create(int id, Class type, DataCodec<Message2> codec) {
        return new MessageRegistration(id, type, codec);
    }

    /**
     * Nothing is checked: a negative id, or a null type or codec, is stored as given.
     */
    public MessageRegistration(int id, Class type, DataCodec<Message2> codec) {
        this.id = id;
        this.type = type;
        this.codec = codec;
    }

    @Override
    public String toString() {
        // The labels come from strings in the order 2, 1, 0, one before each of id, type and
        // codec; a null field prints as null.
        return strings[2] + id + strings[1] + type + strings[0] + codec + '}';
    }

    /**
     * All three labels are restored once, at class load.
     */
    private static final String[] strings = new String[] {decrypt(decode("")), decrypt(decode("")), decrypt(decode(""))};

    // Strings are stored encoded; these two helpers restore them.
    private static char[] decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    /**
     * XORs each char in place with the key selected by its index modulo 5, then interns the
     * result.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
