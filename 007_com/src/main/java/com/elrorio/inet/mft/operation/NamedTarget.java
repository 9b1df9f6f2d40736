package com.elrorio.inet.mft.operation;

import com.elrorio.inet.Message2;
import com.elrorio.util.Parameters;

public class NamedTarget implements ConfigReader {
    public final String name;
    public final Message2 provider;

    public NamedTarget(String name, Message2 provider) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(provider);
        this.provider = provider;
    }

    @Override
    public String toString() {
        String[] table = getTable();
        StringBuilder builder = new StringBuilder();
        String result = builder
            .append(messages[0])
            .append(name)
            .append('\'')
            .append(messages[1])
            .append(provider)
            .append('}')
            .toString();
        if (table == null) {
            Parameters.setEnabled(!Parameters.isActive());
        }
        return result;
    }

    public static void setTable(String[] aTable) {
        table = aTable;
    }

    public static String[] getTable() {
        return table;
    }

    private static final String[] messages;
    private static String[] table;

    static {
        // decodes the message table
        String[] strArray = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        String[] initialTable = new String[5];
        char chunkLength = '\u001b';
        setTable(initialTable);
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (114 ^ mask));
                index++;
            } while (index < chars.length);
            strArray[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        messages = strArray;
    }
}
