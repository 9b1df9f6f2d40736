package com.elrorio.inet.ssh;

import com.elrorio.util.Parameters;
import com.elrorio.util.Timing;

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
 * Provides the ability to execute commands in an ssh session and wait for
 * specific response strings to be returned from the host.
 */

public class SshTask implements Serializable {

	// task statuses

	public static final int PENDING = 0;

	public static final int ACTIVE = 1;

	public static final int RUNNING = 2;

	public static final int COMPLETE = 3;

	// status strings

	private static final String[] statusNames;

	/**
	 * Specifies a listener that will receive SSH task events such as task completed,
	 * task timeout, etc.
	 * 
	 * @see SshTask
	 */

	public interface Listener {

		public void onTaskCompleted(SshTask task);

		public void onTaskCancelled(SshTask task);

		public void onTaskTimeout(SshTask task);

		public void onTaskError(SshTask task, Exception exception);
	}

	/** Generated serial version UID */
	private static final long serialVersionUID = 1141550602041941125L;

	/**
	 * Specifies the terminator to use with commands. This string will be sent
	 * immediately following the command in order to execute it. This defaults to
	 * a line feed.
	 */
	private static final String defaultTerminator = "\n";

	/**
	 * Specifies the default timeout period in milliseconds. Defaults to 2 minutes.
	 */
	private static final long defaultTimeout = 120000;

	/**
	 * Specifies the default matching length to use for a regex start or end prompt.
	 * This is used to limit the length of the received character string to use for
	 * a pattern match. This defaults to 20 characters.
	 */
	private static final int defaultRegexMatchLength = 20;

	/**
	 * Specifies the default debug stream where debug logging will be written to.
	 * Defaults to System.out.
	 */
	private static final PrintStream defaultDebugStream = System.out;

	/**
	 * Specifies how often to check that a task has timed out. Defaults to once every
	 * half second.
	 */
	private static final int timerPeriod = 500;

	/* task configuration properties */
	/** The name of this task. */
	private String taskName;

	/** The prompt that will be used to issue the task's command. */
	private String startPrompt;

	/** Specifies if the starting prompt property is a regular expression. */
	private boolean startPromptRegex;

	/** The command to execute for the task. */
	private String command;

	/** The prompt to look for when the task is being executed. */
	private String endPrompt;

	/** Specifies if the ending prompt property is a regular expression. */
	private boolean endPromptRegex;

	/**
	 * Specifies how many previous characters should be used when searching for a
	 * regex match for a prompt. Using a smaller value will speed up regex
	 * checks when executing the task.
	 */
	private int regexMatchLength;

	/**
	 * The terminator to use with the task command. This string will be
	 * automatically sent after the command in order to execute it.
	 */
	private String terminator;

	/**
	 * Specifies the character set to use when encoding the command string prior to
	 * writing the command to the server. If a null character set is specified,
	 * UTF-8 will be used. Defaults to null.
	 */
	private String characterSet;

	/**
	 * Specifies the timeout to use for waiting for the starting prompt of the task
	 * (that tells script it's ok to issue the commands).
	 */
	private long startPromptTimeout;

	/**
	 * Specifies the timeout to use for waiting for the end prompt.
	 */
	private long endPromptTimeout;

	/**
	 * If debugging is turned on, logging messages will be written to the associated
	 * debug stream.
	 */
	private boolean debug;

	/**
	 * Output stream where debug logging is written to. Defaults to System.out.
	 */
	private transient PrintStream debugStream;

	/* member variables */
	/** Event listener for completed, timeout and error conditions. */
	private transient Listener listener;

	/** The stream used for sending the task command. */
	private transient OutputStream outputStream;

	/** The starting prompt text that is used for matching the start prompt. */
	private StringBuilder startBuffer;

	/** The response buffer from the host. */
	private StringBuilder responseBuffer;

	/** Starting prompt regex pattern. */
	private Pattern startPattern;

	/** Ending prompt regex pattern. */
	private Pattern endPattern;

	/** Represents the current status of the executing task. */
	private volatile int status;

	/**
	 * If an exception occurs when executing this task, the exception will be
	 * provided here.
	 */
	private volatile Exception error;

	/** Specifies if the task timed out. */
	private volatile boolean timedOut;

