package com.elrorio.inet.ssh;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * A task for the SSH object.
 *
 */
public class SshTask extends SshAdapter implements Serializable
{
	/** Indicates a task is pending or has not begun. */
	public static final int PENDING  = 0;
	/** Indicates a task is active. */
	public static final int ACTIVE   = 1;
	/** Indicates a task is running its command. */
	public static final int RUNNING  = 2;
	/** Indicates a task has been completed. */
	public static final int COMPLETE = 3;

	/**
	 * These are the links of the script's task chain, and they are set from outside this class.
	 */
	SshTask  nextTask = null;
	SshTask  prevTask = null;
	/* Reference to script that task is used in. */
	private SshScript script      = null;
	private String    startPrompt;
	private String    command;
	private String    endPrompt;
	private StringBuffer     buffer        = new StringBuffer();
	private StringBuffer     response      = new StringBuffer();
	/* Completed response after task success. */
	private String    completedResponse = null;
	/**
	 * Status moves from PENDING to ACTIVE, RUNNING and COMPLETE; cancel jumps straight to COMPLETE
	 * from any state.
	 */
	private volatile int status         = PENDING;
	private String    name;
	/* Terminator to append to commands. */
	private String    terminator        = "\n";
	/* Timeouts in milliseconds. Default is 2 minutes. */
	private long      endPromptTimeout   = 120000;
	/**
	 * The monitor reads only getTimeout(), which is the end-prompt timeout.
	 */
	private long      startPromptTimeout = 120000;
	/* Regular expression settings for start and end prompts. */
	private boolean         startPromptRegex   = false;
	private boolean         endPromptRegex     = false;
	private Pattern         startPromptPattern = null;
	private Pattern         endPromptPattern   = null;
	private Perl5Compiler   compiler           = null;
	private Perl5Matcher    matcher            = null;
	private boolean         timedOut           = false;
	/* Variables for debugging information. */
	private boolean         debug              = false;
	private PrintStream     debugStream        = System.out;
	private int             regexMatchLength   = 20;
	/* Character set to use when writing to OuputStream. */
	private String characterSet       = null;
	private SshTaskMonitor  sshTaskMonitor;

	/**
	 * Constructs an SshTask
	 */
	public SshTask(String name, String startPrompt, String command, String endPrompt)
	{
		this(startPrompt, command, endPrompt);
		this.name = name;
	}

	/**
	 * Constructs an SshTask
	 */
	public SshTask(String startPrompt, String command, String endPrompt)
	{
		// endPrompt is required, while startPrompt and command may be null.
		if (endPrompt == null)
		{
			throw new IllegalArgumentException("endPrompt must not be null");
		}
		this.startPrompt = startPrompt;
		this.command = command;
		this.endPrompt = endPrompt;
	}

	/**
	 * Retreives the next task
	 */
	public SshTask getNextTask()
	{
		return nextTask;
	}

	/**
	 * Retreives the previous task
	 */
	public SshTask getPreviousTask()
	{
		return prevTask;
	}

	/**
	 * Sets the parent script of this task
	 */
	protected void setScript( SshScript script )
	{
		this.script = script;
	}

	/**
	 * Retreives the script of this task
	 */
	public SshScript getScript()
	{
		return script;
	}

	/**
	 * Prints out debug information if turned on.
	 *
	 * @param text line of text to output to debug stream.
	 */
	private void debug(String text)
	{
		if (debug)
		{
			debugStream.println(text);
		}
	}

	/**
	 * Sets whether or not debug mode is on.
	 */
	public void setDebug(boolean doDebug)
	{
		debug = doDebug;
	}

	/**
	 * Sets the debug stream of this object.
	 */
	public void setDebugStream(PrintStream stream)
	{
		debugStream = stream;
	}

	/**
	 * Gets debug stream of this object.
	 */
	public PrintStream getDebugStream()
	{
		return debugStream;
	}

	/**
	 * Gets whether or not debug mode is on.
	 */
	public boolean getDebug()
	{
		return debug;
	}

