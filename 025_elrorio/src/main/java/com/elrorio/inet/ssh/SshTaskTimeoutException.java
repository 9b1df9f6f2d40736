package com.elrorio.inet.ssh;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class SshTaskTimeoutException extends SshException {
    private static final long serialVersionUID = 2159866950340366808L;
    private SshTask task;

    private static final String[] messages;

    static {
        String[] table = new String[2];
        decodeStrings(table, 0, "", '\u001a', 55);
        messages = table;
    }

    /**
     * Creates a new SshTaskTimeoutException.
     *
     * @param task task that timed out
     */
    public SshTaskTimeoutException(SshTask task) {
        super(messages[1] + task.getEndPromptTimeout() + messages[0]);
        this.task = task;
    }

    /**
     * Returns the associated task.
     *
     * @return task
     */
    public SshTask getTask() {
        return task;
    }

    /**
     * Decodes the length-prefixed entries packed in the given data into the table.
     *
     * @param table  target table
     * @param count  index of the first entry to fill
     * @param data   packed data
     * @param length length of the first entry
     * @param key    decoding key
     * @return index after the last filled entry
     */
    private static int decodeStrings(String[] table, int count, String data, int length, int key) {
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return count;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    /**
     * Returns the decoding mask for the given character position.
     *
     * @param index character position
     * @return mask
     */
    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 101;
            case 1:
                return 79;
            case 2:
                return 42;
            case 3:
                return 73;
            case 4:
                return 11;
            case 5:
                return 37;
            default:
                return 41;
        }
    }
}
