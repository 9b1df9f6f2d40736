package com.elrorio.inet.ssh;

import com.elrorio.util.BeanMarker;

/**
 * Thrown when a SshTask times out.
 *
 */
@BeanMarker
public class SshTaskTimeoutException extends SshException {

    private static final long serialVersionUID = 2159866950340366808L;


    private SshTask task;


    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        decodeStrings("", 25, 116, decoded, 0);
        messages = decoded;
    }


    /**
     * Constructs SshTaskTimeoutException.
     *
     * @param task SshTask
     */
    public SshTaskTimeoutException(SshTask task) {
        super(messages[0] + task.getEndPromptTimeout() + messages[1]);
        this.task = task;
    }


    /**
     * Returns the SshTask.
     *
     * @return SshTask
     */
    public SshTask getTask() {
        return task;
    }


    // Decodes length-prefixed segments of an encoded string table into target, returning the next free index.
    private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int index) {
        int[] mask = {66, 5, 78, 116, 97, 43, 56};
        int length = encoded.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            if ((position += segmentLength) >= length) {
                return index;
            }
            segmentLength = encoded.charAt(position);
        }
    }

}
