package com.elrorio.util.cli;

import com.elrorio.util.Parameters;

/**
 * JavaBean for arguments in ArgumentIterator object. Contains string and parsed property.
 */
public class Argument {
    private static final String[] strings;
    static {
        // Decodes the packed string constants: each chunk is length-prefixed and XOR-masked
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (96 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * The value of the String
     */
    public final String value;
    /**
     * true - argument had been parsed by any option, false - skip this Argument
     */
    public boolean parsed;

    /**
     * Constructs an Argument for value
     *
     * @param value, not null reference to argument string
     */
    public Argument(final String value) {
        Parameters.assertNotNull(value);

        this.value = value;
        parsed = false;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(Argument.strings[0]).append(value).append('\'').append(Argument.strings[1]).append(parsed).append('}').toString();
    }
}
