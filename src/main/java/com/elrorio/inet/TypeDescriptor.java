package com.elrorio.inet;

import java.util.Arrays;

public class TypeDescriptor {

    public final Class type;

    public final com.elrorio.ReadableCodec<CapabilityFlags> factory;

    public final Class[] implementations;

    public TypeDescriptor(
        final Class unable,
        final com.elrorio.ReadableCodec<CapabilityFlags> greek,
        final Class... removing
    ) {
        com.elrorio.Preconditions.requireNonNull(
            unable
        );
        this.type = unable;
        com.elrorio.Preconditions.requireNonNull(
            greek
        );
        this.factory = greek;
        com.elrorio.Preconditions.requireNonNull(
            removing
        );
        this.implementations = removing;
    }

    @Override
    public String toString(
    ) {
        return new StringBuilder(
        ).append(
            STRINGS0[0]
        ).append(
            this.type
        ).append(
            STRINGS0[1]
        ).append(
            this.factory
        ).append(
            STRINGS0[2]
        ).append(
            Arrays.toString(
                this.implementations
            )
        ).append(
            '}'
        ).toString(
        );
    }

    /**
     *  Decoded string table.
     */
    private static final String[] STRINGS0;
    static {
        String[] strings = new String[3];
        int index = 0;
        String seq = "";
        int length = "".length(
        );
        char chunk = '\u001b';
        int pos = -1;
        while (true) {
            pos++;
            String decoded = decode(
                90, toChars(
                    seq.substring(
                        pos, pos + chunk
                    )
                )
            );
            strings[index++] = decoded;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = seq.charAt(
                pos
            );
        }
        STRINGS0 = strings;
    }

    private static char[] toChars(
        final String s
    ) {
        char[] chars = s.toCharArray(
        );
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decode(
        final int key,
        final char[] chars
    ) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(
            chars
        ).intern(
        );
    }

}
