package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

public class MessageType {

    public final int code;
    public final Class messageClass;
    public final DataCodec<Message> codec;

    public MessageType( int code, Class messageClass, DataCodec<Message> codec ) {
        this.code = code;
        Preconditions.checkNotNull(messageClass);
        this.messageClass = messageClass;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(names[0]);
        builder.append(code);
        builder.append(names[2]);
        builder.append(messageClass);
        builder.append(names[1]);
        builder.append(codec);
        builder.append('}');
        return builder.toString();
    }

    private static final String[] names;

    static {
        // Decodes the string constants
        final String[] names_ = new String[3];
        int namesIdx_ = 0;
        String fragment = "";
        int fragmentLength = fragment.length();
        setDecodedStrings(null);
        int current = 19;
        int fragmentIdx = -1;
        while (true) {
            fragmentIdx++;
            char[] fragmentChars = fragment.substring(fragmentIdx, fragmentIdx + current).toCharArray();
            int charIdx = 0;
            do {
                int key;
                switch ( charIdx % 7 ) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 89;
                        break;
                    case 4:
                        key = 32;
                        break;
                    case 5:
                        key = 83;
                        break;
                    default:
                        key = 27;
                        break;
                }
                fragmentChars[charIdx] = (char) (fragmentChars[charIdx] ^ (123 ^ key));
                charIdx++;
            } while (charIdx < fragmentChars.length);

            names_[namesIdx_++] = new String(fragmentChars).intern();
            fragmentIdx += current;
            if (fragmentIdx >= fragmentLength) {
                break;
            }
            current = fragment.charAt(fragmentIdx);
        }
        names = names_;
    }

    public static void setDecodedStrings( String[] decodedStrings ) {
        MessageType.decodedStrings = decodedStrings;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }

    private static String[] decodedStrings;

}
