package com.elrorio.inet;

import com.elrorio.util.Job;

/**
 * Parses job lists.
 */
public class JobListHandler2 extends BaseJobHandler {
    private static final String[] listFields;

    static {
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0002';
        int index = -1;
        int key = 106;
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
                        mask = 82;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 95;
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
            lastPart = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\u0004';
            index = -1;
        }
        listFields = strings;
    }

    @Override
    public String execute(Object where) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T parseResult(String replyString) {
        String[] fields = splitFields(replyString, listFields[8]);
        boolean b = BaseJobHandler.isFlagClear();
        Job[] jobs = new Job[fields.length];
        for (int i = 0; i < jobs.length; ++i) {
            if (!b) {
                return (T)jobs;
            }
            jobs[i] = parseJob(fields[i]);
        }
        return (T)jobs;
    }

    private Job parseJob(String array) {
        int id = parseInt(array, listFields[0]);
        String name = extractString(array, listFields[7]);
        int number = parseInt(array, listFields[1]);
        String prefix = extractString(array, listFields[5]);
        String details = extractString(array, listFields[3]);
        String primaryValue = unwrapValue(extractString(array, listFields[6]));
        String secondaryValue = unwrapValue(extractString(array, listFields[4]));
        String fullName = name;
        if (com.elrorio.util.TextUtil.isNotBlank(prefix)) {
            fullName = String.format(listFields[2], prefix, prefix.endsWith("") ? "" : "", name);
        }
        return new Job(id, fullName, number, details, primaryValue, secondaryValue);
    }
}
