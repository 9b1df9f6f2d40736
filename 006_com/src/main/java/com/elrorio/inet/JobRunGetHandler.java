package com.elrorio.inet;

import com.elrorio.inet.job.JobRunGetRequest;

/**
 * Builds job run get requests.
 */
public class JobRunGetHandler extends BaseJobHandler {
    private static final String getCommand;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // XOR-decodes the encoded constant; the first character is always processed
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (111 ^ mask));
            i++;
        } while (i < chars.length);
        getCommand = new String(chars).intern();
    }

    @Override
    public String execute(Object where) {
        return buildRequest((JobRunGetRequest)where, getCommand, false);
    }

    @Override
    public <T> T parseResult(String replyString) {
        throw new UnsupportedOperationException();
    }
}
