package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.util.SshParameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class SshSession
{

    private String shellPrompt = "";
    private String commandTerminator = "\n";
    private Ssh ssh;
    private SshScript script;
    private SshParameters parameters;
    private boolean shellPromptRegex = false;
    private int pollingInterval = 100;
    private int regexMatchLength = 20;
    private String characterSet = null;
    private volatile boolean interrupted = false;

    private static final String[] messages;

    public SshSession(SshParameters parameters) throws SshException
    {
        this.parameters = new SshParameters(parameters);
        ssh = new Ssh(parameters);
        script = new SshScript(ssh);
    }

    public SshSession(String host, int port, String username, String password) throws SshException
    {
        this(new SshParameters(host, port, username, password));
    }

    public SshSession(String host, String username, String password) throws SshException
    {
        this(host, 22, username, password);
    }

    public synchronized void connect(int connectTimeout) throws SshException
    {
        boolean bool = SshWriter.controlFlag;
        SshTask task = new SshTask(messages[1], shellPrompt, null, shellPrompt);
        task.setTerminator(commandTerminator);
        task.setStartPromptRegex(shellPromptRegex);
        task.setEndPromptRegex(shellPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        task.setCharacterSet(characterSet);

        if (connectTimeout > 0)
        {
            task.setStartPromptTimeout(connectTimeout);
            task.setEndPromptTimeout(connectTimeout);
        }

        task.setDebug(ssh.getDebug());
        task.setDebugStream(ssh.getDebugStream());
        script.addTask(task);
        task.setStatus(SshTask.RUNNING);
        if (connectTimeout > 0)
        {
            ssh.setTimeout(connectTimeout);
        }

        ssh.connect();

        task = script.firstTask;

        if (task != null)
        {
            while ((task != null) && ((!task.isComplete()) && (!interrupted)))
            {
                try
                {
                    Thread.sleep(500L);
                }
                catch (Exception e)
                {
                    if (bool)
                    {
                        break;
                    }
                }
            }

            if (interrupted)
            {
                if (task != null)
                {
                    task.cancel();
                }
                interrupted = false;
            }

            if ((task != null) && (task.isTimedOut()))
            {
                throw new SshTaskTimeoutException(task);
            }
        }

        script.clear();
    }

    public synchronized Ssh getSsh()
    {
        return ssh;
    }

    public synchronized void setSsh(Ssh ssh)
    {
        this.ssh = ssh;
        this.script = new SshScript(ssh);
    }

    public synchronized void connect() throws SshException
    {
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

    public synchronized String send(String command, long commandTimeout) throws SshException
    {
        boolean bool = SshWriter.controlFlag;
        SshTask task = new SshTask(null, command, shellPrompt);
        task.setTerminator(commandTerminator);
        task.setEndPromptRegex(shellPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        task.setCharacterSet(characterSet);

        if (commandTimeout > 0L)
        {
            task.setEndPromptTimeout(commandTimeout);
        }

        task.setDebug(ssh.getDebug());
        task.setDebugStream(ssh.getDebugStream());
        script.addTask(task);

        while ((!task.isComplete()) && (!interrupted))
        {
            try
            {
                Thread.sleep(pollingInterval);
            }
            catch (InterruptedException e)
            {
                if (bool)
                {
                    break;
                }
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

    public synchronized String send(String command) throws SshException
    {
        return send(command, -1L);
    }

    public synchronized String send(String command, String command_prompt) throws SshException
    {
        return sendWait(command, command_prompt);
    }

    public synchronized void sendNoWait(String command) throws IOException
    {
        OutputStream out = ssh.getOutputStream();
        out.write((command + commandTerminator).getBytes());
        out.flush();
    }

    public synchronized String sendWait(String command, String endPrompt, long commandTimeout) throws SshException
    {
        return sendWait(command, endPrompt, false, commandTimeout);
    }

    public synchronized String sendWait(String command, String endPrompt, boolean endPromptRegex, long commandTimeout) throws SshException
    {
        boolean bool = SshWriter.controlFlag;
        SshTask task = new SshTask(null, command, endPrompt);
        task.setTerminator(commandTerminator);
        task.setEndPromptRegex(endPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        task.setCharacterSet(characterSet);

        if (commandTimeout > 0L)
        {
            task.setEndPromptTimeout(commandTimeout);
        }

        script.addTask(task);

        while ((!task.isComplete()) && (!interrupted))
        {
            try
            {
                Thread.sleep(pollingInterval);
            }
            catch (InterruptedException e)
            {
                if (bool)
                {
                    break;
                }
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

    public void interrupt()
    {
        interrupted = true;
        debug(messages[0]);
    }

    public synchronized String sendWait(String command, String endPrompt) throws SshException
    {
        return sendWait(command, endPrompt, false, -1L);
    }

    public synchronized String sendWait(String command, String endPrompt, boolean endPromptRegex) throws SshException
    {
        return sendWait(command, endPrompt, endPromptRegex, -1L);
    }

    public synchronized void sendRaw(String data) throws IOException
    {
        OutputStream out = ssh.getOutputStream();
        out.write(data.getBytes());
        out.flush();
    }

    public synchronized void disconnect()
    {
        ssh.disconnect();
    }

    public synchronized String getShellPrompt()
    {
        return shellPrompt;
    }

    public synchronized void setShellPrompt(String prompt)
    {
        setShellPrompt(prompt, false);
    }

    public synchronized void setShellPrompt(String prompt, boolean regex)
    {
        shellPrompt = prompt;
        shellPromptRegex = regex;
    }

    public synchronized boolean getDebug()
    {
        return ssh.getDebug();
    }

    public synchronized void setDebug(boolean debug)
    {
        ssh.setDebug(debug);
    }

    public synchronized void setDebugStream(PrintStream ps)
    {
        ssh.setDebugStream(ps);
    }

    public synchronized PrintStream getDebugStream()
    {
        return ssh.getDebugStream();
    }

    public synchronized String getCommandTerminator()
    {
        return commandTerminator;
    }

    public synchronized void setCommandTerminator(String commandTerminator)
    {
        this.commandTerminator = commandTerminator;
    }

    public synchronized void debug(String message)
    {
        ssh.debug(message);
    }

    public synchronized void pause(long milliseconds)
    {
        try
        {
            Thread.sleep(milliseconds);
        }
        catch (Exception e)
        {
        }
    }

    public void addSshListener(SshListener listener)
    {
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

    public synchronized void setPollingInterval(int interval)
    {
        pollingInterval = interval;
    }

    public synchronized int getPollingInterval()
    {
        return pollingInterval;
    }

    public synchronized void setRegexMatchLength(int length)
    {
        regexMatchLength = length;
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

    private static char[] xorChars(final java.lang.String encChars)
    {
        char[] cb = (encChars).toCharArray();
        if (cb.length < 2)
        {
            cb[0] ^= 0x7c;
        }
        return cb;
    }

    private static java.lang.String decodeString(final char[] codedChars)
    {
        int codedInt;
        for (int i = 0, n = codedChars.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    codedInt = '9';
                    break;
                case 1:
                    codedInt = 'D';
                    break;
                case 2:
                    codedInt = 'T';
                    break;
                case 3:
                    codedInt = 'y';
                    break;
                default:
                    codedInt = '|';
            }
            codedChars[i] = (char) (codedChars[i] ^ codedInt);
        }
        return new java.lang.String(codedChars).intern();
    }

    static
    {
        messages = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};
    }
}
