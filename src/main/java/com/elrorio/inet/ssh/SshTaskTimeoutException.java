package com.elrorio.inet.ssh;

public class SshTaskTimeoutException extends SshException {

    private static final long serialVersionUID = 2159866950340366808L;

    private SshTask task;

    private static final String[] TEXTS;

    // decodes the obfuscated message texts
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001a';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (80 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        TEXTS = strings;
    }

    public SshTaskTimeoutException(SshTask task) {
        super((TEXTS[1] + task.getEndPromptTimeout()) + TEXTS[0]);
        this.task = task;
    }

    public SshTask getTask() {
        return task;
    }
}
