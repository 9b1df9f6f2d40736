package com.elrorio.connection;

import com.elrorio.TransferThread;
import com.elrorio.Watchdog;
import com.elrorio.event.ErrorEvent;
import com.elrorio.event.FileEvent;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.StatusEvent;
import com.elrorio.event.TimeEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class TransferLog {

	public static final int MODE_AUTO = 2;
	public static final int MODE_BINARY = 1;
	public static final int MODE_ASCII = 0;
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_ALT = 1;
	public static final int TYPE_OTHER = 2;

	private String host = null;
	private String user = null;
	private String password = null;
	boolean debug = false;
	volatile PrintStream output = System.out;
	private boolean timestamps = true;
	private boolean verbose = false;
	private int retryCount = 3;
	private int transferMode = MODE_AUTO;
	private int threadCount = 1;
	private int connectionType = TYPE_DEFAULT;

	private EventListenerList listeners = new EventListenerList();
	private boolean enabled = true;
	private TransferThread transferThread = null;
	private Watchdog watchdog = null;
	private static String logPrefix;

	private void runSession(FileTransferSettings transferSettings, File localFile, int direction) throws ConnectionException {
		watchdog = new Watchdog();
		try {
			transferThread = new TransferThread(watchdog, this, transferSettings, localFile, direction);
			watchdog.watch(transferThread);
			transferThread.start();
			watchdog.waitForCompletion();
		} finally {
			try {
				watchdog.destroy();
			} catch (Exception e) {
			}
		}
	}

	public void download(File local, FileTransferSettings transferSettings) throws ConnectionException {
		runSession(transferSettings, local, 0);
	}

	public void upload(FileTransferSettings transferSettings, File local) throws ConnectionException {
		runSession(transferSettings, local, 1);
	}

	public synchronized void fireStatusEvent(StatusEvent statusEvent) {
		int i;
		EventListener listenerLists[];
		log(messages[18]);
		listenerLists = listeners.getListeners(TransferListener.class);
		for (i = 0; i < listenerLists.length; i++)
			((TransferListener) listenerLists[i]).status(statusEvent);

	}

	public synchronized void fireTransferEvent(TransferEvent xferEvent) {
		int i;
		EventListener listenerLists[];
		if (xferEvent.getDirection() == 1)
			log(messages[12] + xferEvent.getFilename() + messages[8] + xferEvent.getSize());
		else
			log(messages[7] + xferEvent.getFilename() + messages[10] + xferEvent.getSize());
		listenerLists = listeners.getListeners(TransferListener.class);
		for (i = 0; i < listenerLists.length; i++)
			((TransferListener) listenerLists[i]).transfer(xferEvent);

	}

	public synchronized void fireProgressEvent(ProgressEvent progressEvent) {
		int i;
		EventListener listenerLists[];
		if (progressEvent.getType() == 0)
			log(messages[15] + progressEvent.getFilename() + messages[0] + progressEvent.getPath() + messages[19] + progressEvent.getBytes() + messages[6] + progressEvent.getTotal());
		else
			log(messages[22] + progressEvent.getFilename() + messages[13] + progressEvent.getPath() + messages[4] + progressEvent.getTotal() + messages[11] + progressEvent.getBytes());
		listenerLists = listeners.getListeners(TransferListener.class);
		for (i = 0; i < listenerLists.length; i++)
			((TransferListener) listenerLists[i]).progress(progressEvent);

	}

	public synchronized void fireErrorEvent(ErrorEvent errorEvent) {
		int i;
		EventListener listenerLists[];
		log(messages[1] + errorEvent.getMessage());
		listenerLists = listeners.getListeners(TransferListener.class);
		for (i = 0; i < listenerLists.length; i++)
			((TransferListener) listenerLists[i]).error(errorEvent);

	}

	public synchronized void fireTimeEvent(TimeEvent timeEvent) {
		int i;
		EventListener listenerLists[];
		int SECOND = 1000;
		int MINUTE = 60 * SECOND;
		int HOUR = 60 * MINUTE;
		long hours = timeEvent.getTime() / HOUR;
		long minutes = (timeEvent.getTime() / MINUTE) - (hours * 60);
		long seconds = (timeEvent.getTime() / SECOND) - (minutes * 60) - ((hours * 60) * 60);
		StringBuilder timeStamp = new StringBuilder();
		timeStamp.append(messages[14]).append(hours).append(messages[5]).append(minutes).append(messages[17]).append(seconds).append(messages[9]);
		log(timeStamp.toString());
		listenerLists = listeners.getListeners(TransferListener.class);
		for (i = 0; i < listenerLists.length; i++)
			((TransferListener) listenerLists[i]).elapsedTime(timeEvent);

		try {
			if (Parameters.getDefault() != null)
				setLogPrefix("");
		} catch (LogException lEx) {
			throw lEx;
		}
	}

	public void fireFileEvent(FileEvent fileEvent) {
		int i;
		EventListener listenerLists[] = listeners.getListeners(TransferListener.class);
		for (i = 0; i < listenerLists.length; i++)
			((TransferListener) listenerLists[i]).file(fileEvent);

	}

	public synchronized void log(String message) {
		try {
			if (getDebug() == false) {
				return;
			}

			if (output == null) {
				return;
			}

			output.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
			output.print(" ");
			output.println(message);
		} catch (LogException LogEx) {
			throw LogEx;
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean getDebug() {
		return debug;
	}

	public void setOutput(PrintStream output) {
		this.output = output;
	}

	public PrintStream getOutput() {
		return output;
	}

	public void setTimestamps(boolean timestamps) {
		this.timestamps = timestamps;
	}

	public boolean getTimestamps() {
		return timestamps;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public boolean getVerbose() {
		return verbose;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setTransferMode(int mode) {
		try {
			if ((mode != MODE_AUTO) && (mode != MODE_BINARY) && (mode != MODE_ASCII))
				throw new LogException(messages[21] + mode + messages[16], null);
			transferMode = mode;
		} catch (LogException LogEx) {
			throw LogEx;
		}
	}

	public int getTransferMode() {
		return transferMode;
	}

	public void setThreadCount(int threadCount) {
		try {
			if ((threadCount <= 0) || (threadCount >= 11))
				throw new LogException(messages[20] + threadCount + messages[2], null);
			this.threadCount = threadCount;
		} catch (LogException LogEx) {
			throw LogEx;
		}
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setConnectionType(int type) {
		try {
			if ((type != TYPE_ALT) && (type != TYPE_DEFAULT) && (type != TYPE_OTHER))
				throw new LogException(messages[3] + type + messages[16], null);
			connectionType = type;
		} catch (LogException LogEx) {
			throw LogEx;
		}
	}

	public int getConnectionType() {
		return connectionType;
	}

	public void cancel() {
		try {
			if (watchdog != null)
				watchdog.interrupt();
		} catch (LogException lEx) {
			throw lEx;
		}
	}

	public void addTransferListener(TransferListener l) {
		listeners.add(TransferListener.class, l);
	}

	public void removeTransferListener(TransferListener l) {
		listeners.remove(TransferListener.class, l);
	}
	private static final String messages[];

	public TransferLog() {
	}

	public static void setLogPrefix(String prefix) {
		logPrefix = prefix;
	}

	public static String getLogPrefix() {
		return logPrefix;
	}

	static {
		String decoded[] = new String[23];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\n';
		int pos = -1;
		setLogPrefix("");
		int key = 60;
		boolean lastBlock = false;
		// Decodes the message table: entries are XOR-masked, and after each entry
		// one character gives the length of the next one.
		while (true) {
			pos++;
			char chars[] = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 75;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			length = data.length();
			chunkLength = '.';
			pos = -1;
			key = 108;
			lastBlock = true;
		}
		messages = decoded;
	}
}
