package com.elrorio;

public class WorkerGroup extends ThreadGroup {

	FtpSyncThread thread = null;

	Throwable error = null;

    
    private static final String ENCODED_STRING = WorkerGroup.decode(toXorChars(""));

	public WorkerGroup() {
		super(ENCODED_STRING);
	}

	public void setThread(FtpSyncThread thread) {
		this.thread = thread;
	}

	public void rethrowError() throws TransferException {
		while (this.thread.isAlive()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				// keep waiting until the thread ends
			}
		}
		if (this.error != null) {
			throw new TransferException(this.error);
		}
	}

	@Override
	public synchronized void uncaughtException(Thread t, Throwable e) {
		this.error = e;
		interrupt();
	}

    /**
     * Do simple encoding.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) // handle case of single-letter string
            chars[0] ^= 0x19;
        return chars;
    }

    /**
     * Decode simple encoded chars.
     */
    private static String decode(char[] encoded) {
        char[] buff = encoded;
        for (int i = 0, len = buff.length; i < len; i++) {
            switch (i % 5) {
                case 0: buff[i] ^= 0x0C; continue;
                case 1: buff[i] ^= 0x73; continue;
                case 2: buff[i] ^= 0x6C; continue;
                case 3: buff[i] ^= 0x24; continue;
                default: buff[i] ^= 0x19;
            }
        }
        return new String(buff).intern();
    }
}
