package com.elrorio.inet.ssh;

import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 *
 * The SshTask class is used to implement an SSH script task.
 * A task is a unit of work that comprises a command to send to
 * a shell session and the expected responses for the prompts.
 *
 * The command is sent once the start prompt has been received, and
 * the task completes once the end prompt has been received.
 * Constructors that omit parameters assign default values to them;
 * the constructors without a name parameter use an auto-generated name.
 * <p>Example<br>
 *  <blockquote><pre>
 *     <XMP>
 * 	SshTask task = new SshTask("$", "ls -al", "$");
 * OR
 * 	SshTask task = new SshTask("task", "$", false, "ls -al", "$", false);
 *     </XMP>
 *  </pre></blockquote>
 *
 */
public class SshTask implements Serializable {

	private static final long serialVersionUID = 1141550602041941125L;

	public static final int PENDING  = 0;
	public static final int ACTIVE   = 1;
	public static final int RUNNING  = 2;
	public static final int COMPLETE = 3;
	
	private static final String newline = "\n";
	private static final long defaultTimeout = 120000L;
	private static final int defaultRegexMatchLength = 20;
	private static final PrintStream defaultDebugStream = System.out;
	private static final int timerPeriod = 500;

	private String name;
	private String startPrompt;
	private boolean startPromptRegex;
	private String command;
	private String endPrompt;
	private boolean endPromptRegex;
	private int regexMatchLength;
	private String terminator;
	private String characterSet;
	private long startPromptTimeout;
	private long endPromptTimeout;
	private boolean debug;
	private transient PrintStream debugStream;
	
	private transient Listener listener;
	private transient OutputStream os;
	
	private StringBuilder startBuffer;
	private StringBuilder endBuffer;
	private Pattern startPattern;
	private Pattern endPattern;

	private volatile int status;
	private volatile Exception error;
	private volatile boolean timedOut;
	private transient long deadline;
	private transient Timer timer;
	
	/**
	 * Constructs an SshTask object with all properties.
	 *
	 * @param name the string name of this task.
	 * @param startPrompt the string start prompt for this task.
	 * @param startPromptRegex true, only if the start prompt is a regular expression.
	 * @param command the string command for this task. This can be null.
	 * @param endPrompt the string end prompt for this task.
	 * @param endPromptRegex true, only if the end prompt is a regular expression.
	 * @param regexMatchLength the integer number of characters to match in a regular expression.
	 * @param terminator the string appended to the command when it is sent.
	 * @param characterSet the string character set used to encode the command, or null for UTF-8.
	 * @param startPromptTimeout the long start prompt timeout, in milliseconds, for this task.
	 * @param endPromptTimeout the long end prompt timeout, in milliseconds, for this task.
	 *
	 */
	public SshTask(String name, String startPrompt, boolean startPromptRegex, String command, String endPrompt, boolean endPromptRegex,
				   int regexMatchLength, String terminator, String characterSet, long startPromptTimeout, long endPromptTimeout) {

		Parameters.assertNotNull(name);
		
		this.name = name;
		this.startPrompt = startPrompt;
		this.startPromptRegex = startPromptRegex;
		this.command = command;
		
		Parameters.assertNotNull(endPrompt);
		
		this.endPrompt = endPrompt;
		this.endPromptRegex = endPromptRegex;
		this.regexMatchLength = regexMatchLength;
		
		Parameters.assertNotNull(terminator);
		
		this.terminator = terminator;
		this.characterSet = characterSet;
		this.startPromptTimeout = startPromptTimeout;
		this.endPromptTimeout = endPromptTimeout;
		
		debugStream = defaultDebugStream;
		status = PENDING;
		startBuffer = new StringBuilder();
		endBuffer = new StringBuilder();
	}
	