	/** The timed deadline before the task times-out. */
	private transient long deadline;

	/** Used to monitor for task timeouts. */
	private transient Timer timer;

	private static final String[] messages;

	// decodes the message strings
	static {
		String[] decoded = new String[16];
		int count = 0;
		String[] encoded = { "", "" };
		int[] keys = { 62, 40 };
		int[] mask = { 14, 114, 45, 124, 122, 65, 2 };
		for (int pass = 0; pass < encoded.length; pass++) {
			String data = encoded[pass];
			int length = data.length();
			int segmentLength = '2';
			int index = -1;
			while (true) {
				index++;
				char[] chars = data.substring(index, index + segmentLength).toCharArray();
				int pos = 0;
				do {
					chars[pos] = (char) (chars[pos] ^ (keys[pass] ^ mask[pos % 7]));
					pos++;
				} while (pos < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((index += segmentLength) >= length)
					break;
				segmentLength = data.charAt(index);
			}
		}
		messages = decoded;
		statusNames = new String[] { messages[15], messages[12], messages[8], messages[1] };
	}

	/**
	 * Constructor for SshTask. Creates a new SSH task with the specified task name
	 * and the specified prompt and commands to perform.
	 * 
	 * @param taskName         The non-null task name.
	 * @param startPrompt      The prompt that is returned by the host that signals
	 *                         that SSH is waiting for this task's command.
	 * @param startPromptRegex Specifies if the start prompt text is a regular
	 *                         expression.
	 * @param command          The command to execute.
	 * @param endPrompt        The non-null prompt that is returned by the host when
	 *                         the command is executed and indicates the task is
	 *                         complete
	 * @param endPromptRegex   Specifies if the end prompt text is a regular
	 *                         expression.
	 * @param regexMatchLength The regex string buffer length to use when searching
	 *                         for a match.
	 * @param terminator       The non-null terminator to use for the commands.
	 * @param characterSet     The name of the character set to use for encodings.
	 * @param startTimeout     The timeout for waiting for the task start prompt -
	 *                         once the start prompt is received, the command is
	 *                         sent the host.
	 * @param endTimeout       The timeout for waiting for the task end prompt - once
	 *                         the end prompt is received, the task is deemed
	 *                         complete.
	 */
	public SshTask(String taskName, String startPrompt, boolean startPromptRegex,
			String command, String endPrompt, boolean endPromptRegex,
			int regexMatchLength, String terminator,
			String characterSet, long startTimeout, long endTimeout) {
		Parameters.assertNotNull(taskName);
		this.taskName = taskName;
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
		this.startPromptTimeout = startTimeout;
		this.endPromptTimeout = endTimeout;
		this.debugStream = defaultDebugStream;
		this.status = PENDING;
		this.startBuffer = new StringBuilder();
		this.responseBuffer = new StringBuilder();
	}

	/**
	 * Constructor for SshTask. Creates a new SSH task with the specified task name
	 * and the specified prompt and commands to perform. This constructor uses
	 * default values for the timeout and terminator values.
	 * 
	 * @param taskName         The non-null task name.
	 * @param startPrompt      The prompt that is returned by the host that signals
	 *                         that SSH is waiting for this task's command.
	 * @param startPromptRegex Specifies if the start prompt text is a regular
	 *                         expression.
	 * @param command          The command to execute.
	 * @param endPrompt        The non-null prompt that is returned by the host when
	 *                         the command is executed.
	 * @param endPromptRegex   Specifies if the end prompt text is a regular
	 *                         expression.
	 */
	public SshTask(String taskName, String startPrompt, boolean startPromptRegex,
					String command, String endPrompt, boolean endPromptRegex) {
		this(taskName, startPrompt, startPromptRegex, command, endPrompt,
			 endPromptRegex, defaultRegexMatchLength, defaultTerminator,
			 null, defaultTimeout, defaultTimeout);
	}

	/**
	 * Constructor for SshTask. Creates a new SSH task with the specified task name
	 * and the specified prompt and commands to perform. This constructor uses
	 * default values for the timeout and terminator values.
	 * 
	 * @param taskName    The non-null task name.
	 * @param startPrompt The prompt that is returned by the host that signals that
	 *                    SSH is waiting for this task's command.
	 * @param command     The command to execute.
	 * @param endPrompt   The non-null prompt that is returned by the host when the
	 *                    command is executed.
	 */
	public SshTask(String taskName, String startPrompt, String command, String endPrompt) {
		this(taskName, startPrompt, false, command, endPrompt, false);
	}

	/**
	 * Constructor for SshTask. Creates a new SSH task with the specified prompt and
	 * commands to perform. A random UUID string will be used as the task name for
	 * this constructor.
	 * 
	 * @param startPrompt The prompt that is returned by the host that signals that
	 *                    SSH is waiting for this task's command.
	 * @param command     The command to execute.
	 * @param endPrompt   The prompt that is returned by the host when the command
	 *                    is executed.
	 */
	public SshTask(String startPrompt, String command, String endPrompt) {
		this(UUID.randomUUID().toString(), startPrompt, command, endPrompt);
	}

	/**
	 * Returns the name assigned to this task.
	 * 
	 * @return Task name.
	 */
	public String getName() {
		return taskName;
	}

	/**
	 * Returns the start prompt text that is returned by the host when SSH is
	 * waiting for this task's command.
	 * 
	 * @return The start prompt.
	 */
	public String getStartPrompt() {
		return startPrompt;
	}

	/**
	 * Returns if the start prompt text is a regular expression.
	 * 
	 * @return True if regex pattern, false if simple text match.
	 */
	public boolean isStartPromptRegex() {
		return startPromptRegex;
	}

	/**
	 * Specifies if the start prompt text is a regular expression.
	 * 
	 * @param startPromptRegex True if regex pattern, false for text match.
	 */
	public void setStartPromptRegex(boolean startPromptRegex) {
		this.startPromptRegex = startPromptRegex;
	}

	/**
	 * Returns the command text being executed for this task.
	 * 
	 * @return Command text.
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * Returns the end prompt text that is returned by the host to signify that this
	 * task is complete.
	 * 
	 * @return The end prompt.
	 */
	public String getEndPrompt() {
		return endPrompt;
	}

	/**
	 * Returns if the end prompt text is a regular expression.
	 * 
	 * @return True if regex pattern, false if simple text match.
	 */
	public boolean isEndPromptRegex() {
		return endPromptRegex;
	}

	/**
	 * Specifies if the end prompt text is a regular expression.
	 * 
	 * @param endPromptRegex True if regex pattern, false for simple text match.
	 */
	public void setEndPromptRegex(boolean endPromptRegex) {
		this.endPromptRegex = endPromptRegex;
	}

	/**
	 * Returns the length of the previous characters received from a task to use for
	 * matching a regular expression pattern. Limiting the match buffer to this
	 * specific length can reduce the time that it takes to search the previous data
	 * since the pattern will only be matched against this specific length rather
	 * than the entire received data.
	 * 
	 * @return The match buffer length.
	 */
	public int getRegexMatchLength() {
		return regexMatchLength;
	}

	/**
	 * Specifies the length of the previous characters received from a task to use
	 * for matching a regular expression pattern. Limiting the match buffer to this
	 * specific length can reduce the time that it takes to search the previous data
	 * since the pattern will only be matched against this specific length rather
	 * than the entire received data.
	 * 
	 * @param regexMatchLength The match buffer length.
	 */
	public void setRegexMatchLength(int regexMatchLength) {
		this.regexMatchLength = regexMatchLength;
	}

	/**
	 * Returns the terminator text to use with the task command. This string will
	 * be automatically sent after the command in order to execute it.
	 * 
	 * @return Command terminator.
	 */
	public String getTerminator() {
		return terminator;
	}

	/**
	 * Specifies the terminator text to use with the task command. This string will
	 * be automatically sent after the command in order to execute it.
	 * 
	 * @param terminator The command terminator.
	 */
	public void setTerminator(String terminator) {
		Parameters.assertNotNull(terminator);
		this.terminator = terminator;
	}

	/**
	 * Specifies the character set if the command data needs to be sent using a
	 * particular encoding.
	 * 
	 * @param characterSet The name of the character set or null for UTF-8.
	 */
	public void setCharacterSet(String characterSet) {
		this.characterSet = characterSet;
	}

	/**
	 * Returns the character set name that will be used when sending the command
	 * string to the host.
	 * 
	 * @return The character set name.
	 */
	public String getCharacterSet() {
		return characterSet;
	}

	/**
	 * Returns the timeout that is used when waiting for the start prompt.
	 * 
	 * @return Timeout in milliseconds.
	 */
	public long getStartPromptTimeout() {
		return startPromptTimeout;
	}

	/**
	 * Specifies the timeout that is used when waiting for the start prompt of the
	 * task. Once the start prompt is received, the task command is sent to the
	 * host.
	 * 
	 * @param startTimeout Timeout in milliseconds.
	 */
	public void setStartPromptTimeout(long startTimeout) {
		this.startPromptTimeout = startTimeout;
	}

	/**
	 * Returns the timeout that is used for when waiting for the end prompt from the
	 * host. Once the prompt is received, the task is deemed to be complete.
	 * 
	 * @return Timeout in milliseconds.
	 */
	public long getEndPromptTimeout() {
		return endPromptTimeout;
	}

	/**
	 * Specifies the timeout used when waiting for the task's completed response.
	 * 
	 * @param timeout Timeout in milliseconds.
	 */
	public void setEndPromptTimeout(long timeout) {
		this.endPromptTimeout = timeout;
	}

	/**
	 * Returns the debugging flag status. When debugging is turned on logging
	 * messages will be written to the assigned debug print stream.
	 * 
	 * @return True if turned on, false if off.
	 * @see #setDebugStream
	 */
	public boolean getDebug() {
		return debug;
	}

	/**
	 * Specifies is debugging is enabled. When debugging is turned on logging
	 * messages will be written to the assigned debug print stream.
	 * 
	 * @param debug True to turn on debug logging or false to turn it off.
	 * @see #setDebugStream
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Specifies the debug print stream to use for logging messages. This defaults
	 * to System.out.
	 * 
	 * @param debugStream The non-null debug logging output stream.
	 */
	public void setDebugStream(PrintStream debugStream) {
		Parameters.assertNotNull(debugStream);
		this.debugStream = debugStream;
	}

	/**
	 * Returns the debug print stream that is used for logging message.
	 * 
	 * @return The debug print stream.
	 */
	public PrintStream getDebugStream() {
		return debugStream;
	}

	/**
	 * Returns the current task status.
	 * 
	 * @return Task status. One of the following values: SshTask.PENDING,
	 *         SshTask.ACTIVE, SshTask.RUNNING or SshTask.COMPLETE.
	 * @see #getStatusString
	 * @see SshTask#PENDING
	 * @see SshTask#ACTIVE
	 * @see SshTask#RUNNING
	 * @see SshTask#COMPLETE
	 * @see SshTask#isPending
	 * @see SshTask#isActive
	 * @see SshTask#isRunning
	 * @see SshTask#isComplete
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Returns the task status string for the specified status.
	 * 
	 * @param status The task status. One of the following values:
	 *               SshTask.PENDING , SshTask.ACTIVE, SshTask.RUNNING or
	 *               SshTask.COMPLETE.
	 * @return Task status string or unknown if the status value is not valid.
	 */
	public String getStatusString(int status) {
		return (0 <= status && status < statusNames.length) ? statusNames[status]
				: messages[2];
	}

	/**
	 * Returns a flag indicating if this task is pending and has not yet been
	 * started.
	 * 
	 * @return True if pending, false if active, running or complete.
	 */
	public boolean isPending() {
		return (status == PENDING);
	}

	/**
	 * Returns a flag indicating if this task is active and is waiting for the valid
	 * start prompt so that the command can be sent to the host.
	 * 
	 * @return True if active, false if pending, running or complete.
	 */
	public boolean isActive() {
		return (status == ACTIVE);
	}

	/**
	 * Returns a flag indicating if this task is running and is waiting for the end
	 * prompt from the host.
	 * 
	 * @return True if running, false if active, pending or complete.
	 */
	public boolean isRunning() {
		return (status == RUNNING);
	}

	/**
	 * Returns a flag indicating if this task is complete.
	 * 
	 * @return True if complete, false if active, running or pending.
	 */
	public boolean isComplete() {
		return (status == COMPLETE);
	}

	/**
	 * Returns the host response data for the task command.
	 * 
	 * @return The task response text.
	 */
	public String getResponse() {
		return responseBuffer.toString();
	}

	/**
	 * Returns a flag indicating if the task timed out.
	 * 
	 * @return True if timeout occurred, false otherwise.
	 */
	public boolean isTimedOut() {
		return this.timedOut;
	}

	/**
	 * If an exception occurred during the execution of this task, the exception
	 * will be returned.
	 * 
	 * @return The exception that occurred or null for none.
	 */
	public Exception getError() {
		return this.error;
	}

	/**
	 * Activates the task and prepares it for receiving characters from the host for
	 * matching the task prompt.
	 * 
	 * @param listener     The non-null listener.
	 * @param outputStream The non-null output stream to send the task command to.
	 * @param startText    The starting text buffer to use to reset the start text
	 *                     buffer.
	 * @param terminator   The optional terminator text to use with the task
	 *                     commands. If null, the current terminator property will be
	 *                     used.
	 */
	public synchronized void activate(Listener listener, OutputStream outputStream,
			String startText, String terminator) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
		Parameters.assertNotNull(outputStream);
		this.outputStream = outputStream;
		if (terminator != null)
			this.terminator = terminator;
		this.startBuffer = new StringBuilder(startText);
		this.responseBuffer = new StringBuilder();
		this.startPattern = (startPromptRegex && (startPrompt != null)) ? Pattern
				.compile(startPrompt) : null;
		this.endPattern = (endPromptRegex && (endPrompt != null)) ? Pattern
				.compile(endPrompt) : null;
		this.timedOut = false;
		this.error = null;
		updateStatus(ACTIVE);
		this.deadline = Timing.deadlineAfter(startPromptTimeout);
		startTimer();
		// issue the task if the start prompt has already been received
		if (startPromptMatched()) {
			// log message
			String msg = (startPrompt != null) ? String.format(messages[14], startPrompt,
					startBuffer) : "";
			debugLog(msg);
			// now send command
			sendCommand();
		}
	}