	/**
	 * @param ev DataReceivedEvent object containing the data
	 */
	public void dataReceived(SshDataReceivedEvent ev)
	{
		synchronized(this)
		{
			// Data is buffered until the start prompt appears. The command is sent only when there
			// is no previous task or that task is complete; otherwise buffering goes on and the
			// check repeats on the next chunk.
			if (isActive() && startPrompt != null)
			{
				/* Collects data from previous task until beginning
								prompt is received. */
				buffer.append(ev.getData());
			  if (startPromptRegex)
				{
					// The regex sees only the last regexMatchLength characters of the buffer.
					if (matcher.contains(getCompareString(buffer, regexMatchLength), startPromptPattern))
					{
						debug("Found start prompt matching regex \"" + startPrompt + "\" for task \"" +
								  getName() + "\"" +
							" in response \"" + buffer.toString() + "\"");
						if (prevTask != null)
						{
							if (prevTask.isComplete())
							{
								execute();
								freeBuffer(buffer);
							}
						}
						else
						{
							execute();
							freeBuffer(buffer);
						}
					}
				}
				else
				{
					// The tail is compared with the same length as the prompt, so a prompt split
					// across chunks still matches once its last piece arrives.
					if (getCompareString(buffer, startPrompt.length()).endsWith(startPrompt))
					{
						debug("Found start prompt matching \"" + startPrompt + "\" for task \"" +
							getName() + "\"" + " in response \"" + buffer.toString() + "\"");
						if (prevTask != null)
						{
							if (prevTask.isComplete())
							{
								execute();
								freeBuffer(buffer);
							}
						}
						else
						{
							execute();
							freeBuffer(buffer);
						}
					}
				}
			}
			else if (isRunning())
			{
				/* Checks if end prompt was received. Accounts for
								chunked data. */
				response.append(ev.getData());
			  if (endPromptRegex)
				{
					if (matcher.contains(getCompareString(response, regexMatchLength), endPromptPattern))
					{
						debug("Found end prompt matching regex \"" + endPrompt + "\" for task \"" + getName() + "\"" + " in response \"" + response.toString() + "\"");
						setStatus(COMPLETE);
						// The listener is removed and the full text is saved before the buffer is
						// emptied, so getResponse later returns completedResponse.
						script.ssh.removeSshListener(this);
						completedResponse = response.toString();
						freeBuffer(response);
					}
				}
				else
				{
					if (getCompareString(response, endPrompt.length()).endsWith(endPrompt))
					{
						debug("Found end prompt matching \"" + endPrompt + "\" for task \"" + getName() + "\"" +
						" in response \"" + response.toString() + "\"");
						setStatus(COMPLETE);
						script.ssh.removeSshListener(this);
						completedResponse = response.toString();
						freeBuffer(response);
					}
				}
			}
		}
	}

	/**
	 * This is a private helper method for getting a comparison string from
	 * the response string.  The string is cut to a certain number of characters
	 * determined by length.
	 *
	 * @param buffer is the string buffer containing the string.
	 * @param length is the maximum length to return.
	 * @return A substring of buffer based on length.
	 */
	private String getCompareString(StringBuffer buffer, int length)
	{
		// For example, a 50-character buffer with a length of 20 returns substring(30), the last
		// 20 characters; a shorter buffer is returned whole.
		int len = buffer.length();
		if (length > len)
		{
			return buffer.toString();
		}
		return buffer.substring(len - length);
	}

	/** Resets string buffer. */
	private void freeBuffer(StringBuffer buffer)
	{
		// The buffer is emptied in place, so the caller's buffer can be reused.
		buffer.setLength(0);
		buffer = null;
	}

	/**
	 * Executes the command of this task.
	 */
	protected void execute()
	{
		debug("Executing command \"" + command + "\" for task \"" + getName() + "\"");
		synchronized(this)
		{
			// The next task is armed before this command is written, so it is already listening
			// when this command's output, which should end with its start prompt, arrives.
			if (nextTask != null)
			{
				nextTask.setStatus(ACTIVE);
				script.ssh.addSshListener(nextTask);
			}
			if (command != null)
			{
				setStatus(RUNNING);
				OutputStream os = script.ssh.getOutputStream();
				try
				{
					if(characterSet == null)
					{
						os.write((command + terminator).getBytes());
					}
					else
					{
						os.write((command + terminator).getBytes(characterSet));
					}
					os.flush();
				}
				catch (Exception e)
				{
					// The status stays RUNNING after a write failure, so the monitor later times
					// the task out.
					script.fireTaskFailed( this, e );
				}
			}
			else
			{
				// With no command, the task completes as soon as its start prompt is seen.
				setStatus(COMPLETE);
			}
		}
	}

