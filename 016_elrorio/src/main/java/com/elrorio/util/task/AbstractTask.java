package com.elrorio.util.task;

import com.elrorio.inet.Message;
import com.elrorio.util.BooleanLock;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTask implements Task {
	protected final String name;
	protected final BooleanLock inProgress;
	protected final BooleanLock canceled;
	protected final Logger logger;
	protected volatile AbstractTask$Listener listener;
	public static boolean taskFlag;
	private static final String[] logMessages = {
		decodeXor(toXorChars("")), decodeXor(toXorChars(""))
	};

	protected AbstractTask(String name) {
		this.name = name;
		inProgress = new BooleanLock(false);
		canceled = new BooleanLock(false);
		logger = Logger.getLogger(logMessages[0]);
	}

	protected AbstractTask() {
		this("");
	}

	public String getName() {
		return name;
	}

	public AbstractTask$Listener getListener() {
		return listener;
	}

	public void setListener(AbstractTask$Listener value) {
		listener = value;
	}

	public boolean isStarted() {
		return inProgress.isTrue();
	}

	public boolean waitUntilStarted(long timeout) {
		return inProgress.waitUntilTrue(timeout);
	}

	public void waitUntilStarted() {
		inProgress.waitUntilTrue();
	}

	public boolean isDone() {
		return inProgress.isFalse();
	}

	public boolean waitUntilDone(long timeout) {
		return inProgress.waitUntilFalse(timeout);
	}

	public void waitUntilDone() {
		inProgress.waitUntilFalse();
	}

	public void waitUntilDoneOrCanceled() throws AbstractTask$TaskCanceledException {
		boolean taskFlag = AbstractTask.taskFlag;
		synchronized (inProgress) {
			do {
				if (isDone() || isCanceled()) {
					break;
				}
				try {
					inProgress.wait(100L);
				} catch (Exception e) {
					if (taskFlag) {
						break;
					}
				}
			} while (true);
			if (isCanceled()) {
				throw new AbstractTask$TaskCanceledException();
			}
		}
	}

	public void cancel() {
		canceled.setValue(true);
	}

	public boolean isCanceled() {
		return canceled.isTrue();
	}

	public void resetCancel() {
		canceled.setValue(false);
	}

	public synchronized void run() {
		boolean taskFlag = AbstractTask.taskFlag;
		inProgress.setValue(true);
		try {
			onStart();
			fireStarted();
			execute();
		} catch (Throwable t) {
			logError(t);
			onError(t);
			fireError(t);
		} finally {
			onDone();
			inProgress.setValue(false);
			fireDone();
		}
		if (taskFlag) {
			Message.enabled = !Message.enabled;
		}
	}

	protected abstract void execute() throws Exception;

	protected void onStart() {}

	protected void onError(Throwable t) {}

	protected void onDone() {}

	protected void fireStarted() {
		AbstractTask$Listener l = listener;
		if (l != null) {
			l.taskStarted(this);
		}
	}

	protected void fireError(Throwable t) {
		AbstractTask$Listener l = listener;
		if (l != null) {
			l.taskError(this, t);
		}
	}

	protected void fireDone() {
		AbstractTask$Listener l = listener;
		if (l != null) {
			l.taskDone(this);
		}
	}

	protected void logError(Throwable t) {
		if (!logger.isLoggable(Level.FINE)) {
			return;
		} else {
			logger.log(Level.FINE, logMessages[1], t);
			return;
		}
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x67;
		}
		return chars;
	}

	// Reverses the XOR masking applied to string constants.
	private static String decodeXor(char[] chars) {
		int i = 0;
		for (int length = chars.length; i < length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 40;
				break;
			case 1:
				mask = 108;
				break;
			case 2:
				mask = 52;
				break;
			case 3:
				mask = 45;
				break;
			default:
				mask = 103;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
