package com.elrorio.inet;

import com.elrorio.inet.a.JobRun;

public class JobRunParser extends JobOperationBase {
    @Override
    public String buildRequest(Object request) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T parseResponse(String response) {
        String[] jobRunStrings = splitElements(response,keys[1]);
        if (jobRunStrings.length == 0) return null;
        String jobRunString = jobRunStrings[0];
        return (T) toJobRun(jobRunString);
    }

    private JobRun toJobRun(String jobRunString) {
        int jobKey = readInt(jobRunString,keys[2]);
        int jobRun = readInt(jobRunString,keys[3]);
        int stateKey = readInt(jobRunString,keys[0]);
        return new JobRun(jobKey,Integer.valueOf(jobRun), Integer.valueOf(stateKey));
    }

    private static final String[] keys;

    static {
        String[] decoded = new String[4];
        int count = decodeChunks(decoded, 0, "", '\b', 118);
        decodeChunks(decoded, count, "", '\u0002', 95);
        keys = decoded;
    }

    // Decodes a run of length-prefixed, XOR-masked strings into target and returns the next free index
    private static int decodeChunks(String[] target, int index, String data, int length, int seed) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int offset = 0;
            do {
                chars[offset] = (char) (chars[offset] ^ (seed ^ mask(offset)));
                offset++;
            } while (offset < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position++);
        }
    }

    private static int mask(int offset) {
        switch (offset % 7) {
            case 0:
                return 22;
            case 1:
                return 65;
            case 2:
                return 32;
            case 3:
                return 116;
            case 4:
                return 6;
            case 5:
                return 114;
            default:
                return 71;
        }
    }
}