	/**
	 * Cancels a task. The next task in the list is cancelled as well.
	 */
	public void cancel()
	{
		debug("Task running command \"" + getCommand() + "\" has been cancelled.");
		setStatus(COMPLETE);
		if (nextTask != null)
		{
			nextTask.cancel();
		}
		// Interrupting the monitor wakes it from sleep, and its loop ends because the status is no
		// longer RUNNING.
		if (sshTaskMonitor != null)
		{
			sshTaskMonitor.interrupt();
		}
	}

	/**
	 * Retreives the command for task.
	 */
	public String getCommand()
	{
		return command;
	}

	/**
	 * Retreives the start prompt.
	 */
	public String getStartPrompt()
	{
		return startPrompt;
	}

	/**
	 * Retreives the end prompt.
	 */
	public String getEndPrompt()
	{
		return endPrompt;
	}

	/**
	 * Retreives the status of the task.
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * Retrieves the response for this task.
	 */
	public String getResponse()
	{
		debug("Getting response for task \"" + getName() + "\"");
		synchronized(this)
		{
			// Without a completed response, for example after a cancel or timeout, the partial
			// text collected so far is returned.
			if (completedResponse != null)
			{
				return completedResponse;
			}
			else
			{
				return response.toString();
			}
		}
	}

	/**
	 * Sets the status for this task.
	 */
	protected void setStatus(int status)
	{
		synchronized(this)
		{
			if (status == COMPLETE && this.status == COMPLETE)
			{
				return;
			}
			this.status = status;
		}

		debug("Changed task status for task \"" + getName() + "\"" +
			" running command \"" + getCommand() + "\" to \"" + getStatusString(status) + "\"");
		// Every change to RUNNING starts a new monitor thread. Both branches report through
		// script, so it must be set first.
		if (status == RUNNING)
		{
			sshTaskMonitor = new SshTaskMonitor(this);
			sshTaskMonitor.start();
			script.fireTaskStart(this);
		}
		else if (status == COMPLETE)
		{
			script.fireTaskEnd(this);
		}
	}

	/**
	 * Retrieves a task's status as a string.
	 */
	public String getStatusString(int status)
	{
		String buf = "Unknown";
		switch (status)
		{
			case PENDING:
				buf = "Pending";
				break;
			case ACTIVE:
				buf = "Active";
				break;
			case RUNNING:
				buf = "Running";
				break;
			case COMPLETE:
				buf = "Complete";
				break;
			default:
				break;
		}
		return buf;
	}

	/**
	 * Checks if status is PENDING
	 */
	 public boolean isPending()
	{
		return status == PENDING;
	}

	/**
	 * Checks if status is ACTIVE
	 */
	 public boolean isActive()
	{
		return status == ACTIVE;
	}

	/**
	 * Checks if status is RUNNING
	 */
	 public boolean isRunning()
	{
		return status == RUNNING;
	}

	/**
	 * Checks if status is COMPLETE
	 */
	 public boolean isComplete()
	{
		return status == COMPLETE;
	}

	/**
	 * Returns the name of this task.
	 */
	public String getName()
	{
		if (name == null)
		{
			return "Unknown";
		}
		else
		{
			return name;
		}
	}

	/**
	 * Returns value of command terminator.
	 */
	public String getTerminator()
	{
		return terminator;
	}

	/**
	 * Sets command terminator. Value defaults to "\n".
	 *
	 * @param terminator value to append to commands
	 */
	public void setTerminator(String terminator)
	{
		this.terminator = terminator;
	}

	/**
	 * Gets timeout value. Used for end-prompt only.
	 */
	public long getTimeout()
	{
		return getEndPromptTimeout();
	}

    /**
     * Gets the timeout value for the endPrompt string.
     */
    public long getEndPromptTimeout()
    {
        return this.endPromptTimeout;
    }
    /**
     * Gets the timeout value for the startPrompt string.
     */
    public long getStartPromptTimeout()
    {
        return this.startPromptTimeout;
    }
    /**
     * Sets the timeout for the endPrompt exact match text or Regex.
     */
	public void setTimeout(long timeout)
	{
		setEndPromptTimeout(timeout);
	}
    /**
     * Sets the timeout for the endPrompt exact match text or Regex.
     */
    public void setEndPromptTimeout(long timeout)
    {
        this.endPromptTimeout = timeout;
    }

