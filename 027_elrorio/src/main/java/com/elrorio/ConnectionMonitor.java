package com.elrorio;

public class ConnectionMonitor extends StoppableThread {

    TransferWorker worker = null;

    public static int monitorInterval = 1 * 60 * 1000;

    private int checksPerCycle = monitorInterval / timeout;

    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public ConnectionMonitor(TransferWorker worker) {
        super(worker.getThreadGroup(), STRINGS[0] + worker.index);
        this.worker = worker;
    }

    @SuppressWarnings("unused")
    @Override
	public void run() {
        while (worker != null && worker.isAlive()) {
            try {
                checkCancelled();
                for (int i = 0; i < checksPerCycle; i++) {
                    sleep(timeout);
                    checkCancelled();
                }
                int count = 1;
                boolean ret = false;
                while (!ret) {
                    try {
                        ret = worker.transfer.isConnected();
                        if (!ret) {
                            worker.transfer.connect();
                        }
                    } catch (Exception fte) {
                        if (count >= worker.maxRetries) {
                            TransferException job = new TransferException(STRINGS[1] + count);
                            ThreadGroup group = getThreadGroup();
                            group.uncaughtException(this, job);
                        } else {
                            count++;
                        }
                    }
                }
                worker.config.fireStatusCode(new StatusCode(worker.index));
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
