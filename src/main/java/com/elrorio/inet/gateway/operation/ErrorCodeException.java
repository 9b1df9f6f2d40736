package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Preconditions;

public class ErrorCodeException extends WrappedIOException {

    public final int code;
    public final String detail;
    private static final String[] messages;

    // decodes the obfuscated text constants
    static {
        int[] mask = {41, 101, 101, 123, 126, 43, 99};
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 15;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (116 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    public ErrorCodeException(int code, String detail) {
        this.code = code;
        Preconditions.checkNotNull((Object) detail);
        this.detail = detail;
    }

    @Override
    public String toString() {
        return messages[1] + code +
                messages[0] + detail + '\'' +
                '}';
    }
}