    /**
     * Sets the timeout for the startPrompt exact match text or Regex.
     */
	public void setStartPromptTimeout(long timeout)
	{
        this.startPromptTimeout = timeout;
	}

	/**
	 * Gets whether or not end prompt is regex.
	 */
	public boolean isEndPromptRegex()
	{
		return endPromptRegex;
	}

	/**
	 * Gets whether or not start prompt is regex.
	 */
	public boolean isStartPromptRegex()
	{
		return startPromptRegex;
	}

	/**
	 * Sets whether or not end prompt is regex.
	 *
	 * @throws SshException is thrown if string is not
	 *                      a valid regex.
	 */
	public void setEndPromptRegex(boolean endPromptRegex)
		throws SshException
	{
	  // The current endPrompt is compiled into a pattern. If compiling fails, the exception is
	  // thrown before the flag changes, so the old setting remains.
	  if (endPromptRegex)
		{
			// The compiler and matcher are created once and shared by the start and end prompt
			// patterns.
			if (compiler == null)
			{
				compiler = new Perl5Compiler();
				matcher = new Perl5Matcher();
			}
			try
			{
				endPromptPattern = compiler.compile(endPrompt);
			}
			catch (Exception e)
			{
				throw new SshException("Invalid end prompt regex: " + e.getMessage());
			}
		}
		else
		{
			endPromptPattern = null;
		}
		this.endPromptRegex = endPromptRegex;
	}

	/**
	 * Sets whether or not start prompt is regex.
	 *
	 * @throws SshException is thrown if string is not
	 *                      a valid regex.
	 */
	public void setStartPromptRegex(boolean startPromptRegex)
		throws SshException
	{
	  if (startPromptRegex)
		{
			if (compiler == null)
			{
				compiler = new Perl5Compiler();
				matcher = new Perl5Matcher();
			}
			try
			{
				startPromptPattern = compiler.compile(startPrompt);
			}
			catch (Exception e)
			{
				throw new SshException("Invalid start prompt regex: " + e.getMessage());
			}
		}
		else
		{
			startPromptPattern = null;
		}
		this.startPromptRegex = startPromptRegex;
	}

	/**
	 * Sets length of SSH response data to use during regex matching.
	 * Default is 20.
	 */
	public void setRegexMatchLength(int length)
	{
		regexMatchLength = length;
	}

	/**
	 * Gets length of SSH response data to use during regex matching.
	 */
	public int getRegexMatchLength()
	{
		return regexMatchLength;
	}
	/**
	 * Gets whether or not task has timed out.
	 *
	 * @return True if task timed out, false if not.
	 */
	public boolean isTimedOut()
	{
		return timedOut;
	}

	/**
	 * Sets character set to use when writing to OuputStream.
	 * Default is null.
	 */
	public void setCharacterSet(String characterSet)
	{
		this.characterSet = characterSet;
	}

	/**
	 * Gets character set to use when writing to OuputStream.
	 * Default is null.
	 */
	public String getCharacterSet()
	{
		return characterSet;
	}

	/**
	 * Checks task for timeout during script tasks. If the task has timed out,
	 * the task is cancelled.
	 *
	 */
	class SshTaskMonitor extends Thread
	{
		/* Task to monitor. */
		private SshTask task     = null;

		public SshTaskMonitor(SshTask task)
		{
			this.task = task;
		}

		public void run()
		{
			long time = 0;
			// Time is counted in 1000 ms sleeps, so a timeout is rounded up to whole seconds. For
			// example, 2500 ms fires after the third sleep, at about 3000 ms.
			while (task.isRunning())
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (Exception ignore)
				{
				}
				time += 1000;
				if (task.isRunning() && time >= task.getTimeout())
				{
					// timedOut is set before cancel, so a waiter that sees the task complete
					// already sees the timeout.
					timedOut = true;
					task.cancel();
					script.fireTaskTimeout(task);
				}
			}
		}
	}
}