	/**
	 * Constructs an SshTask object with all properties except
	 * the regexMatchLength, terminator, characterSet and
	 * the two prompt timeout properties.
	 * The missing parameters are assigned default values.
	 *
	 * @param name the string name of this task.
	 * @param startPrompt the string start prompt for this task.
	 * @param startPromptRegex true, only if the start prompt is a regular expression.
	 * @param command the string command for this task. This can be null.
	 * @param endPrompt the string end prompt for this task.
	 * @param endPromptRegex true, only if the end prompt is a regular expression.
	 *
	 */
	public SshTask(String name, String startPrompt, boolean startPromptRegex, String command, String endPrompt, boolean endPromptRegex) {

		// regexMatchLength 	= 20
		// terminator 			= "\n"
		// characterSet			= null
		// startPromptTimeout	= 120000L
		// endPromptTimeout		= 120000L
		
		this(name, startPrompt, startPromptRegex, command, endPrompt, endPromptRegex, defaultRegexMatchLength, newline, null, defaultTimeout, defaultTimeout);
	}
	
	/**
	 * Constructs an SshTask object with all properties except
	 * the name, startPromptRegex, endPromptRegex, regexMatchLength,
	 * terminator, characterSet and two prompt timeout properties.
	 * The missing parameters are assigned default values.
	 *
	 * @param startPrompt the string start prompt for this task.
	 * @param command the string command for this task. This can be null.
	 * @param endPrompt the string end prompt for this task.
	 *
	 */
	public SshTask(String startPrompt, String command, String endPrompt) {

		// name					= UUID-generated-string
		// startPromptRegex 	= false
		// endPromptRegex 		= false
		// regexMatchLength 	= 20
		// terminator 			= "\n"
		// characterSet			= null
		// startPromptTimeout	= 120000L
		// endPromptTimeout		= 120000L
		
		this(UUID.randomUUID().toString(), startPrompt, command, endPrompt);
	}
	
	/**
	 * Constructs an SshTask object with all properties except
	 * the startPromptRegex, endPromptRegex, regexMatchLength,
	 * terminator, characterSet and two prompt timeout properties.
	 * The missing parameters are assigned default values.
	 *
	 * @param name the string name of this task.
	 * @param startPrompt the string start prompt for this task.
	 * @param command the string command for this task. This can be null.
	 * @param endPrompt the string end prompt for this task.
	 *
	 */
	public SshTask(String name, String startPrompt, String command, String endPrompt) {

		// startPromptRegex 	= false
		// endPromptRegex 		= false
		// regexMatchLength 	= 20
		// terminator 			= "\n"
		// characterSet			= null
		// startPromptTimeout	= 120000L
		// endPromptTimeout		= 120000L
		
		this(name, startPrompt, false, command, endPrompt, false);
	}

	/**
	 *
	 * Gets the name of this task.
	 *
	 * @return the string name of this task.
	 *
	 */
	public String getName() {
		return name;
	}
	
	/**
	 *
	 * Gets the start prompt of this task.
	 *
	 * @return the string start prompt for this task.
	 *
	 */
	public String getStartPrompt() {
		return startPrompt;
	}
	
	/**
	 *
	 * Gets this task's start prompt flag.
	 *
	 * @return the boolean flag of this task that is set to true,
	 *         only if the start prompt is a regular expression.
	 *
	 */
	public boolean isStartPromptRegex() {
		return startPromptRegex;
	}
	
	/**
	 *
	 * Sets this task's start prompt flag.
	 *
	 * @param startPromptRegex set to true, only if the
	 *        start prompt is a regular expression.
	 *
	 */
	public void setStartPromptRegex(boolean startPromptRegex) {
		this.startPromptRegex = startPromptRegex;
	}
	
	/**
	 *
	 * Gets the command of this task.
	 *
	 * @return the string command for this task.
	 *
	 */
	public String getCommand() {
		return command;
	}
	
	/**
	 *
	 * Gets the end prompt of this task.
	 *
	 * @return the string end prompt for this task.
	 *
	 */
	public String getEndPrompt() {
		return endPrompt;
	}
	
	/**
	 *
	 * Gets this task's end prompt flag.
	 *
	 * @return the boolean flag of this task that is set to true,
	 *         only if the end prompt is a regular expression.
	 *
	 */
	public boolean isEndPromptRegex() {
		return endPromptRegex;
	}
	
	/**
	 *
	 * Sets this task's end prompt flag.
	 *
	 * @param endPromptRegex set to true, only if the end prompt is a regular expression.
	 *
	 */
	public void setEndPromptRegex(boolean endPromptRegex) {
		this.endPromptRegex = endPromptRegex;
	}
	
