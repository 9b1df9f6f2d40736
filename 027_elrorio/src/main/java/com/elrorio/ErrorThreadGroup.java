package com.elrorio;

public class ErrorThreadGroup extends ThreadGroup {

    FileSyncThread worker = null;
    Throwable error = null;

    private static final String GROUP_NAME = decode(prepare(""));

    public ErrorThreadGroup() {
        super(GROUP_NAME);
    }

    public void setWorker(FileSyncThread worker) {
        this.worker = worker;
    }

    public void waitForWorker() throws TransferException {
        while (worker.isAlive()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignore) {
            }
        }
        if (error != null) {
            throw new TransferException(error);
        }
    }

    @Override
    public synchronized void uncaughtException(Thread t, Throwable thrown) {
        error = thrown;
        interrupt();
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