	/**
	 * Handles characters received from the host. This is the main control function
	 * for the task that is used for watching for both the start prompt and the end
	 * prompt.
	 * 
	 * @param ch The next character from the host.
	 */
	public synchronized void onData(char ch) {
		// determine which prompt to attempt a match for
		if (isActive())
			appendStartChar(ch);
		else if (isRunning())
			appendEndChar(ch);
	}

	/**
	 * Called when the task receives an EOF or EOS from the host. This is treated
	 * as an error and the listener is notified of it.
	 */
	public synchronized void onEof() {
		this.error = new EOFException();
		updateStatus(COMPLETE);
		stopTimer();
		listener.onTaskError(this, new Exception(messages[11]));
	}

	/**
	 * Cancels the execution of the task command. If the task hasn't completed, the
	 * task is marked as complete and a cancelled event is triggered to the assigned
	 * listener.
	 */
	public void cancel() {
		synchronized (this) {
			if (isComplete())
				return;
			// log
			String cmd = (command != null) ? command : messages[13];
			String msg = String.format(messages[6], cmd);
			debugLog(msg);
			updateStatus(COMPLETE);
			stopTimer();
		}
		// trigger listener event
		if (listener != null)
			listener.onTaskCancelled(this);
	}

	/**
	 * Callback timer function that is used to check if the task has timed out.
	 */
	private void checkTimeout() {
		if (isComplete()) {
			synchronized (this) {
				stopTimer();
			}
			return;
		}
		if (Timing.isExpired(deadline)) {
			synchronized (this) {
				this.timedOut = true;
				updateStatus(COMPLETE);
				stopTimer();
			}
			// trigger timeout event
			listener.onTaskTimeout(this);
		}
	}