	/**
	 *
	 * Gets the number of regular expression characters of this task.
	 *
	 * @return the integer number of regular expression characters of this task.
	 *
	 */
	public int getRegexMatchLength() {
		return regexMatchLength;
	}
	
	/**
	 *
	 * Sets the number of regular expression characters for this task.
	 *
	 * @param regexMatchLength the number of regular expression characters for this task.
     *
	 */
	public void setRegexMatchLength(int regexMatchLength) {
		this.regexMatchLength = regexMatchLength;
	}
	
	/**
	 *
	 * Gets the terminator string for this task.
	 *
	 * @return the string terminator for this task.
	 *
	 */
	public String getTerminator() {
		return terminator;
	}
	
	/**
	 *
	 * Sets the terminator string for this task.
	 *
	 * @param terminator the string terminator for this task.
	 *
	 */
	public void setTerminator(String terminator) {

		Parameters.assertNotNull(terminator);
		
		this.terminator = terminator;
	}
	
	/**
	 *
	 * Sets the character set string of this task.
	 *
	 * @param characterSet the string character set of this task.
	 *
	 */
	public void setCharacterSet(String characterSet) {
		this.characterSet = characterSet;
	}
	
	/**
	 *
	 * Gets the character set string of this task.
	 *
	 * @return the string character set of this task.
	 *
	 */
	public String getCharacterSet() {
		return characterSet;
	}
	
	/**
	 *
	 * Gets the start prompt timeout of this task.
	 *
	 * @return the long start prompt timeout of this task.
	 *
	 */
	public long getStartPromptTimeout() {
		return startPromptTimeout;
	}
	
	/**
	 *
	 * Sets the start prompt timeout for this task.
	 *
	 * @param startPromptTimeout the long start prompt timeout for this task.
	 *
	 */
	public void setStartPromptTimeout(long startPromptTimeout) {
		this.startPromptTimeout = startPromptTimeout;
	}
	
	/**
	 *
	 * Gets the end prompt timeout of this task.
	 *
	 * @return the long end prompt timeout of this task.
	 *
	 */
	public long getEndPromptTimeout() {
		return endPromptTimeout;
	}
	
	/**
	 *
	 * Sets the end prompt timeout for this task.
	 *
	 * @param endPromptTimeout the long end prompt timeout for this task.
	 *
	 */
	public void setEndPromptTimeout(long endPromptTimeout) {
		this.endPromptTimeout = endPromptTimeout;
	}
	
	/**
	 *
	 * Gets this task's debug flag.
	 *
	 * @return the boolean value of this task's debug flag.
	 *
	 */
	public boolean getDebug() {
		return this.debug;
	}
	
	/**
	 *
	 * Sets this task's debug flag.
	 *
	 * @param d the boolean value of this task's debug flag.
	 *
	 */
	public void setDebug(boolean d) {
		this.debug = d;
	}
	
	/**
	 *
	 * Sets this task's debug stream.
	 *
	 * @param debugStream is the debug print stream of this task.
	 *
	 */
	public void setDebugStream(PrintStream debugStream) {

		Parameters.assertNotNull(debugStream);
		
		this.debugStream = debugStream;
	}
	
	/**
 	 *
	 * Gets this task's debug stream.
	 *
	 * @return the print stream of this task.
	 *
	 */
	public PrintStream getDebugStream() {
		return debugStream;
	}
	
	/**
	 *
	 * Gets this task's status.
	 *
	 * @return the integer value of this task's status.
	 *
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 *
	 * Gets this task's status as a string.
	 *
	 * @param s is the integer status of this task.
	 *
	 * @return the status string of this task.
	 *
	 */
	public String getStatusString(int s) {
		return ((0 <= s) && (s < statusNames.length)) ? statusNames[s] : messages[0];
	}
	
	/**
	 *
	 * Checks whether this task's status is set to PENDING.
	 *
	 * @return true, only if this task's status is set to PENDING.
	 *
	 */
	public boolean isPending() {
		return status == PENDING;
	}
	
