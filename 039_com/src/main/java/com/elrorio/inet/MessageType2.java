package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

/**
 * Data class used by a {@link MessageDispatchCodec} to associate message types with message ids (short).
 */
public class MessageType2 {

    public MessageType2(int messageId, Class messageClass, DataCodec<Message4> codec) {
        this.messageId = messageId;
        Parameters.assertNotNull(messageClass);
        this.messageClass = messageClass;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(labels[1]).append(messageId).append(labels[0]).append(messageClass).append(labels[2]).append(codec).append('}').toString();
    }

    public final int messageId;
    public final Class messageClass;
    public final DataCodec<Message4> codec;

    private static Parameters[] parameters = new Parameters[4];
    private static final String[] labels = decodeTable("");

    public static void setParameters(Parameters[] parameters)
    {
        MessageType2.parameters = parameters;
    }

    public static Parameters[] getParameters()
    {
        return parameters;
    }

    // Splits the packed constant table into its entries; each entry after the first is prefixed by its length.
    private static String[] decodeTable(String packed)
    {
        String[] table = new String[3];
        int count = 0;
        int length = packed.length();
        int chunkLength = 15;
        int index = -1;
        while (true) {
            index++;
            table[count++] = decode(packed.substring(index, index + chunkLength));
            if ((index += chunkLength) >= length) {
                return table;
            }
            chunkLength = packed.charAt(index);
        }
    }

    // Restores an obfuscated string constant.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 91;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (68 ^ key));
        }
        return new String(chars).intern();
    }
}
