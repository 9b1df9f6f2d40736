package com.elrorio.inet.ssh;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * One step of an SshScript: wait for the start prompt, send the command, then collect output until
 * the end prompt. Status moves PENDING, ACTIVE, RUNNING, COMPLETE, or from ACTIVE straight to
 * COMPLETE when there is no command.
 */
public class SshTask extends SshAdapter implements Serializable {

	public static final int PENDING = 0;
	public static final int ACTIVE = 1;
	public static final int RUNNING = 2;
	public static final int COMPLETE = 3;
	
	private SshScript script = null;
	SshTask nextTask = null;
	SshTask prevTask = null;
	private String startPrompt;
	private String command;
	private String endPrompt;
	private StringBuffer buffer = new StringBuffer();
	private StringBuffer response = new StringBuffer();
	private String completedResponse = null;
	private int status = PENDING;
	private String name;
	private String terminator = "\n";
	/**
	 * 1000 * 120 = 120000 ms, that is 120 seconds. The start prompt timeout below uses the same
	 * default.
	 */
	private long endPromptTimeout = 1000 * 120;
	private long startPromptTimeout = 1000 * 120;
	private boolean startPromptRegex = false;
	private boolean endPromptRegex = false;
	private Pattern startPromptPattern = null;
	private Pattern endPromptPattern = null;
	private boolean timedOut = false;
	private boolean debug = false;
	private PrintStream debugStream = System.out;
	/**
	 * Regex prompts are only searched for in this many trailing characters. A prompt longer than
	 * this, or one followed by more output, is not found.
	 */
	private int regexMatchLength = 20;
	private String characterSet = null;
	private SshTaskMonitor sshTaskMonitor;

	/**
	 * @param name the name for this task.
	 * @param startPrompt the start prompt for this task.
	 * @param command the command to execute. If null no command is executed.
	 * @param endPrompt the end prompt for this task. Must not be null.
	 */
	public SshTask(String name, String startPrompt, String command, String endPrompt) {
		this(startPrompt, command, endPrompt);
		this.name = name;
	}

	/**
	 * @param startPrompt the start prompt for this task.
	 * @param command the command to execute. If null no command is executed.
	 * @param endPrompt the end prompt for this task. Must not be null.
	 */
	public SshTask(String startPrompt, String command, String endPrompt) {

		if (endPrompt == null) {
			throw new IllegalArgumentException("endPrompt must not be null");
		}

		this.startPrompt = startPrompt;
		this.command = command;
		this.endPrompt = endPrompt;
	}

	/**
	 * Returns the next task to be run in this script. May be null.
	 */
	public SshTask getNextTask() {
		return nextTask;
	}

	/**
	 * Returns the previous task to be run in this script. May be null.
	 */
	public SshTask getPreviousTask() {
		return prevTask;
	}

	protected void setScript(SshScript script) {
		this.script = script;
	}

	/**
	 * Returns the script this task belongs to.
	 */
	public SshScript getScript() {
		return script;
	}

	private void debug(String msg) {
		if (debug) {
			debugStream.println(msg);
		}
	}
		
	/**
	 * Set debug mode on/off.
	 *
	 * @param debug whether or not to turn debug on.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Sets the stream for debug messages. Defaults to System.out;
	 *
	 * @param debugStream the PrintStream to set.
	 */
	public void setDebugStream(PrintStream debugStream) {
		this.debugStream = debugStream;
	}

	/**
	 * Returns the stream for debug messages.
	 *
	 * @return the PrintStream debug messages are sent to.
	 */
	public PrintStream getDebugStream() {
		return debugStream;
	}

	/**
	 * Returns whether or not debug is set.
	 *
	 * @return debug
	 */
	public boolean getDebug() {
		return debug;
	}