	/**
	 * Sends the task's command to the host and waits for the end prompt text to be
	 * returned.
	 */
	private void sendCommand() {
		if (command == null) {
			complete();
			return;
		}
		// log message
		String msg = String.format(messages[3], command);
		debugLog(msg);
		// update status
		updateStatus(RUNNING);
		// send the task command + terminator string
		String string = command + terminator;
		try {
			byte[] bytes = (characterSet != null) ? string.getBytes(Charset
					.forName(characterSet)) : string.getBytes(StandardCharsets.UTF_8);
			outputStream.write(bytes);
			outputStream.flush();
			// set deadline for max time to wait for response
			this.deadline = Timing.deadlineAfter(endPromptTimeout);
		} catch (Exception e) {
			updateStatus(COMPLETE);
			stopTimer();
			listener.onTaskError(this, e);
		}
	}

	/**
	 * Appends a character that has been received from the host and is used for
	 * matching the start prompt.
	 * 
	 * @param ch The character data received from the host while the SshTask was
	 *           active.
	 */
	private void appendStartChar(char ch) {
		startBuffer.append(ch);
		if (startPromptMatched()) {
			// log message
			String msg = String.format(messages[0], startPrompt, startBuffer);
			debugLog(msg);
			// now send command
			sendCommand();
		}
	}

