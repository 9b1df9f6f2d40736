package com.elrorio.inet;

import com.elrorio.inet.a.JobGetListRequest;

public class JobListHandler extends RequestHandler {

    private static final String name;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // characters are XOR-masked with a rotating table
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (7 ^ mask));
            index++;
        } while (index < chars.length);
        name = new String(chars).intern();
    }

    @Override
    public String formatRequest(Object request) {
        return format((JobGetListRequest) request, name, false);
    }

    @Override
    public <T> T load(String response) {
        throw new UnsupportedOperationException();
    }
}
