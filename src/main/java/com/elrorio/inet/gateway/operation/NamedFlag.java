package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Preconditions;

public class NamedFlag {

    
public final String name;

    
public final boolean active;

    private static final String[] labels = decode("", '\r', 2);

    public NamedFlag(String name, boolean active) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        this.active = active;
    }

    @Override
    public String toString() {
        return labels[0] + name + '\'' + labels[1] + active + '}';
    }

    // Splits the data into length-prefixed segments (the first length is given) and unmasks each with a rotating XOR key.
    private static String[] decode(String data, char firstLength, int count) {
        int[] key = {94, 6, 18, 85, 113, 64, 39};
        String[] result = new String[count];
        int index = 0;
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (75 ^ key[j % 7]));
                j++;
            } while (j < chars.length);
            result[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= data.length()) {
                return result;
            }
            segmentLength = data.charAt(position);
        }
    }
}
