package com.elrorio.inet.ssh;

import com.elrorio.util.ApiMarker;

@ApiMarker
public class SshTaskTimeoutException extends SshException {

    private static final long serialVersionUID = 2159866950340366808L;

    private SshTask task;
    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001a';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (92 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    public SshTaskTimeoutException(SshTask task) {
        super(messages[1] + task.getEndPromptTimeout() + messages[0]);
        this.task = task;
    }

    public SshTask getTask() {
        return task;
    }

}
