package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.util.SshParameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This class is the primary interface for performing the majority of the SSH
 * functionality. Typically one should create an instance of this object for
 * each session (connection) that is established, setting appropriate SSH parameters
 * in the constructor or explicitly through the corresponding methods.  The
 * {@link SshSession#connect} method should be called to establish the connection
 * with the SSH host. Once this is completed, commands such as "ls /etc" may be
 * issued via the {@link SshSession#send} method and the response will be returned.
 * The send method also allows you to pass in an end prompt to expect a particular
 * response back from the SSH server. Once the connection is complete the {@link
 * SshSession#disconnect} method should be called to shutdown the connection.
 *
 */

public class SshSession
{
	/**
	 * The value of the current shell prompt pattern on the remote system.
	 */
	private String shellPrompt = "$";
	/**
	 * The value of the current command terminator on the remote system.
	 */
	private String commandTerminator = "\n";
	/* The main Ssh object. */
	private Ssh ssh;
	/* The current SshScript object to use. */
	private SshScript script;
	/* The current SshParams object to use. */
	private SshParameters sshParams;
	/* Whether or not shell prompt should be regex. */
	private boolean shellPromptRegex = false;
	/* Polling interval for ending prompt. */
	private int pollingInterval = 100;
	/**
	 * Length of SSH response data to use for regex comparison.
	 */
	private int regexMatchLength = 20;

	/**
	 * Character set to use when writing to OutputStream. Default is null
	 * which will use encoding system default.
	 */
	private String characterSet = null;
	/* Whether or not the session should be interrupted. */
	private volatile boolean interrupted = false;

	/**
	 * Constructs an instance of a SshSession connection object.
	 *
	 * @param params The SshParams object containing the properties for the SSH
	 *               connection.
	 */
	public SshSession(SshParameters params) throws SshException
	{
		// Only the copy is kept in this session; the Ssh object is built from the caller's
		// instance.
		sshParams = new SshParameters(params);
		ssh = new Ssh(params);
		// The script is bound to this Ssh object, so its tasks write to this connection's output
		// stream and register as its listeners.
		script = new SshScript(ssh);
	}

	/**
	 * Constructs an instance of a SshSession connection object with the given parameters.
	 *
	 * @param host     is the host to connect to
	 * @param port     is the port to connect to
	 * @param user     is the user to be logged into the server
	 * @param password is the password
	 * @see SshSession#connect() connect()
	 */
	public SshSession(String host, int port, String user, String password) throws SshException
	{
		this(new SshParameters(host, port, user, password));
	}

	/**
	 * Constructs an instance of a SshSession connection object with the given parameters
	 * using port 22.
	 *
	 * @param host     is the host to connect to
	 * @param user     is the user to be logged into the server
	 * @param password is the password
	 * @see SshSession#connect() connect()
	 */
	public SshSession(String host, String user, String password) throws SshException
	{
		this(host, 22, user, password);
	}

	/**
	 * Opens an SSH connection with the given parameters
	 *
	 * @param timeout for connection
	 */
	public synchronized void connect(int timeout) throws SshException
	{
		// This task has no command. With no previous task and a null command, execute() marks it
		// COMPLETE, and the shell prompt serves as both its start and end prompt.
		SshTask connectTask = new SshTask("Initial Shell Prompt",
			shellPrompt,
			null,
			shellPrompt);
		connectTask.setTerminator(commandTerminator);
		connectTask.setStartPromptRegex(shellPromptRegex);
		connectTask.setEndPromptRegex(shellPromptRegex);
		connectTask.setRegexMatchLength(regexMatchLength);
		connectTask.setCharacterSet(characterSet);
		// A timeout of zero or less keeps the task defaults of 120000 ms.
		if (timeout > 0)
		{
			connectTask.setStartPromptTimeout(timeout);
			connectTask.setEndPromptTimeout(timeout);
		}
		connectTask.setDebug(ssh.getDebug());
		connectTask.setDebugStream(ssh.getDebugStream());
		script.addTask(connectTask);
		// The task is added to the script first because setStatus reports the start event through
		// the task's script. RUNNING makes incoming data be checked against the end prompt and
		// starts the timeout monitor.
		connectTask.setStatus(SshTask.RUNNING);
		if (timeout > 0)
		{
			// If no positive timeout is given, the Ssh object keeps its own timeout.
			ssh.setTimeout(timeout);
		}
		ssh.connect();
		// The wait is on the script's tail, which is the connect task unless other tasks were
		// already queued.
		SshTask task = script.tail;
		if (task != null)
		{
			//pause until prompt has been received
			for (; ;)
			{
				// A timeout also ends this loop, because the monitor cancels the task and cancel
				// sets COMPLETE.
				if (task == null || task.isComplete() || interrupted)
				{
					break;
				}
				try
				{
					// This loop always polls every 500 ms and ignores pollingInterval.
					Thread.sleep(500);
				}
				catch (Exception ignore)
				{
				}
			}
			// The flag is cleared so the next command is not cancelled at once. cancel also
			// completes every task chained after this one.
			if (interrupted)
			{
				if (task != null)
				{
					task.cancel();
				}
				interrupted = false;
			}
			// A timed-out task is also complete, so only this flag tells a timeout from a prompt
			// match.
			if (task != null && task.isTimedOut())
			{
				throw new SshTaskTimeoutException(task);
			}
		}
		// The script is cleared only on the normal path; a timeout throws before this line.
		script.clear();
	}

	/**
	 * Retrieves the SSH object connected to the session
	 */
	public synchronized Ssh getSsh()
	{
		return ssh;
	}

	/**
	 * Connects and logs into the host with parameters set from the constructor.
	 */
	public synchronized void connect() throws SshException
	{
		// -1 keeps both the task and Ssh default timeouts.
		connect(-1);
	}

	/**
	 * Gets if command line should be echoed to output stream.
	 *
	 * @return True if command line echoes, False if not.
	 */
	public synchronized boolean getEcho()
	{
		return ssh.getEcho();
	}

	/**
	 * Sets whether or not command line should be echoed to output stream.
	 */
	public synchronized void setEcho(boolean doEcho)
	{
		ssh.setEcho(doEcho);
	}

	/**
	 * Sends the command string to the SSH server and waits for the shell
	 * prompt, returning the results. The
	 * timeout will be used to limit the amount of time it will wait for the
	 * shell prompt before throwing an SshTaskTimeoutException.
	 *
	 * @param command is the command string to send, minus the terminating
	 *                token, which is automatically appended to the string.
	 * @param timeout is the number of milliseconds to wait before timing out.
	 * @return A string containing the response from the write.
	 */
	public synchronized String send(String command, long timeout) throws SshException
	{
		// There is no start prompt, so the reply is collected until the shell prompt, or its
		// regex, appears at the end of the output.
		SshTask task = new SshTask(null, command, shellPrompt);
		task.setTerminator(commandTerminator);
		task.setEndPromptRegex(shellPromptRegex);
		task.setRegexMatchLength(regexMatchLength);
		task.setCharacterSet(characterSet);
		if (timeout > 0)
		{
			// The timeout limits only the wait for the end prompt.
			task.setTimeout(timeout);
		}
		task.setDebug(ssh.getDebug());
		task.setDebugStream(ssh.getDebugStream());
		script.addTask(task);
		// This loop holds the session lock while it waits, so other synchronized calls block.
		// interrupt() takes no lock and can still end the wait.
		for (; ;)
		{
			if (task.isComplete() || interrupted)
			{
				break;
			}
			try
			{
				Thread.sleep(pollingInterval);
			}
			catch (InterruptedException ie)
			{
				interrupted = true;
				Thread.currentThread().interrupt();
			}
		}
		if (interrupted)
		{
			task.cancel();
			interrupted = false;
		}
		if (task.isTimedOut())
		{
			throw new SshTaskTimeoutException(task);
		}
		// After a cancel or timeout there is no completed text, and this returns whatever was
		// collected so far.
		String response = task.getResponse();
		script.clear();
		return response;
	}

	/**
	 * Convenience method that calls send(java.lang.String, long) ( send(command, -1)).
	 *
	 * @param command is the command string to send, minus the terminating
	 *                token, which is automatically appended to the string.
	 * @return A string containing the response from the write
	 */
	public synchronized String send(String command) throws SshException
	{
		// -1 leaves the task default of 120000 ms, not an unlimited wait.
		return send(command, -1);
	}

	/**
	 * Convenience method for sendWait( command, endPrompt)
	 */
	public synchronized String send(String command, String endPrompt) throws SshException
	{
		return sendWait(command, endPrompt);
	}

	/**
	 * Sends a command to the remote system and does not wait for a response.
	 * This can be used, for example, to send a return to an SCP command, where
	 * you may need to supply information before receiving a shell prompt.
	 */
	public synchronized void sendNoWait(String command) throws IOException
	{
		// This write bypasses the script, so no task tracks the reply. The command is encoded with
		// characterSet, or the platform default charset when none is set.
		OutputStream os = ssh.getOutputStream();
		os.write(characterSet == null ? (command + commandTerminator).getBytes()
			: (command + commandTerminator).getBytes(characterSet));
		os.flush();
	}

	/**
	 * Sends the command string to the server and waits for the specified end
	 * prompt to appear in the output stream.  Returns the server response
	 * once the end prompt is detected. The
	 * timeout will be used to limit the amount of time it will wait for the
	 * end prompt before throwing an SshTaskTimeoutException.
	 *
	 * @param command   is the command string to send, minus the terminating
	 *                  token, which is automatically appended to the string.
	 * @param endPrompt is the prompt string to wait for a a response.
	 * @param timeout   is the number of milliseconds to wait before timing out.
	 * @return A string containing the response from the server.
	 */
	public synchronized String sendWait(String command, String endPrompt, long timeout) throws SshException
	{
		return sendWait(command, endPrompt, false, timeout);
	}

	/**
	 * Sends the command string to the server and waits for the specified end
	 * prompt to appear in the output stream.  Returns the server response
	 * once the end prompt is detected. The
	 * timeout will be used to limit the amount of time it will wait for the
	 * end prompt before throwing an SshTaskTimeoutException.
	 *
	 * @param command   is the command string to send, minus the terminating
	 *                  token, which is automatically appended to the string.
	 * @param endPrompt is the prompt string to wait for a a response.
	 * @param regex     is a boolean specifying if endPrompt is regular expression
	 * @param timeout   is the number of milliseconds to wait before timing out.
	 * @return A string containing the response from the server.
	 */
	public synchronized String sendWait(String command, String endPrompt, boolean regex, long timeout) throws SshException
	{
		// The regex is compiled here, so an invalid endPrompt fails with SshException before
		// anything is sent.
		SshTask task = new SshTask(null, command, endPrompt);
		task.setTerminator(commandTerminator);
		task.setEndPromptRegex(regex);
		task.setRegexMatchLength(regexMatchLength);
		task.setCharacterSet(characterSet);
		if (timeout > 0)
		{
			task.setTimeout(timeout);
		}
		script.addTask(task);
		for (; ;)
		{
			// As in send, a timeout ends the loop through the monitor's cancel.
			if (task.isComplete() || interrupted)
			{
				break;
			}
			try
			{
				Thread.sleep(pollingInterval);
			}
			catch (InterruptedException ie)
			{
				interrupted = true;
				Thread.currentThread().interrupt();
			}
		}
		if (interrupted)
		{
			task.cancel();
			interrupted = false;
		}
		if (task.isTimedOut())
		{
			throw new SshTaskTimeoutException(task);
		}
		String response = task.getResponse();
		script.clear();
		return response;
	}

	/**
	 * Interrupts current command.
	 */
	public void interrupt()
	{
		// This method is not synchronized, so it can run while send, sendWait or connect hold the
		// lock in their wait loops. That loop reads the flag and clears it.
		interrupted = true;
		debug("Session has been interrupted via SshSession.interrupt");
	}

	/**
	 * Convenience method for sendWait(command, endPrompt, -1) ( no timeout )
	 */
	public synchronized String sendWait(String command, String endPrompt) throws SshException
	{
		// -1 leaves the task default of 120000 ms in place.
		return sendWait(command, endPrompt, false, -1);
	}

	/**
	 * Convenience method for sendWait(command, endPrompt, regex, -1) ( no timeout )
	 */
	public synchronized String sendWait(String command, String endPrompt, boolean regex) throws SshException
	{
		return sendWait(command, endPrompt, regex, -1);
	}

	/**
	 * Sends a RAW string, without a terminator, to the SSH server.
	 * The caller must handle waiting for and returning values.
	 * This method would typically be used to send a few carriage
	 * returns (i.e. '\n') to a server to wake it up and get it
	 * to display the last command prompt, or return just to tell
	 * it to do something, like an SCP command.
	 *
	 * @param string is a raw string to send.
	 */
	public synchronized void sendRaw(String string) throws IOException
	{
		OutputStream os = ssh.getOutputStream();
		// No terminator is added, and the string is encoded with characterSet, or the platform
		// default charset when none is set.
		os.write(characterSet == null ? string.getBytes() : string.getBytes(characterSet));
		os.flush();
	}

	/**
	 * Closes the SSH session
	 */
	public synchronized void disconnect()
	{
		ssh.disconnect();
	}

	/**
	 * Returns the current server prompt
	 */
	public synchronized String getShellPrompt()
	{
		return shellPrompt;
	}

	/**
	 * Sets the current server prompt. This is the string to watch for from the server.
	 *
	 * @param prompt is the prompt string
	 */
	public synchronized void setShellPrompt(String prompt)
	{
		setShellPrompt(prompt, false);
	}

	/**
	 * Sets the current server prompt. This is the string to watch for from the server.
	 *
	 * @param prompt       is the prompt string
	 * @param promptRegex is whether the prompt is a regular expression
	 */
	public synchronized void setShellPrompt(String prompt, boolean promptRegex)
	{
		// The prompt applies only to tasks created later. A regex is compiled at the next send or
		// connect, so an invalid one fails there.
		shellPrompt = prompt;
		shellPromptRegex = promptRegex;
	}

	/**
	 * gets debug for this session
	 */
	public synchronized boolean getDebug()
	{
		return ssh.getDebug();
	}

	/**
	 * sets debug mode
	 *
	 * @param debug boolean for on or off
	 */
	public synchronized void setDebug(boolean debug)
	{
		ssh.setDebug(debug);
	}

	/**
	 * sets debug stream
	 *
	 * @param debugStream stream to debug output to
	 */
	public synchronized void setDebugStream(PrintStream debugStream)
	{
		ssh.setDebugStream(debugStream);
	}

	/**
	 * returns the debug stream.
	 */
	public synchronized PrintStream getDebugStream()
	{
		return ssh.getDebugStream();
	}

	/**
	 * Returns the command string terminator.
	 */
	public synchronized String getCommandTerminator()
	{
		return commandTerminator;
	}

	/**
	 * Sets the command terminator. This value is appended to each command before
	 * writing to the server. The default value is "\n".
	 *
	 * @param terminator is the terminator value.
	 */
	public synchronized void setCommandTerminator(String terminator)
	{
		// The terminator is copied into each task when it is created, so tasks already queued keep
		// the old value.
		commandTerminator = terminator;
	}

	/**
	 * Writes the given string to the debug stream.
	 */
	public synchronized void debug(String text)
	{
		ssh.debug(text);
	}

	/**
	 * Very simple method that pauses the program execution for the given
	 * number of milliseconds.
	 *
	 * @param time is the time in milliseconds.
	 */
	public synchronized void pause(long time)
	{
		try
		{
			Thread.sleep(time);
		}
		catch (Exception ignore)
		{
		}
	}

	public void addSshListener(SshListener listener)
	{
		// The lock is on the Ssh object, not on the session, so listeners can be changed while a
		// send loop holds the session lock.
		synchronized (ssh)
		{
			ssh.addSshListener(listener);
		}
	}

	public void removeSshListener(SshListener listener)
	{
		synchronized (ssh)
		{
			ssh.removeSshListener(listener);
		}
	}

	/**
	 * Sets polling interval. This is how often data is polled from buffer.
	 * Value is in milliseconds.
	 *
	 * @param interval number in milliseconds
	 */
	public synchronized void setPollingInterval(int interval)
	{
		// This interval is used by the send and sendWait loops; connect always waits 500 ms
		// between checks.
		pollingInterval = interval;
	}

	/**
	 * Gets polling interval
	 *
	 * @return polling interval number in milliseconds.
	 */
	public synchronized int getPollingInterval()
	{
		return pollingInterval;
	}

	/**
	 * Sets length of SSH response data to use for regex matching.  For
	 * large SSH responses larger ranges of data may need to be used when
	 * using regex to detect the end-prompt.
	 */
	public synchronized void setRegexMatchLength(int length)
	{
		// Only the last `length` characters of the response are tested against a regex prompt.
		regexMatchLength = length;
	}

	/**
	 * Gets length of SSH response data to use for regex matching.
	 */
	public synchronized int getRegexMatchLength()
	{
		return regexMatchLength;
	}

	/**
	 * Sets character set to use when writing to OutputStream.
	 */
	public synchronized void setCharacterSet(String characterSet)
	{
		this.characterSet = characterSet;
	}

	/**
	 * Gets character set to use when writing to OutputStream.
	 */
	public synchronized String getCharacterSet()
	{
		return characterSet;
	}
}
