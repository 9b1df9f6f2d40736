package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class Logger2 {
	public static final int flag = 2;

	public final static int DEBUG_LEVEL_INFO = 1;

	public final static int LOG_NONE = 0;

	public final static int LOG_ERROR = 0;

	public final static int LOG_WARN = 1;

	public final static int LOG_TRACE = 2;

	private String host = null;
	private String workingDir = null;
	private String tag = null;
	boolean debug = false;
	PrintStream output = System.out;
	private boolean verbose = true;
	private boolean showProgress = false;
	private int retryCount = 3;
	private int connectionMode = 2;
	private int threadCount = 1;
	private int dataMode = 0;
	private EventListenerList listeners = new EventListenerList();
	private boolean enabled = true;
	private TransferThread worker = null;
	private TransferQueue queue = null;

	/**
	 * When non-zero, listener dispatch stops after the first listener and
	 * some branches fall through.
	 */
	public static int loopFlag;

    private void startTransfer(ConnectionConfig config, File file, int type) throws TransferException {
	    queue = new TransferQueue();
        worker = new TransferThread(queue, this, config, file, type);
        queue.setWorker(worker);
		worker.start();
		queue.waitForCompletion();
    }

	/**
	 * Download the file using the given configuration.
	 */
	public void download(File droppedFile, ConnectionConfig config) throws TransferException {
        startTransfer(config, droppedFile, 0);
	}

	/**
	 * Upload the file using the given configuration.
	 */
	public void upload(ConnectionConfig config, File fileName) throws TransferException {
		startTransfer(config, fileName, 1);
	}

	/**
	 * Fire status event.
	 */
	public synchronized void fireStatusEvent(StatusEvent2 status) {
		int loopFlag = Logger2.loopFlag;
		log(messages[12]);

		EventListener[] listeners = this.listeners.getListeners(LogListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((LogListener) listeners[i]).statusChanged(status);
			if (loopFlag != 0) {
				break;
			}
		}
	}

	/**
	 * Fire transfer event.
	 */
	public synchronized void fireTransferEvent(TransferEvent transfer) {
		int loopFlag = Logger2.loopFlag;
		if (transfer.getDirection() == 1) {
			log(messages[4] + transfer.getSource() + messages[5] + transfer.getTarget());
			if (loopFlag != 0) {
				log(messages[6] + transfer.getSource() + messages[5] + transfer.getTarget());
			}
		} else {
			log(messages[6] + transfer.getSource() + messages[5] + transfer.getTarget());
		}

		EventListener[] listeners = this.listeners.getListeners(LogListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((LogListener) listeners[i]).transfer(transfer);
			if (loopFlag != 0) {
				break;
			}
		}
	}

	/**
	 * Log file event.
	 */
	public synchronized void logFileEvent(FileEvent file) {
		if (file.getDirection() == 0) {
			log(messages[16] + file.getFileName() + messages[14] + file.getDirectory() + messages[13] + file.getTarget() + messages[17] + file.getSource());
			if (loopFlag == 0) {
				return;
			}
		}
		log(messages[15] + file.getFileName() + messages[14] + file.getDirectory() + messages[13] + file.getSource() + messages[18] + file.getTarget());
	}

	/**
	 * Fire message event.
	 */
	public synchronized void fireMessageEvent(FileDeletedEvent deleted) {
		int loopFlag = Logger2.loopFlag;
		log(messages[0] + deleted.getPath());

		EventListener[] listeners = this.listeners.getListeners(LogListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((LogListener) listeners[i]).fileDeleted(deleted);
			if (loopFlag != 0) {
				break;
			}
		}
	}

	/**
	 * Fire time event.
	 */
	public synchronized void fireTimeEvent(TimerEvent time) {
		int loopFlag = Logger2.loopFlag;
		long hrs = (time.getElapsedTime()) / (1000 * 60 * 60);
		long mins = ((time.getElapsedTime()) / (1000 * 60)) - hrs * 60L;
		long secs =
			((time.getElapsedTime()) / (1000))
				- mins * 60L
				- hrs * 60L * 60L;

		log(messages[9] + hrs + messages[10] + mins + messages[8] + secs + messages[7]);

		EventListener[] listeners = this.listeners.getListeners(LogListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((LogListener) listeners[i]).timeElapsed(time);
			if (loopFlag != 0) {
				AbstractEvent.counter++;
				break;
			}
		}
	}

	/**
	 * Fire progress event.
	 */
	public void fireProgressEvent(ProgressEvent progress) {
		int loopFlag = Logger2.loopFlag;
		EventListener[] listeners = this.listeners.getListeners(LogListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((LogListener) listeners[i]).progressChanged(progress);
			if (loopFlag != 0) {
				break;
			}
		}
	}

	/**
	 * Log specified message.
	 */
	public synchronized void log(String message) {
		if (isDebug() && output != null) {
			output.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
			output.print(" ");
			output.println(message);
		}
	}

	/**
	 * Enables and disables logging.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns logging true/false value.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Store server name.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Return currently submitted server name.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Initialize active working directory.
	 */
	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

	/**
	 * Get active working directory.
	 *
	 * @return working directory
	 */
	public String getWorkingDir() {
		return workingDir;
	}

	/**
	 * Activate logger to function in debug mode.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Used in logging operations.
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * Set reference to the output stream.
	 */
	public void setOutput(PrintStream output) {
		this.output = output;
	}

	/**
	 * Return reference to the output stream.
	 */
	public PrintStream getOutput() {
		return output;
	}

	/**
	 * Set verbose mode.
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * Get verbose mode state.
	 * @return verbose mode state.
	 */
	public boolean isVerbose() {
		return verbose;
	}

	/**
	 * Indicates whether process of data transferring should be shown.
	 */
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	/**
	 * Indicates whether process of data transferring should be shown.
	 */
	public boolean isShowProgress() {
		return showProgress;
	}

	/**
	 * Specify a number of attempts of connection.
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Attempted count of connections.
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Specify tag.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Get tag.
	 * @return tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Specify connection mode; accepts 0, 1 or 2.
	 */
	public void setConnectionMode(int mode) {
		if (mode == 2 || mode == 1 || mode == 0) {
			this.connectionMode = mode;
		} else {
			throw new ConfigException(this, messages[11] + mode + messages[2]);
		}
	}

	/**
	 * Connection mode.
	 */
	public int getConnectionMode() {
		return connectionMode;
	}

	/**
	 * Specify number of threads used to transfer data (1 to 10).
	 */
	public void setThreadCount(int threadCount) {
		if (threadCount > 0 && threadCount < 11) {
			this.threadCount = threadCount;
			if (loopFlag == 0) {
				return;
			}
		}
		throw new ConfigException(this, messages[3] + threadCount + messages[2]);
	}

	/**
	 * Number of threads used to transfer data.
	 */
	public int getThreadCount() {
		return threadCount;
	}

	/**
	 * Specify data mode; accepts 0, 1 or 2.
	 */
	public void setDataMode(int dataMode) {
		if (dataMode != 1 && dataMode != 0 && dataMode != 2) {
			throw new ConfigException(this, messages[1] + dataMode + messages[2]);
		}
		this.dataMode = dataMode;
	}

	/**
	 * Data mode.
	 */
	public int getDataMode() {
		return dataMode;
	}

	/**
	 * Stops current uploading/downloading.
	 */
	public void cancel() {
		if (queue != null) {
			queue.interrupt();
		}
	}

	/**
	 * Register listener instance.
	 */
	public void addListener(LogListener listener) {
		listeners.add(LogListener.class, listener);
	}

	/**
	 * Unregister listener instance.
	 */
	public void removeListener(LogListener listener) {
		listeners.remove(LogListener.class, listener);
	}

	private static final String[] messages = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
	};

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (105 ^ chars[0]);
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 90 : i % 5 == 1 ? 71 : i % 5 == 2 ? 13 : i % 5 == 3 ? 78 : 105));
		}
		return new String(chars).intern();
	}
}
