package com.elrorio.inet.ssh;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class SshTaskTimeoutException extends SshException {
    private static final long serialVersionUID = 2159866950340366808L;

    private static final String[] messages;

    private SshTask task;

    public SshTaskTimeoutException(SshTask task) {
        super(messages[0] + task.getEndPromptTimeout() + messages[1]);
        this.task = task;
    }

    public SshTask getTask() {
        return task;
    }

    // decodes the message table
    static {
        String[] decoded = new String[2];
        int decodedIndex = 0;
        String src = "";
        int srcLength = src.length();
        int chunkLength = 25;
        int next = -1;
        int key = 115;
        while (true) {
            next++;
            char[] data = src.substring(next, next + chunkLength).toCharArray();
            int i = 0;
            // each character is XORed with the key and a position-dependent mask
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 125;
                }
                data[i] = (char) (data[i] ^ (key ^ mask));
                i++;
            } while (i < data.length);
            decoded[decodedIndex++] = new String(data).intern();
            next += chunkLength;
            if (next < srcLength) {
                chunkLength = src.charAt(next);
                continue;
            }
            break;
        }

        messages = decoded;
    }
}
