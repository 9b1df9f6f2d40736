package com.elrorio.inet;

import com.elrorio.inet.a.JobRunGetRequest;

public class JobRunGetService extends JobOperationBase {

    @Override
    public String buildRequest(Object request) {
        return formatRequest((JobRunGetRequest) request, operation,false);
    }

    @Override
    public <T> T parseResponse(String param) {
        throw new UnsupportedOperationException();
    }

    private static final String operation;

    static {
        operation = decode("", 82);
    }

    // Removes the XOR mask from an embedded string
    private static String decode(String data, int seed) {
        char[] chars = data.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 14;
            case 1:
                return 37;
            case 2:
                return 46;
            case 3:
                return 127;
            case 4:
                return 105;
            case 5:
                return 33;
            default:
                return 28;
        }
    }
}