	/**
	 * Watches for the start prompt while active and for the end prompt while running.
	 */
	@Override
	public void dataReceived(SshDataReceivedEvent event) {
		// Received data, execute() and getResponse() share the buffers and status, so they all
		// lock this task.
		synchronized (this) {
			// With a null start prompt, data arriving while ACTIVE is ignored.
			if (isActive() && startPrompt != null){
				buffer.append(event.getData());
				if(startPromptRegex) {
					if(startPromptPattern.matcher(getCompareString(buffer, regexMatchLength)).find()) {
						debug("Found start prompt matching regex \"" + startPrompt + "\" for task \"" + getName() + "\"" + " in response \"" + buffer.toString() + "\"");
						// A prompt seen before the previous task completes is not acted on. The
						// buffer keeps growing and is checked again on the next data.
						if (prevTask != null) {
                            if (prevTask.isComplete()) {
                                execute();
                                freeBuffer(buffer);
                            }
                        } else {
                            execute();
                            freeBuffer(buffer);
                        }
					}
				} else if (getCompareString(buffer, startPrompt.length()).endsWith(startPrompt)) {
					debug("Found start prompt matching \"" + startPrompt + "\" for task \"" + getName() + "\"" + " in response \"" + buffer.toString() + "\"");
					if (prevTask != null) {
                        if (prevTask.isComplete()) {
                            execute();
                            freeBuffer(buffer);
                        }
                    } else {
                        execute();
                        freeBuffer(buffer);
                    }
				}
			}else if(isRunning()){
				response.append(event.getData());
				if(endPromptRegex) {
					if(endPromptPattern.matcher(getCompareString(response, regexMatchLength)).find()) {
						debug("Found end prompt matching regex \"" + endPrompt + "\" for task \"" + getName() + "\"" + " in response \"" + response.toString() + "\"");
						// Completion fires the end event and also ends the monitor thread's loop.
						setStatus(COMPLETE);
						script.ssh.removeSshListener(this);
						// Saved before freeBuffer empties the response, so getResponse() still
						// returns the full output.
						completedResponse = response.toString();
						freeBuffer(response);
					}
				} else if(getCompareString(response, endPrompt.length()).endsWith(endPrompt)) {
					debug("Found end prompt matching \"" + endPrompt + "\" for task \"" + getName() + "\"" + " in response \"" + response.toString() + "\"");
					setStatus(COMPLETE);
					script.ssh.removeSshListener(this);
					completedResponse = response.toString();
					freeBuffer(response);
				}
			}
		}
	}

	/**
	 * Returns the last maxBufferLength characters, or the whole buffer if it is shorter. For
	 * example, "abc$ " with 2 gives "$ ".
	 */
	private String getCompareString(StringBuffer buffer, int maxBufferLength) {
		int bufferLength = buffer.length();
		if (maxBufferLength > bufferLength)
			return buffer.toString();
		else
			return buffer.substring(bufferLength - maxBufferLength);
	}
	
	/**
	 * Empties the buffer in place. The field keeps the same object and can be reused.
	 */
	private void freeBuffer(StringBuffer buf) {
		buf.setLength(0);
		buf = null;
	}

	/**
	 * The next task is activated and registered before the command is written, so it sees all
	 * output caused by this command. It only runs once this task is COMPLETE.
	 */
	protected void execute() {
		debug("Executing command \"" + command + "\" for task \"" + getName() + "\"");
		synchronized (this) {
			if (nextTask != null) {
				nextTask.setStatus(ACTIVE);
				script.ssh.addSshListener(nextTask);
			}
			if (command != null) {
				setStatus(RUNNING);
				OutputStream out = script.ssh.getOutputStream();
				try {
					// A null character set means the platform default encoding.
					if (characterSet == null)
						out.write((command + terminator).getBytes());
					else
						out.write((command + terminator).getBytes(characterSet));
					out.flush();
				} catch (Exception e) {
					// The status stays RUNNING, so the monitor still ends the task on the end
					// prompt or on timeout.
					script.fireTaskFailed(this, e);
				}
			} else {
				// No command: the task completes at once, which lets the next task start on its
				// prompt.
				setStatus(COMPLETE);
				script.ssh.removeSshListener(this);
			}
		}
	}

