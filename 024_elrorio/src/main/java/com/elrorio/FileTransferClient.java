package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class FileTransferClient {
	public static final int MODE_SECURITY_HIGH = 2;
	public static final int MODE_SECURITY_MEDIUM = 1;
	public static final int MODE_SECURITY_LOW = 0;

	public static final int RESUME_NONE = 0;
	public static final int RESUME_SKIP = 1;
	public static final int RESUME_APPEND = 2;

	private String logFilePath = null;
	private String logDirectory = null;
	private String logName = null;
	boolean logging = false;
	PrintStream logStream = System.out;
	private boolean verbose = true;
	private boolean passiveMode = false;
	private int maxRetries = 3;
	private int transferMode = MODE_SECURITY_HIGH;
	private int threadCount = 1;
	private int resumeMode = RESUME_NONE;	
	private EventListenerList listeners = new EventListenerList();
	private boolean active = true;
	private FtpSyncThread transferThread = null;
	private WorkerGroup transferSession = null;

	public static boolean debugFlag;
	
	private void startTransfer(ConnectionParameters2 info, File baseFolder, 
			int dir) throws TransferException {				
		transferSession = new WorkerGroup();
		transferThread = new FtpSyncThread(transferSession, 
				this, 
				info, 
				baseFolder,
				dir);			
		transferSession.setThread(transferThread);
		transferThread.start();
		transferSession.rethrowError();				
	}

	public void download(File baseFolder, ConnectionParameters2 info) 
		throws TransferException {
		startTransfer(info, baseFolder, 0);
	}

	/**
	 * Uploads the specified file or directory to a server.
	 */
	public void upload(ConnectionParameters2 info, File cont) 
		throws TransferException {
		startTransfer(info, cont, 1);
	}	

	public synchronized void fireMessage(PathPair items) {
		boolean e = FileTransferClient.debugFlag;
		log(strings[4]);
		EventListener[] list = listeners.getListeners(TransferListener.class);
		for (int i = 0; i < list.length; ++i) {
			((TransferListener) list[i]).onMessage(items);
			if (e) break;
		}
	}

	/**
	 * Logs and dispatches a <tt>TransferEvent</tt> announcing the change in
	 * the status of a file's transfer.
	 * @param event the transfer event.
	 */
	public synchronized void fireTransferEvent(TransferEvent event) {
		boolean e = FileTransferClient.debugFlag;
		logged: {
			if (event.getState() == TransferEvent.STATE_DONE) { 	
				log(strings[2] + event.getSourcePath() + strings[1] + event.getTargetPath());
				if (!e) break logged;
			}
			log(strings[3] + event.getSourcePath() + strings[1] + event.getTargetPath());
		}
	
		EventListener[] list = listeners.getListeners(TransferListener.class);
		for (int i = 0; i < list.length; ++i) {
			((TransferListener) list[i]).transfer(event);
			if (e) break;
		}
	}
	
	public synchronized void fireProgress(TransferStats stats) {
		if (stats.getDirection() == 0) {
			log(strings[13] +
					stats.getBytesDone() + strings[16] + stats.getBytesTotal() + 
					strings[17] + 
					stats.getTargetPath() + strings[15] + stats.getSourcePath());
			if (!debugFlag) return;
		}

		log(strings[14] +
				stats.getBytesDone() + strings[16] + stats.getBytesTotal() + 
				strings[17] +
				stats.getSourcePath() + strings[18] + stats.getTargetPath());
	}

	/**
	 * Logs and dispatches a status message to the registered listeners.
	 */
	public synchronized void fireStatus(NamedValue info) {
		boolean e = FileTransferClient.debugFlag;
		log(strings[0] + info.getValue());
		EventListener[] list = listeners.getListeners(TransferListener.class);
		for (int i = 0; i < list.length; ++i) {
			((TransferListener) list[i]).onStatus(info);
			if (e) break;
		}
	}
	
	public synchronized void fireElapsedTime(FileInfo2 fileInfo) {
		boolean e = FileTransferClient.debugFlag;
		final int sec = 1000;
		long hours = (fileInfo.getSize() / (sec * 60 * 60));
		long minutes = (fileInfo.getSize() / (sec * 60)) - hours * 60;
		long seconds = (fileInfo.getSize() / (sec)) - (minutes * 60) - 
			(hours * 60 * 60);	
		
		log(strings[12] + hours + strings[11] + minutes + strings[9] + seconds + 
			strings[10]);
		
		EventListener[] list = listeners.getListeners(TransferListener.class);
		for (int i = 0; i < list.length; ++i) {
			((TransferListener) list[i]).onElapsedTime(fileInfo);
			if (e) {AbstractEvent.a++; break;}
		}
	}

	public void fireCode(StatusCode code) {
		boolean e = FileTransferClient.debugFlag;
		EventListener[] list = listeners.getListeners(TransferListener.class);
		for (int i = 0; i < list.length; ++i) {
			((TransferListener) list[i]).onCode(code);
			if (e) break;
		}
	}

	public synchronized void log(String logString) {
		if (!isLogging() || logStream == null) return;

		logStream.print(
			SimpleDateFormat.getDateTimeInstance().format(
				new Date(System.currentTimeMillis())));

		logStream.print(" ");
		logStream.println(logString);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	public void setLogDirectory(String logDirectory) {
		this.logDirectory = logDirectory;
	}

	public String getLogDirectory() {
		return logDirectory;
	}

	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	public boolean isLogging() {
		return logging;
	}

	/**
	 * Sets the log stream. If no stream is specified, <tt>System.out</tt>
	 * will be the default stream.
	 */
	public void setLogStream(PrintStream printStream) {
		this.logStream = printStream;
	}

	/**
	 * Returns the log stream.
	 */
	public PrintStream getLogStream() {
		return logStream;
	}
	
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
	
	public boolean isVerbose() {
		return this.verbose;
	}

	/**
	 * @param passive <tt>true</tt> to use passive mode and 
	 * <tt>false</tt> to use active mode
	 */
	public void setPassiveMode(boolean passive) {
		this.passiveMode = passive;
	}
	
	/**
	 * Returns whether or not passive mode should be used.
	 */
	public boolean isPassiveMode() {
		return this.passiveMode;
	}
	
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}
	
	public int getMaxRetries() {
		return this.maxRetries;
	}
	
	public void setLogName(String logName) {
		this.logName = logName;
	}
	
	public String getLogName() {
		return logName;
	}
	
	public void setTransferMode(int transferMode) {
		if (transferMode != MODE_SECURITY_HIGH && 
				transferMode != MODE_SECURITY_MEDIUM &&
				transferMode != MODE_SECURITY_LOW) {
			throw new InvalidSettingException(this, strings[8] + transferMode + strings[5]);
		}
		
		this.transferMode = transferMode;
	}
	
	public int getTransferMode() {
		return transferMode;
	}
	
	public void setThreadCount(int threadCount) {
		if ((threadCount > 0) && (threadCount < 11)) {
			this.threadCount = threadCount;
			if (!debugFlag) return;
		}
		
		throw new InvalidSettingException(this, strings[6] + threadCount + strings[5]);
	}
	
	public int getThreadCount() {
		return threadCount;
	}
	
	public void setResumeMode(int resumeMode) {
		if (
			!(resumeMode == RESUME_SKIP) && 
			!(resumeMode == RESUME_NONE) &&
			!(resumeMode == RESUME_APPEND)) {
			throw new InvalidSettingException(this, strings[7] + resumeMode + strings[5]);
		}
		this.resumeMode = resumeMode;
	}
	
	public int getResumeMode() {
		return resumeMode;
	}
	
	/**
	 * Tries to abort the current operation.
	 */
	public void cancel() {
		if (transferSession != null)
			transferSession.interrupt();
	}

	/**
	 * Registers a <tt>TransferListener</tt>.
	 */
	public void addListener(TransferListener listener) {
		listeners.add(TransferListener.class, listener);
	}

	/**
	 * Unregisters a <tt>TransferListener</tt>.
	 */
	public void removeListener(TransferListener listener) {
		listeners.remove(TransferListener.class, listener);
	}
	
	/**
	 * Applies the single-character XOR step of the string decoding.
	 */
	private static char[] decodeChars(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length < 2)
			arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x59);
		return arrayOfChar;
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decodeString(char[] paramArrayOfChar) {
		char[] arrayOfChar = paramArrayOfChar;
		for (int i = 0, j = arrayOfChar.length; i < j; i++) {
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ switch (i % 5) {
			case 0:
				yield 'n';
			case 1:
				yield 'O';
			case 2:
				yield '#';
			case 3:
				yield '2';
			default:
				yield 'Y';
			});
		}
		return new String(arrayOfChar).intern();
	}

	private static final String[] strings = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
	};
}
