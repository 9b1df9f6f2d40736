package com.elrorio.inet.mft.operation;

import com.elrorio.inet.HashValue;
import com.elrorio.util.Parameters;

public class ConfigValue implements FileOperation {

    public final String name;
    public final HashValue target;
    private static boolean quiet;

    static {
        ConfigValue.setQuiet(false);
    }

    public ConfigValue(String name, HashValue target) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(target);
        this.target = target;
    }

    @Override
    public String toString() {
        boolean bl = ConfigValue.isNotQuiet();
        StringBuilder stringBuilder = new StringBuilder();
        String[] arrstring = labels;
        String string = stringBuilder.append(arrstring[1]).append(name).append('\'').append(arrstring[0]).append(target).append('}').toString();
        if (!bl) {
            Parameters.setMarker(new int[1]);
        }
        return string;
    }

    public static void setQuiet(boolean bl) {
        quiet = bl;
    }

    public static boolean isQuiet() {
        return quiet;
    }

    public static boolean isNotQuiet() {
        if (!ConfigValue.isQuiet()) {
            return true;
        }
        return false;
    }

    private static final String[] labels;

    // Decodes the packed label strings.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\n';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (101 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }

}
