package com.elrorio.inet.ssh;

public class SshTaskTimeoutException extends SshException {

    private static final long serialVersionUID = 2159866950340366808L;

    private SshTask task;
    private static final String[] messages;

    public SshTaskTimeoutException(SshTask task) {
        super(messages[0] + task.getEndPromptTimeout() + messages[1]);
        this.task = task;
    }

    public SshTask getTask() {
        return task;
    }

    // Decodes the message table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (126 ^ mask));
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

}
