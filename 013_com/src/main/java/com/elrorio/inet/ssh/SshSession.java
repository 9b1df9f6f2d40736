package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.util.SshParameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The SshSession class uses the Ssh class and provides
 * a simple, bi-directional communications protocol in
 * order to setup, execute, and parse information
 * from remote servers. The request and response
 * model for the communications protocol are strings.
 */
public class SshSession
{

    /**
     * The prompt is matched as plain text unless set as a regex. The terminator is appended to
     * every command sent through tasks and sendNoWait.
     */
    private String shellPrompt = "$";
    private String commandTerminator = "\n";

    private Ssh ssh;
    private SshScript script;
    private SshParameters sshParams;

    private boolean shellPromptRegex = false;
    /**
     * Sleep in milliseconds between completion checks in send and sendWait. connect() always polls
     * every 500 ms instead.
     */
    private int pollingInterval = 100;
    private int regexMatchLength = 20;

    private String characterSet = null;
    /**
     * Set by interrupt() and reset by whichever wait loop acts on it, so one interrupt cancels at
     * most one pending wait.
     */
    private volatile boolean interrupted = false;
    


	/**
     *  Constructs a new session object to handle
     *  setup, execution, and teardown of the
     *  SSH protocol.
     *
     * @param sshParams  Parameters used for the SSH connection
     */
    public SshSession(SshParameters sshParams)
        throws SshException
    {
        // Keep a copy of the parameters.
        this.sshParams = new SshParameters(sshParams);

        // The Ssh instance is built from the caller's object, while the copy is kept in sshParams.
        ssh = new Ssh(sshParams);
        script = new SshScript(ssh);
    }


    /**
     *  Constructs a new session object to handle
     *  setup, execution, and teardown of the
     *  SSH protocol.
     *
     * @param hostname    The hostname of the server to connect to.
     * @param port        Which port to use, typically 22.
     * @param username    The client login name.
     * @param password    The client login password.
     */
    public SshSession(String hostname, int port, 
        String username, String password)
        throws SshException
    {
        this(new SshParameters(hostname, port, username, password));
    }


    /**
     *  Constructs a new session object to handle
     *  setup, execution, and teardown of the
     *  SSH protocol.  The default port of 22 will always
     *  be used for any connections.
     *
     * @param hostname    The hostname of the server to connect to.
     * @param username    The client login name.
     * @param password    The client login password.
     */
    public SshSession(String hostname, String username, String password)
        throws SshException
    {
        this(hostname, 22, username, password);
    }


    /**
     * This command is used to setup the connection to
     * the remote SSH service and wait for the initial
     * shell prompt.
     *
     * @param timeout Length of time to wait for any
     *                task this object needs to do
     */
    public synchronized void connect(int timeout)
        throws SshException
    {
        // A task will be constructed and used to wait for
        // the initial shell prompt.
        SshTask promptTask = new SshTask(
            "Initial Shell Prompt", 
            shellPrompt,
            null,
            shellPrompt);
        promptTask.setTerminator(commandTerminator);
        promptTask.setStartPromptRegex(shellPromptRegex);
        promptTask.setEndPromptRegex(shellPromptRegex);
        promptTask.setRegexMatchLength(regexMatchLength);
        promptTask.setCharacterSet(characterSet);
        
        // A timeout of zero or less leaves the task's own timeouts untouched. connect() with no
        // argument passes -1.
        if (timeout > 0)
        {
        	promptTask.setStartPromptTimeout(timeout);
            promptTask.setEndPromptTimeout(timeout);
        }

        promptTask.setDebug(ssh.getDebug());
        promptTask.setDebugStream(ssh.getDebugStream());
        // The task is added before ssh.connect(), so it is already listening when the first shell
        // output arrives.
        script.addTask(promptTask);

        // Overrides the status addTask set on this task.
        promptTask.setStatus(2);

        if (timeout > 0)
        {
        	// Only a positive timeout changes the Ssh timeout.
        	ssh.setTimeout(timeout);
        }
        
        // Start the ssh connection.  The script
        // object will make sure of the trigger.
        ssh.connect();

        // Wait for the script Task to finish.
        SshTask last = script.tail;
        // Waits on the script tail, which is the prompt task when the script was empty. Thread
        // interruptions are swallowed, so only interrupt() or completion ends the wait.
        if(last != null) {
        	while (last != null &&
            	 last.isComplete() == false &&
            	 interrupted == false)
        	{
            	try
            	{
                	Thread.sleep(500);
            	}
            	catch (Exception e)
            	{
            	}
        	}

	        // The task is cancelled and the flag reset, so the next call starts uninterrupted.
	        if(interrupted) {
	            if (last != null)
	            {
	                last.cancel();
	            }
	            interrupted = false;
	        }
	        
	        // This throw happens before script.clear(), so the timed-out task stays as the script
	        // tail.
	        if(last != null && last.isTimedOut())
	        {
	        	throw new SshTaskTimeoutException(last);
	        }
        }

        // Clear the script of any connect information.
        script.clear();
    }



