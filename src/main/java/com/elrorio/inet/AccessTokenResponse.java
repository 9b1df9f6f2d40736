package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class AccessTokenResponse {

    public String accessToken;
    public String tokenType;
    public long expiresIn;
    public String refreshToken;
    private static int[] marker;
    private static final String[] labels;

    static {
        setMarker(null);
        String[] values = new String[4];
        int count = unpack("", 13, 19, values, 0);
        unpack("", 12, 34, values, count);
        labels = values;
    }

    public AccessTokenResponse(String accessToken, String tokenType, long expiresIn, String refreshToken) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        if (Parameters.getMarker() != null) {
            setMarker(new int[1]);
        }
    }

    public AccessTokenResponse() {
    }

    @Override
    public String toString() {
        int[] current = getMarker();
        String result = new StringBuilder().append(labels[1]).append(accessToken).append('\'').append(labels[0]).append(tokenType).append('\'').append(labels[2]).append(expiresIn).append(labels[3]).append(refreshToken).append('\'').append('}').toString();
        if (current != null) {
            Parameters.setMarker(new int[4]);
        }
        return result;
    }

    public static void setMarker(int[] value) {
        marker = value;
    }

    public static int[] getMarker() {
        return marker;
    }

    // Splits the data into length-prefixed chunks and decodes each one into out, starting at count.
    private static int unpack(String data, int chunk, int key, String[] out, int count) {
        int length = data.length();
        int pos = 0;
        while (true) {
            out[count++] = decode(data.substring(pos, pos + chunk).toCharArray(), key);
            pos += chunk;
            if (pos >= length) {
                return count;
            }
            chunk = data.charAt(pos);
            pos++;
        }
    }

    private static String decode(char[] chars, int key) {
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 65; break;
                case 1: mask = 63; break;
                case 2: mask = 35; break;
                case 3: mask = 6; break;
                case 4: mask = 80; break;
                case 5: mask = 111; break;
                default: mask = 29; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
