package com.elrorio;

import com.elrorio.filetransfer.FileTransferException;

import java.io.File;
import java.util.Vector;

public class TransferGroup extends ThreadGroup {

	Vector workers = new Vector(10);

	Vector monitors = new Vector(10);

	Throwable error = null;

	Vector queue = null;
    
    private static final String ENCODED_STRING = TransferGroup.decode(toXorChars(""));

	public TransferGroup(ThreadGroup parent, String name,
			ConnectionParameters2 session, File localDir, Vector queue,
			int direction, FileTransferClient config) throws FileTransferException {
		super(parent, name);
		this.queue = queue;
		for (int i = 0; i < config.getThreadCount(); ++i) {

			TransferThread tt = new TransferThread(this, i, direction, config, session,
					localDir);
			tt.transfer = session.createTransfer();
			tt.transfer.setPassive(config.isActive());
			tt.transfer.addFileTransferListener(tt);
			this.workers.add(tt);
			this.monitors.add(new ConnectionWatchdog(tt));
		}
	}

	public synchronized Object nextItem() {
		if ((this.queue != null) && (this.queue.size() > 0)) {
			int index = this.queue.size() - 1;
			return this.queue.remove(index);
		}
		return null;
	}

	public void startAll() {
		for (int i = 0; i < this.workers.size(); ++i) {
			((Thread) this.workers.elementAt(i)).start();
		}
		for (int i = 0; i < this.monitors.size(); ++i){
			((Thread) this.monitors.elementAt(i)).start();
		}
	}

	private void interruptMonitors() {
		for(int i = 0; i < this.monitors.size(); ++ i) {
			((ConnectionWatchdog) this.monitors.elementAt(i)).interrupt();
		}
	}

	@Override
	public synchronized void uncaughtException(Thread t, Throwable e) {
		interruptMonitors();
		this.error = e;
		interrupt();
	}

	public void awaitCompletion() throws TransferException {
		for (int loop = 100; loop > 0;) {
			try {
				Thread.sleep(100);
				loop = 0;
				for (int i = 0; i < this.workers.size(); ++i) {
					TransferThread tt = (TransferThread) this.workers.elementAt(i);
					if (!tt.finished) {
						++loop;
					}
				}
			} catch (InterruptedException ex) {
				// keep waiting for the workers
			}
		}
		interruptMonitors();
		if (this.error != null) {
			throw new TransferException(this.error);
		}
	}

	public synchronized void abort() {
		uncaughtException(null,
				new InterruptedException(ENCODED_STRING));
	}

    /**
     * Do simple encoding.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) // handle case of single-letter string
            chars[0] ^= 0x5A;
        return chars;
    }

    /**
     * Decode simple encoded chars.
     */
    private static String decode(char[] encoded) {
        char[] buff = encoded;
        for (int i = 0, len = buff.length; i < len; i++) {
            switch (i % 5) {
                case 0: buff[i] ^= 0x70; continue;
                case 1: buff[i] ^= 0x46; continue;
                case 2: buff[i] ^= 0x50; continue;
                case 3: buff[i] ^= 0x35; continue;
                default: buff[i] ^= 0x5A;
            }
        }
        return new String(buff).intern();
    }
}
