package com.elrorio;

import com.elrorio.thread.StoppableThread;

public class ConnectionWatchdog extends StoppableThread {

	TransferThread worker = null;

	public static int timeout = 60000;

	private int loopCount = timeout / pollInterval;
    
    private static final String[] ENCODED_STRINGS = new String[]{ ConnectionWatchdog.decode(toXorChars("")), 
                                                                  ConnectionWatchdog.decode(toXorChars("")) };

	public ConnectionWatchdog(TransferThread owner) {
		super(owner.getThreadGroup(), ENCODED_STRINGS[1] + owner.index);
		this.worker = owner;
	}

	@Override
	public void run() {
		while (this.worker != null && this.worker.isAlive()) {
			try {
				checkInterrupted();
				for (int i = 0; i < this.loopCount; ++i) {
					sleep(pollInterval);
					checkInterrupted();
				}
				boolean connected = false;
				for (int i = 1; !connected;) {
					try {
						connected = this.worker.transfer.isConnected();
						if (!connected) {
							this.worker.transfer.connect();

						}
					} catch (Exception ex) {
						if (i >= this.worker.maxRetries) {
							TransferException tex = new TransferException(ENCODED_STRINGS[0] + i);
							this.getThreadGroup().uncaughtException(this, tex);

						} else {
							++i;
						}
					}
				}
				this.worker.config.fireCode(new StatusCode(this.worker.index));
			} catch (Exception ex) {
				// keep watching while the worker is alive
			}
		}
	}

	@Override
	public void interrupt() {
		super.interrupt();
	}

    /**
     * Do simple encoding.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) // handle case of single-letter string
            chars[0] ^= 0x4D;
        return chars;
    }

    /**
     * Decode simple encoded chars.
     */
    private static String decode(char[] encoded) {
        char[] buff = encoded;
        for (int i = 0, len = buff.length; i < len; i++) {
            switch (i % 5) {
                case 0: buff[i] ^= 0x3F; continue;
                case 1: buff[i] ^= 0x2B; continue;
                case 2: buff[i] ^= 0x54; continue;
                case 3: buff[i] ^= 0x58; continue;
                default: buff[i] ^= 0x4D;
            }
        }
        return new String(buff).intern();
    }
}
