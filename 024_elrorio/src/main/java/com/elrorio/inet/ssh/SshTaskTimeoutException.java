package com.elrorio.inet.ssh;

public class SshTaskTimeoutException extends SshException {

    private transient SshTask task;
    private static final String[] messages = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    /**
     * Create a new task timeout exception.
     *
     * @param task task whose timeout expired.
     */
    public SshTaskTimeoutException(SshTask task) {
        super(messages[0] + task.getEndPromptTimeout() + messages[1]);
        this.task = task;
    }

    /**
     * Returns reference to task, which caused this exception.
     *
     * @return task
     */
    public SshTask getTask() {
        return task;
    }

    private static char[] toXorChars(String s) {
        char[] A = s.toCharArray();
        if (A.length < 2) {
            A[0] ^= 0x69;
        }
        return A;
    }

    private static String decodeString(char[] A) {
        for (int n = 0, l = A.length; n < l; n++) {
            int c = A[n];
            switch (n % 5) {
                case 0:
                    c ^= ' ';
                    break;
                case 1:
                    c ^= 's';
                    break;
                case 2:
                    c ^= 'O';
                    break;
                case 3:
                    c ^= '\u0005';
                    break;
                default:
                    c ^= 'i';
                    break;
            }
            A[n] = (char) c;
        }
        return new String(A).intern();
    }
}