	/**
	 *
	 * Checks whether this task's status is set to ACTIVE.
	 *
	 * @return true, only if this task's status is set to ACTIVE.
	 *
	 */
	public boolean isActive() {
		return status == ACTIVE;
	}
	
	/**
	 *
	 * Checks whether this task's status is set to RUNNING.
	 *
	 * @return true, only if this task's status is set to RUNNING.
	 *
	 */
	public boolean isRunning() {
		return status == RUNNING;
	}
	
	/**
	 *
	 * Checks whether this task's status is set to COMPLETE.
	 *
	 * @return true, only if this task's status is set to COMPLETE.
	 *
	 */
	public boolean isComplete() {
		return status == COMPLETE;
	}
	
	/**
	 *
	 * Gets the end prompt buffer of the task.
	 *
	 * @return the string end prompt buffer of the task.
	 *
	 */
	public String getResponse() {
		return endBuffer.toString();
	}
	
	/**
	 *
	 * Checks whether this task timed out.
	 *
	 * @return true, only if this task timed out.
	 *
	 */
	public boolean isTimedOut() {
		return timedOut;
	}
	
	/**
	 *
	 * Gets any error that this task incurred.
	 *
	 * @return the exception of this task, or null.
	 *
	 */
	public Exception getError() {
		return error;
	}
	
	/**
	 *
	 * Activates SSH task.
	 *
	 * @param l the listener object to activate.
	 * @param os the output stream object of the task.
	 * @param startPromptBuffer the string start prompt buffer.
	 * @param newTerminator the string new terminator of the task.
	 *
	 */
	public synchronized void activate(Listener l, OutputStream os, String startPromptBuffer, String newTerminator) {

		Parameters.assertNotNull(l);
		
		listener = l;
		
		Parameters.assertNotNull(os);
		
		this.os = os;
		
		if (newTerminator != null) {
			terminator = newTerminator;
		}
		
		startBuffer = new StringBuilder(startPromptBuffer);
		endBuffer = new StringBuilder();
		startPattern = (startPromptRegex && (startPrompt != null)) ? Pattern.compile(startPrompt) : null;

		endPattern = (endPromptRegex && (endPrompt != null)) ? Pattern.compile(endPrompt) : null;
		timedOut = false;
		error = null;

		setStatus(ACTIVE);
		deadline = TimeUtil.fromNow(startPromptTimeout);
		
		startTimer();

		if (matchesStartPrompt()) {
			
			logDebug((startPrompt != null) ? String.format(messages[2], startPrompt, startBuffer) : "");
			sendCommand();
		}
	}
	
	/**
	 *
	 * Lets this task process data characters as soon as they arrive,
	 * as long as this task is active or running.
	 *
	 * @param ch the char data to process.
	 *
	 */
	public synchronized void onData(char ch) {

		if (isActive()) {
			
			appendStartChar(ch);
			
		} else if (isRunning()) {
			
			appendEndChar(ch);
		}
	}
	
	/**
	 *
	 * Lets the task process an end of file (EOF) occurrence.
	 * The task completes and the listener is notified of the error.
	 *
	 */
	public synchronized void onEof() {

		error = new EOFException();
		
		setStatus(COMPLETE);
		cancelTimer();
		
		listener.onTaskError(this, new Exception(messages[12]));
	}
	
	/**
	 *
	 * Cancels this task.
	 *
	 */
	public void cancel() {

		synchronized (this) {
			
			if (this.isComplete()) { return; }
			
			logDebug(String.format(messages[13], (command != null) ? command : messages[7]));
		
			setStatus(COMPLETE);
			cancelTimer();
		}
		
		if (listener != null) {
			listener.onTaskCancelled(this);
		}
	}
	
	private void checkTimeout() {

		if (isComplete()) {
			
			synchronized (this) { cancelTimer(); }

			return;
		}
		
		if (TimeUtil.isAtOrBeforeNow(deadline)) {
			
			synchronized (this) {
				
				// The end prompt may have completed the task since the check above.
				if (isComplete()) { return; }

				timedOut = true;

				setStatus(COMPLETE);
				cancelTimer();
			}
			
			listener.onTaskTimeout(this);
		}
	}
	
