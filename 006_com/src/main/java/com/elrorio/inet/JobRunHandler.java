package com.elrorio.inet;

import com.elrorio.inet.job.JobRun;

/**
 * Parses job run results.
 */
public class JobRunHandler extends BaseJobHandler {
    private static final String[] runFields;

    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\b';
        int index = -1;
        int key = 108;
        boolean lastPart = false;
        // each encoded constant is prefixed by its length and XOR-decoded
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second encoded block uses its own key
            lastPart = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\u0006';
            index = -1;
            key = 119;
        }
        runFields = strings;
    }

    @Override
    public String execute(Object where) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T parseResult(String replyString) {
        String[] fields = splitFields(replyString, runFields[2]);
        if (fields.length == 0) {
            return null;
        } else {
            return (T)parseJobRun(fields[0]);
        }
    }

    private JobRun parseJobRun(String array) {
        return new JobRun(parseInt(array, runFields[1]), parseInt(array, runFields[3]), parseInt(array, runFields[0]));
    }
}