    // -------------------------
    // Setter/Getters.
    // -------------------------

    public synchronized Ssh getSsh()
    {
     	return ssh;
    }
    
    /**
     * The script is rebuilt so that tasks register with the given Ssh.
     */
    public synchronized void setSsh(Ssh ssh)
    {
    	this.ssh = ssh;
    	this.script = new SshScript(ssh);
    }

    /**
     * This command is used to setup the connection to
     * the remote SSH service.
     */
    public synchronized void connect()
        throws SshException
    {
    	// -1 means no timeout is applied, so the wait lasts until the prompt appears or
    	// interrupt() is called.
    	connect(-1);
    }

    public synchronized boolean getEcho()
    {
        return ssh.getEcho();
    }


    public synchronized void setEcho(boolean echo)
    {
        ssh.setEcho(echo);
    }


    // -------------------------
    // Commands.
    // -------------------------

    /**
     *  Sends a command to the channel, and will wait for the shell
     *  prompt to return before sending additional commands.  A
     *  Ssh task will be used to do this operating, and will
     *  return the server response back.
	 *
     * @param command   The command that will be sent to the
     * 					server.
     * @param timeout   Length of time to wait for server
     *                  response.
	 *
     */
    public synchronized String send(String command, long timeout)
        throws SshException
    {
        // The task has no name, so getTask cannot find it. The end prompt is the current shell
        // prompt.
        SshTask task = new SshTask(null, command, shellPrompt);
        task.setTerminator(commandTerminator);
        task.setEndPromptRegex(shellPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        task.setCharacterSet(characterSet);
        
        if (timeout > 0)
        {
        	task.setEndPromptTimeout(timeout);
        }
        
        task.setDebug(ssh.getDebug());
        task.setDebugStream(ssh.getDebugStream());

        // Add the new task, which will kick it off if necessary
        // (i.e. first one...), and then wait for it to finish.

        script.addTask(task);
        // A non-positive timeout sets none, so this loop can wait until completion or interrupt().
        // Thread interruptions are swallowed.
        while (task.isComplete() == false && interrupted == false)
        {
            try
            {
                Thread.sleep(pollingInterval);
            }
            catch (InterruptedException ie)
            {
            }
        }

		// After a cancel, the method goes on to return whatever response the task has recorded.
		if(interrupted) {
			task.cancel();
			interrupted = false;
		}

		// Thrown before script.clear(), so the script keeps this task as its tail.
		if(task.isTimedOut())
		{
			throw new SshTaskTimeoutException(task);
		}

        // Return the response of the server, which the
        // script (and in turn task) has recorded.
        String response = task.getResponse();

        // -------------------------------------------
        // Clear out the script when we are done.
        // -------------------------------------------
        script.clear();

        return response;
    }


    /**
     *  Sends a command to the channel, and will wait for the shell
     *  prompt to return before sending additional commands.  A
     *  Ssh task will be used to do this operating, and will
     *  return the server response back.
	 *
     * @param command   The command that will be sent to the
     * 					server.
	 *
     */
    public synchronized String send(String command)
        throws SshException
    {
    	return send(command, -1);
    }

    /**
     *  Sends a command to the channel, and will wait for the
     *  given prompt before sending additional commands.
     *
     * @param command        The command that will be sent to the
     *                       server.
     * @param prompt         The prompt that marks the end of the
     *                       response from the server.
     */
    public synchronized String send(String command, String prompt)
        throws SshException
    {
        // The prompt is treated as plain text and no timeout is set.
        return sendWait(command, prompt);
    }


    /**
     *  Sends a command to the channel without waiting for the shell
     *  prompt to return.
     *
     * @param command        The command that will be sent to the
     *                       server.
     */
    public synchronized void sendNoWait(String command)
        throws IOException
    {
        OutputStream out = ssh.getOutputStream();

        // getBytes() uses the platform default charset, not characterSet.
        command = command + commandTerminator;
        out.write(command.getBytes());
        out.flush();
    }


    /**
     *  Sends a command to the channel, and will wait for the
     *  given prompt before sending additional commands.
     *
     * @param command        The command that will be sent to the
     *                       server.
     * @param prompt         The prompt that marks the end of the
     *                       response from the server.
     * @param timeout        length of time to wait for prompt
     */
    public synchronized String sendWait(String command, String prompt, long timeout)
        throws SshException
    {
        // The prompt is treated as plain text.
        return sendWait(command, prompt, false, timeout);
    }


    /**
     *  Sends a command to the channel, and will wait for the
     *  given prompt before sending additional commands.
     *
     * @param command        The command that will be sent to the
     *                       server.
     * @param prompt         The prompt that marks the end of the
     *                       response from the server.
     * @param regex          Whether or not the end prompt
     *                            should be treated as a regular expression.
     * @param timeout        length of time to wait for prompt
     */
    public synchronized String sendWait(String command, String prompt, 
        boolean regex, long timeout)
        throws SshException
    {
        // The shell prompt settings are not used here. Only the given prompt and regex flag end
        // the response.
        SshTask task = new SshTask(null, command, prompt);
        task.setTerminator(commandTerminator);
        task.setEndPromptRegex(regex);
        task.setRegexMatchLength(regexMatchLength);
        task.setCharacterSet(characterSet);

        if (timeout > 0)
        {
        	task.setEndPromptTimeout(timeout);
        }
        
        // Add the new task, which will kick it off if necessary
        // (i.e. first one...), and then wait for it to finish.

        script.addTask(task);
        while (task.isComplete() == false && interrupted == false)
        {
            try
            {
                Thread.sleep(pollingInterval);
            }
            catch (InterruptedException ie)
            {
            }
        }

        if(interrupted) {
            task.cancel();
            interrupted = false;
        }

        if(task.isTimedOut())
        {
            throw new SshTaskTimeoutException(task);
        }

        // Return the response of the server, which the
        // script (and in turn task) has recorded.
        String response = task.getResponse();

        // -------------------------------------------
        // Clear out the script when we are done.
        // -------------------------------------------
        script.clear();

        return response;

    }

     /**
     *  Interrupts a currently running session
     */
	public void interrupt() 
    {
    	// interrupt() is not synchronized, so it can set the flag while a send holds the session
    	// lock. The synchronized debug call that follows then blocks until that send returns.
    	interrupted = true;
    	debug("Session has been interrupted via SshSession.interrupt");

    }
    



    /**
     *  Sends a command to the channel, and will wait for the
     *  given prompt before sending additional commands.
     *
     * @param command        The command that will be sent to the
     *                       server.
     * @param prompt         The prompt that marks the end of the
     *                       response from the server.
	 *
     */
    public synchronized String sendWait(String command, String prompt)
        throws SshException
    {
        // Send the command with the prompt not treated as
        // a regular expression.
        return sendWait(command, prompt, false, -1);
    }


    /**
     *  Sends a command to the channel, and will wait for the
     *  given prompt before sending additional commands.
     *
     * @param command        The command that will be sent to the
     * 						 server.
     * @param prompt         The prompt that marks the end of the
     *                       response from the server.
     * @param regex          Whether or not the end prompt
	 *                            should be treated as a regular expression.
     */
    public synchronized String sendWait(String command, String prompt, boolean regex)
        throws SshException
    {
        return sendWait(command, prompt, regex, -1);
    }


    /**
     *  Sends a raw string to the server without appending the
     *  command terminator.
	 *
     * @param data 	The raw data string to send to the server.
	 *
     */
    public synchronized void sendRaw(String data)
        throws IOException
    {
        OutputStream out = ssh.getOutputStream();

        // No terminator is appended, and bytes use the platform default charset.
        out.write(data.getBytes());
        out.flush();
    }


    /**
     * Disconnects from the remote SSH service.
     */
    public synchronized void disconnect()
    {
        ssh.disconnect();
    }


    // -------------------------
    // Setter/Getters.
    // -------------------------


    /**
     *  Returns the current shell prompt used to identify the end
     *  of a response from the shell.
     *
     * @return The current shell prompt.
     */
    public synchronized String getShellPrompt()
    {
        return shellPrompt;
    }


    /**
     *  Sets the current shell prompt used to identify the end
     *  of a response from the shell.
     *
     * @param string  The shell prompt, not treated as a regular
     *                expression.
	 *
     */
    public synchronized void setShellPrompt(String string)
    {
        // By default, set the shell prompt
        // to be NOT a regular expression.

        setShellPrompt(string, false);
    }


    /**
     *  Sets the current shell prompt, optionally as a regular expression.
     *
     * @param string  The shell prompt used to identify
     *                the end of a response from the shell.
     * @param regex   Whether the prompt is a regular expression.
	 *
     */
    public synchronized void setShellPrompt(String string, boolean regex)
    {
        // Affects only tasks created after this call.
        shellPrompt = string;
        shellPromptRegex = regex;
    }


    public synchronized boolean getDebug()
    {
        return ssh.getDebug();
    }


    public synchronized void setDebug(boolean b)
    {
        ssh.setDebug(b);
    }


    public synchronized void setDebugStream(PrintStream stream)
    {
        ssh.setDebugStream(stream);
    }


    public synchronized PrintStream getDebugStream()
    {
        return ssh.getDebugStream();
    }


    public synchronized String getCommandTerminator()
    {
        return commandTerminator;
    }


    public synchronized void setCommandTerminator(String string)
    {
        // Applies to tasks created later and to sendNoWait.
        commandTerminator = string;
    }


    public synchronized void debug(String msg)
    {
        ssh.debug(msg);
    }


    /**
     * The session lock is held for the whole pause, so other synchronized calls wait.
     * Interruptions are swallowed.
     */
    public synchronized void pause(long timeout)
    {

        try
        {
            Thread.sleep(timeout);
        }
        catch (Exception e)
        {
        }
    }

    public void addSshListener(SshListener listener) 
    {
    	// Locks on the Ssh object rather than the session, so this is not blocked by a send that
    	// is waiting for its prompt.
    	synchronized(ssh) {
    		ssh.addSshListener(listener);
    	}
    }
    
    public void removeSshListener(SshListener listener)
    {
    	synchronized(ssh) {
    		ssh.removeSshListener(listener);
    	}
    }
    
    /**
     * Milliseconds, used by send and sendWait but not by connect.
     */
    public synchronized void setPollingInterval(int pollingInterval)
    {
    	this.pollingInterval = pollingInterval;
    }
    
    public synchronized int getPollingInterval()
    {
        return pollingInterval;
    }
    
    public synchronized void setRegexMatchLength(int regexMatchLength)
    {
    	this.regexMatchLength = regexMatchLength;
    }
    
    public synchronized int getRegexMatchLength()
    {
        return regexMatchLength;
    }

    public synchronized void setCharacterSet(String characterSet)
    {
        this.characterSet = characterSet;
    }

    public synchronized String getCharacterSet()
    {
        return characterSet;
    }
    
}