	/**
	 * Cancel this task. 
	 */
	public void cancel() {
		debug("Task running command \"" + getCommand() + "\" has been cancelled.");
		// This fires the end event. Cancelling then cascades down the whole chain after this task.
		setStatus(COMPLETE);
		script.ssh.removeSshListener(this);
		if (nextTask != null) {
            nextTask.cancel();
        }
		if(sshTaskMonitor != null) {
			// Wakes the monitor from its sleep. It then sees the task is no longer RUNNING and
			// exits.
			sshTaskMonitor.interrupt();
		}
	}

	/**
	 * Returns the command for this task. May be null.
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * Returns the start prompt for this task.
	 */
	public String getStartPrompt() {
		return startPrompt;
	}

	/**
	 * Returns the end prompt for this task.
	 */
	public String getEndPrompt() {
		return endPrompt;
	}

	/**
	 * Returns the status for this task.
	 */
	public int getStatus() {
		return status;
	}	

	/**
	 * Returns the response to the command for this task.
	 */
	public String getResponse() {
		debug("Getting response for task \"" + getName() + "\"");
		synchronized (this) {
			// The live buffer is emptied on completion, so the saved copy takes priority.
			if (completedResponse != null)
				return completedResponse;
			return response.toString();
		}
	}
	
	protected void setStatus(int status) {
		this.status = status;
		debug("Changed task status for task \"" + getName() + "\"" + " running command \"" + getCommand() + "\" to \"" + getStatusString(status)+ "\"");
		if (status == RUNNING) {
			// A new monitor thread is started every time the task enters RUNNING.
			sshTaskMonitor = new SshTaskMonitor(this);
			sshTaskMonitor.start();
			script.fireTaskStart(this);
		}else if (status == COMPLETE) {
			script.fireTaskEnd(this);
		}
	}

	/**
	 * Returns the display name of the given status.
	 *
	 * @return a String with the value "Pending", "Active", "Running", "Complete" or "Unknown".
	 */
	public String getStatusString(int status) {
    	String tmp = "Unknown";
    	switch (status) {
    		case PENDING: tmp = "Pending"; break;
    		case ACTIVE: tmp = "Active"; break;
    		case RUNNING: tmp = "Running"; break;
    		case COMPLETE: tmp = "Complete"; break;
    	}
    	return tmp;
    }
    
	/**
	 * Returns boolean whether this task is pending.
	 *
	 * @return true if task is pending.
	 */
	public boolean isPending() {
    	return (status == PENDING);
    }

	/**
	 * Returns boolean whether this task is active.
	 *
	 * @return true if task is active.
	 */
	public boolean isActive() {
    	return (status == ACTIVE);
    }

	/**
	 * Returns boolean whether this task is running.
	 *
	 * @return true if task is running.
	 */
	public boolean isRunning() {
    	return (status == RUNNING);
    }

	/**
	 * Returns boolean whether this task is complete.
	 *
	 * @return true if task is complete.
	 */
	public boolean isComplete() {
    	return (status == COMPLETE);
    }

	/**
	 * Returns the name for this task.
	 *
	 * @return the name.
	 */
	public String getName() {
		if (name == null)
			return "Unknown";
		return name;
	}

	/**
	 * Returns the terminator for this task.
	 *
	 * @return the command terminator.
	 */
	public String getTerminator() {
		return terminator;
	}

	/**
	 * Sets the terminator for this task.
	 *
	 * @param string
	 */
	public void setTerminator(String string) {
		terminator = string;
	}
    
	/**
	 * Returns the time in milliseconds that must elapse before a 
	 * timeout occurs while waiting for the end prompt. The default is 120 seconds.
	 *
	 * @return long end prompt timeout
	 */
	public long getEndPromptTimeout() {
		return endPromptTimeout;
	}

	/**
	 * Returns the time in milliseconds that must elapse before a 
	 * timeout occurs while waiting for the start prompt. The default is 120 seconds.
	 *
	 * @return long start prompt timeout
	 */
	public long getStartPromptTimeout() {
		return startPromptTimeout;
	}

