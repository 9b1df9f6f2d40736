package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class NameValuePair {

    private static final String[] fieldLabels;

    // Decodes the embedded text constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = '#';
        int position = -1;
        setSentinel(null);
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (102 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        fieldLabels = decoded;
    }

    private static int[] sentinel;

    //~ Instance fields ------------------------------------------------------------------------------------------------

    public final String name;
    public final String value;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public NameValuePair(String name, String value) {
        Parameters.assertStringValid(name);
        this.name = name;

        Parameters.assertStringValid(value);
        this.value = value;
    }

    @Override
    public String toString() {
        int[] sentinelValue = getSentinel();
        String result = fieldLabels[0] + this.name +
                '\'' + fieldLabels[1] + this.value + '\'' +
                '}';
        if (sentinelValue != null) {
            Parameters.setSentinel(new String[2]);
        }
        return result;
    }

    public static void setSentinel(int[] sentinel) {
        NameValuePair.sentinel = sentinel;
    }

    public static int[] getSentinel() {
        return NameValuePair.sentinel;
    }
}