	/**
	 * Appends a character that has been received from the host and is used for
	 * matching the end prompt.
	 * 
	 * @param ch The character data received from the host while the SshTask was
	 *           running.
	 */
	private void appendEndChar(char ch) {
		responseBuffer.append(ch);
		if (endPromptMatched()) {
			// log message
			String msg = String.format(messages[9], endPrompt, responseBuffer);
			debugLog(msg);
			// update status and call listener
			complete();
		}
	}

	/**
	 * Returns a flag indicating is the start prompt string was matched by checking
	 * the end of the start buffer for the prompt text.
	 * 
	 * @return True if prompt text was matched, false otherwise.
	 */
	private boolean startPromptMatched() {
		if (startPrompt == null)
			return true;
		if (startPattern != null) {
			String text = startBuffer
					.substring((startBuffer.length() > regexMatchLength) ? startBuffer
							.length() - regexMatchLength : 0);
			return (text.length() > 0) && startPattern.matcher(text).find();
		} else {
			String text = startBuffer
					.substring((startBuffer.length() > startPrompt.length()) ? startBuffer
							.length() - startPrompt.length() : 0);
			return (text.length() > 0) && text.equals(startPrompt);
		}
	}

	/**
	 * Returns a flag indicating is the end prompt string was matched by checking
	 * the end of the response buffer for the prompt text.
	 * 
	 * @return True if prompt text was matched, false otherwise.
	 */
	private boolean endPromptMatched() {
		if (endPattern != null) {
			String text = responseBuffer
					.substring((responseBuffer.length() > regexMatchLength) ? responseBuffer
							.length() - regexMatchLength : 0);
			return (text.length() > 0) && endPattern.matcher(text).find();
		} else {
			String text = responseBuffer
					.substring((responseBuffer.length() > endPrompt.length()) ? responseBuffer
							.length() - endPrompt.length() : 0);
			return (text.length() > 0) && text.equals(endPrompt);
		}
	}