	private void sendCommand() {
		
		if (command == null) {
			
			complete();
			
			return;
		}
		
		logDebug(String.format(messages[10], command));
		
		setStatus(RUNNING);
		
		String toSend = command + terminator;
		
		try {
			
			os.write((characterSet != null) ? toSend.getBytes(Charset.forName(characterSet)) : toSend.getBytes(StandardCharsets.UTF_8));
			os.flush();
			
			deadline = TimeUtil.fromNow(endPromptTimeout);
			
		} catch (Exception io) {
			
			setStatus(COMPLETE);
			cancelTimer();
			
			listener.onTaskError(this, io);
		}
	}
	
	private void appendStartChar(char ch) {

		startBuffer.append(ch);
		
		if (matchesStartPrompt()) {
			
			logDebug(String.format(messages[11], startPrompt, startBuffer));
			
			sendCommand();
		}
	}
	
	private void appendEndChar(char ch) {

		endBuffer.append(ch);
		
		if (matchesEndPrompt()) {
			
			logDebug(String.format(messages[3], endPrompt, endBuffer));
			
			complete();
		}
	}
	
	private boolean matchesStartPrompt() {

		if (startPrompt == null) { return true; }
		
		if (startPattern != null) {
			
			String checkStr = startBuffer.substring(startBuffer.length() > regexMatchLength ? startBuffer.length() - regexMatchLength : 0);

			return ((checkStr.length() <= 0) ? false : startPattern.matcher(checkStr).find());
		}
		
		String checkString = startBuffer.substring((startBuffer.length() > startPrompt.length()) ? (startBuffer.length() - startPrompt.length()) : 0);
		
		return (checkString.length() <= 0) ? false : (checkString.equals(startPrompt));
	}
	
	private boolean matchesEndPrompt() {

		if (endPattern != null) {
			
			String checkStr = endBuffer.substring(endBuffer.length() > regexMatchLength ? endBuffer.length() - regexMatchLength : 0);
			
			return ((checkStr.length() <= 0) ? false : endPattern.matcher(checkStr).find());
		}
		
		String checkString = endBuffer.substring((endBuffer.length() > endPrompt.length()) ? (endBuffer.length() - endPrompt.length()) : 0);
		
		return (checkString.length() <= 0) ? false : (checkString.equals(endPrompt));
	}
	
	private void complete() {

		setStatus(COMPLETE);
		cancelTimer();
		
		listener.onTaskCompleted(this);
	}
	
	private void setStatus(int s) {

		status = s;
		
		logDebug(String.format(messages[6], (command != null) ? command : messages[15], statusNames[status]));
	}
	
	private void startTimer() {

		cancelTimer();
		
		timer = new Timer(String.format(messages[4], name), true);
		
		timer.schedule(new TimerTask() {
			public void run() {

				checkTimeout();
			}
		}, timerPeriod, timerPeriod);
	}
	
	private void cancelTimer() {

		if (timer != null) {
			
			timer.cancel();
			timer = null;
		}
	}
	
	private void logDebug(String msg) {

		if (debug && !msg.isEmpty()) {
			debugStream.println(String.format(messages[14], name, msg));
		}
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

		ois.defaultReadObject();
		
		debugStream = defaultDebugStream;
	}
	
	private static final String[] statusNames;

	public interface Listener {

		public void onTaskCompleted(SshTask task);
		
		public void onTaskCancelled(SshTask task);
		
		public void onTaskError(SshTask task, Exception ex);
		
		public void onTaskTimeout(SshTask task);
	}
	
	private static final String[] messages;

	// Decodes the string table: each encoded part is a series of chunks,
	// every chunk followed by the length of the next one.
	static {

		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0007';
		int key = 102;
		boolean lastPart = false;
		int offset = -1;

		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 58;
						break;
					case 4:
						mask = 65;
						break;
					case 5:
						mask = 27;
						break;
					default:
						mask = 8;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}

			if (lastPart) {
				break;
			}

			data = "";
			dataLength = data.length();
			chunkLength = '\f';
			key = 46;
			lastPart = true;
			offset = -1;
		}

		messages = decoded;

		statusNames = new String[] {
			messages[9],
			messages[1],
			messages[8],
			messages[5]
		};
	}
}