	/**
	 * Sets the time in milliseconds that must elapse before a 
	 * timeout occurs while waiting for the end prompt. The default is 120 seconds.
	 *
	 * @param endPromptTimeout the timeout in milliseconds.
	 */
	public void setEndPromptTimeout(long endPromptTimeout) {
		this.endPromptTimeout = endPromptTimeout;
	}

	/**
	 * Sets the time in milliseconds that must elapse before a 
	 * timeout occurs while waiting for the start prompt. The default is 120 seconds.
	 *
	 * @param startPromptTimeout the timeout in milliseconds.
	 */
	public void setStartPromptTimeout(long startPromptTimeout) {
		this.startPromptTimeout = startPromptTimeout;
	}

	public boolean isEndPromptRegex() {
		return endPromptRegex;
	}

	/**
	 * Returns true if start prompt is a regular expression.
	 * @return boolean
	 */
	public boolean isStartPromptRegex() {
		return startPromptRegex;
	}

	/**
	 * @throws SshException if <code>b</code> is true and there is an error 
	 * compiling the regex.
	 */
	public void setEndPromptRegex(boolean b) throws SshException {
		if(b) {
			try {
				// On a compile error the flag and the previous pattern stay unchanged.
				endPromptPattern = Pattern.compile(endPrompt);
			} catch(Exception mpe) {
				throw new SshException("Invalid end prompt regex: " + mpe.getMessage());
			}
		} else {
			endPromptPattern = null;
		}
		endPromptRegex = b;
	}

	/**
	 * @throws SshException if <code>b</code> is true and there is an error 
	 * compiling the regex.
	 */
	public void setStartPromptRegex(boolean b) throws SshException {
		if(b) {
			try {
				// A null start prompt also fails to compile and is reported as an SshException.
				startPromptPattern = Pattern.compile(startPrompt);
			} catch(Exception mpe) {
				throw new SshException("Invalid start prompt regex: " + mpe.getMessage());
			}
		} else {
			startPromptPattern = null;
		}
		startPromptRegex = b;
	}

	/**
	 * Sets the number of trailing characters of received data checked
	 * against a regular expression prompt. Default is 20.
	 * @param regexMatchLength the number of characters
	 */
	public void setRegexMatchLength(int regexMatchLength) {
		this.regexMatchLength = regexMatchLength;
	}

	/**
	 * Returns the number of trailing characters of received data checked
	 * against a regular expression prompt. Default is 20.
	 * @return int
	 */
	public int getRegexMatchLength() {
		return regexMatchLength;
	}

	/**
	 * Returns boolean indicating whether this task has timed out waiting for its end prompt.
	 *
	 * @return boolean indicating whether this task has timed out waiting for its end prompt.
	 */
	public boolean isTimedOut() {
		return timedOut;
	}

	/**
	 * Sets the character set used when sending the command to the server.
	 * @param characterSet the character set name to set.
	 */
	public void setCharacterSet(String characterSet) {
		this.characterSet = characterSet;
	}

	/**
	 * Returns the character set used when sending the command to the server.
	 * @return String
	 */
	public String getCharacterSet() {
		return characterSet;
	}
	
	class SshTaskMonitor extends Thread {
		
		private SshTask task = null;
		
		public SshTaskMonitor(SshTask task) {
			this.task = task;
		}
		
		// Polls once a second and cancels the task when the end prompt timeout is reached
		@Override
		public void run() {
			// Time is counted as 1000 ms per poll, not read from the clock. A 1500 ms timeout
			// fires on the second poll, at about 2000 ms.
			long time = 0;
			while (task.isRunning()) {
				try {
					sleep(1000);
				} catch (Exception e) {} 
				time += 1000;
				synchronized (task) {
					if (task.isRunning() && time >= task.getEndPromptTimeout()) {
						// Set before cancel() so that listeners of the end event can already see the
						// timeout. The timeout event is fired after the end event.
						timedOut = true;
						task.cancel();
						script.fireTaskTimeout(task);
					}
				}
			}
		}
	}
}
