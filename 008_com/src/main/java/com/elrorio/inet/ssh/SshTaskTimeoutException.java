package com.elrorio.inet.ssh;

/**
 * This is the exception that is thrown when an SSH session task (an
 * expect/sendWait) times out.
 */
public class SshTaskTimeoutException extends SshException {
    /**
     * The task
     */
    private transient SshTask task;

    private static final String[] messages;

    /**
     * Creates a new instance of an SshTaskTimeoutException
     *
     * @param task The task that timed out
     */
    public SshTaskTimeoutException(SshTask task) {
        super(messages[0] + task.getEndPromptTimeout() + messages[1]);

        this.task = task;
    }

    /**
     * The task
     *
     * @return the task
     */
    public SshTask getTask() {
        return task;
    }

    private static char[] xorChars(final java.lang.String encChars) {
        char[] cb = (encChars).toCharArray();
        if (cb.length < 2) {
            cb[0] ^= 0xb;
        }
        return cb;
    }

    private static java.lang.String decodeString(final char[] codedChars) {
        int codedInt;
        for (int i = 0, n = codedChars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    codedInt = '*';
                    break;
                case 1:
                    codedInt = '!';
                    break;
                case 2:
                    codedInt = 'o';
                    break;
                case 3:
                    codedInt = '~';
                    break;
                default:
                    codedInt = '\013';
            }
            codedChars[i] = (char) (codedChars[i] ^ codedInt);
        }
        return new java.lang.String(codedChars).intern();
    }

    static {
        messages = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};
    }
}