	/**
	 * Marks the task as complete and notifies the listener that this task has been
	 * completed.
	 */
	private void complete() {
		updateStatus(COMPLETE);
		stopTimer();
		listener.onTaskCompleted(this);
	}

	/**
	 * Updates the current status and prints logging message.
	 * 
	 * @param status The new status. One of the following: SshTask.PENDING,
	 *               SshTask.ACTIVE, SshTask.RUNNING or SshTask.COMPLETE.
	 */
	private void updateStatus(int status) {
		this.status = status;
		String cmd = (command != null) ? command : messages[4];
		String msg = String.format(messages[7], cmd, statusNames[this.status]);
		debugLog(msg);
	}

	/**
	 * Starts the timer for monitoring for a task timeout.
	 */
	private void startTimer() {
		stopTimer();
		// start timer for monitoring timeout
		timer = new Timer(String.format(messages[5], taskName), true);
		timer.schedule(new TimerTask() {
			public void run() {
				checkTimeout();
			}
		}, timerPeriod, timerPeriod);
	}

	/**
	 * Stops the timeout timer for this task.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Logs a message to the debug stream is debugging is turned on.
	 * 
	 * @param msg The message to log (it will automatically be prefixed with the
	 *            task name so it is not necessary to provide it).
	 */
	private void debugLog(String msg) {
		if (debug && !msg.isEmpty())
			debugStream.println(String.format(messages[10], taskName, msg));
	}

	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		stream.defaultReadObject();
		// initialize and link transient properties
		debugStream = defaultDebugStream;
	}
}
