package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Debug;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * 可以用来发送命令并接收响应的 SSH 会话，提供同步数据发送的简单机制
 */
public class SshSession {
    /** 默认 shell 提示 */
    private static final String defaultShellPrompt = "$";

    /** 默认命令终止符 */
    private static final String defaultCommandTerminator = "\n";

    /** 默认轮询间隔 */
    private static final int defaultPollingInterval = 100;

    /** 默认正则表达式匹配长度 */
    private static final int defaultRegexMatchLength = 20;

    /** SSH 引用 */
    private Ssh ssh;

    /** 提示 */
    private String shellPrompt;

    /** 提示被视作正则表达式 */
    private boolean shellPromptRegex;

    /** 正则表达式匹配长度 */
    private int regexMatchLength;

    /** 命令终止符 */
    private String commandTerminator;

    /** 向远程服务器发送数据时使用的字符集 */
    private String characterSet;

    /** 轮询间隔 */
    private int pollingInterval;

    /** boolean 显示已中断 */
    private volatile boolean interrupted;

    /** SSH 数据输出流 */
    private OutputStream output;

    public SshSession(Ssh ssh,
                      String shellPrompt,
                      boolean shellPromptRegex,
                      int regexMatchLength,
                      String commandTerminator,
                      String characterSet,
                      int pollingInterval)
    {
        Debug.checkNotNull(ssh);
        this.ssh = ssh;

        Debug.checkNotNull(shellPrompt);
        this.shellPrompt = shellPrompt;
        this.shellPromptRegex = shellPromptRegex;
        this.regexMatchLength = regexMatchLength;

        Debug.checkNotNull(commandTerminator);
        this.commandTerminator = commandTerminator;
        this.characterSet = characterSet;

        this.pollingInterval = pollingInterval;
    }

    public SshSession(SshParameters sshParameters, Ssh ssh) {
        this(
            ssh,
            defaultShellPrompt,
            false,
            defaultRegexMatchLength,
            defaultCommandTerminator,
            null,
            defaultPollingInterval
        );
    }

    public SshSession(SshParameters sshParameters) {
        this(sshParameters, new Ssh(sshParameters));
    }

    /**
     * @param host the SSH server host name or IP address
     * @param port the SSH server port number
     * @param username the username for the SSH server
     * @param password the password for the SSH server
     */
    public SshSession(String host, int port, String username, String password) {
        this(new SshParameters(host, port, username, password));
    }

    /**
     * @param host the SSH server host name or IP address
     * @param username the username for the SSH server
     * @param password the password for the SSH server
     */
    public SshSession(String host, String username, String password) {
        this(host, 22, username, password);
    }

    /**
     * @return the SSH engine
     */
    public synchronized Ssh getSsh() {
        return ssh;
    }

    public synchronized void setSsh(Ssh newSsh) {
        Debug.checkNotNull(newSsh);
        ssh = newSsh;
    }

    /**
     * @return the shell prompt
     */
    public synchronized String getShellPrompt() {
        return shellPrompt;
    }

    public synchronized void setShellPrompt(String newShellPrompt) {
        setShellPrompt(newShellPrompt, false);
    }

    public synchronized void setShellPrompt(String newShellPrompt,
                                            boolean newShellPromptRegex)
    {
        Debug.checkNotNull(newShellPrompt);
        shellPrompt = newShellPrompt;
        shellPromptRegex = newShellPromptRegex;
    }

    /**
     * @return the command terminator
     */
    public synchronized String getCommandTerminator() {
        return commandTerminator;
    }

    public synchronized void setCommandTerminator(String newCommandTerminator) {
        Debug.checkNotNull(newCommandTerminator);
        commandTerminator = newCommandTerminator;
    }

    /**
     * @return whether the terminal should echo input back to the terminal
     */
    public synchronized boolean getEcho() {
        return ssh.getEcho();
    }

    /**
     * @param newEcho - determines whether the terminal should echo input
     */
    public synchronized void setEcho(boolean newEcho) {
        ssh.setEcho(newEcho);
    }

    /**
     * @return the number of characters to use when match regular expressions
     */
    public synchronized int getRegexMatchLength() {
        return regexMatchLength;
    }

    public synchronized void setRegexMatchLength(int newRegexMatchLength) {
        regexMatchLength = newRegexMatchLength;
    }

    /**
     * @return the character set to use when sending commands
     */
    public synchronized String getCharacterSet() {
        return characterSet;
    }

    public synchronized void setCharacterSet(String newCharacterSet) {
        characterSet = newCharacterSet;
    }

    /**
     * @return the polling interval
     */
    public synchronized int getPollingInterval() {
        return pollingInterval;
    }

    public synchronized void setPollingInterval(int newPollingInterval) {
        pollingInterval = newPollingInterval;
    }

    /**
     * @return whether debugging is enabled
     */
    public synchronized boolean getDebug() {
        return ssh.getDebug();
    }

    public synchronized void setDebug(boolean newDebug) {
        ssh.setDebug(newDebug);
    }

    public synchronized void setDebugStream(PrintStream debugStream) {
        ssh.setDebugStream(debugStream);
    }

    /**
     * @return debugStream
     */
    public synchronized PrintStream getDebugStream() {
        return ssh.getDebugStream();
    }

    public synchronized void addSshListener(SshListener listener) {
        ssh.addSshListener(listener);
    }

    public synchronized void removeSshListener(SshListener listener) {
        ssh.removeSshListener(listener);
    }

    /**
     * @param timeout optional timeout for connection attempt
     * @throws SshException
     */
    public synchronized void connect(int timeout) throws SshException {
        SshTask task = createTask(
            shellPrompt,
            null,
            shellPrompt,
            shellPromptRegex,
            timeout
        );
        SshScript script = new SshScript(ssh);
        script.addTask(task);
        if (timeout > 0) {
            ssh.setTimeout(timeout);
        }
        ssh.connect();
        output = ssh.getOutputStream();
        try {
            waitForTask(task);
        } finally {
            releaseScript(script);
        }
    }

    public synchronized void connect() throws SshException {
        connect(0);
    }

    public synchronized void disconnect() {
        ssh.disconnect();
    }

    /**
     * send the specified data to the output stream without performing any
     * translation (such as adding command terminator).
     */
    public synchronized void sendRaw(String data) throws IOException {
        output.write(characterSet != null ? data.getBytes(characterSet) :
            data.getBytes());
        output.flush();
    }

    public synchronized void sendNoWait(String commandString) throws IOException
    {
        String toSend = commandString + commandTerminator;
        sendRaw(toSend);
    }

    /**
     * @param command the command to send
     * @param endPrompt the prompt to wait for after sending the command
     * @param endPromptRegex - determines whether the end prompt should be
     *                       treated as a regular expression
     * @param timeout the time to wait in milliseconds
     * @return the response of the command
     * @throws SshException
     */
    public synchronized String sendWait(String command,
                                        String endPrompt,
                                        boolean endPromptRegex,
                                        long timeout)
        throws SshException
    {
        SshTask task = createTask(
            null,    // don't expect a start prompt
            command,
            endPrompt,
            endPromptRegex,
            timeout
        );
        SshScript script = new SshScript(ssh);
        script.addTask(task);
        try {
            waitForTask(task);
        } finally {
            releaseScript(script);
        }
        return task.getResponse();
    }

    public synchronized String sendWait(String command,
                                        String endPrompt,
                                        long timeout)
        throws SshException
    {
        return sendWait(command, endPrompt, false, timeout);
    }


    /**
     * @param command the command to send
     * @param endPrompt the prompt to wait for after sending the command
     * @param endPromptRegex - determines whether the end prompt should be
     *                       treated as a regular expression
     * @return the response of the command
     * @throws SshException
     */
    public synchronized String sendWait(String command,
                                        String endPrompt,
                                        boolean endPromptRegex)
        throws SshException
    {
        return sendWait(command, endPrompt, endPromptRegex, -1);
    }

    public synchronized String sendWait(String command, String endPrompt)
        throws SshException
    {
        return sendWait(command, endPrompt, false);
    }

    public synchronized String send(String command, String endPrompt)
        throws SshException
    {
        return sendWait(command, endPrompt);
    }


    /**
     * @param command the command to send
     * @param timeout the time to wait in milliseconds
     * @return the response of the command
     * @throws SshException
     */
    public synchronized String send(String command, long timeout)
        throws SshException
    {
        return sendWait(command, shellPrompt, shellPromptRegex, timeout);
    }

    /**
     * @param command the command to send
     * @return the response of the command
     * @throws SshException
     */
    public synchronized String send(String command)
        throws SshException
    {
        return send(command, 0L);
    }

    /**
     * Attempts to interrupt currently running operation
     *
     * In fact sets {@code interrupted} to true
     * Actual operation cancellation is implemented in {@code waitForTask} loop
     */
    public void interrupt() {
        interrupted = true;
    }

    private SshTask createTask(String startPrompt,
                               String command,
                               String endPrompt,
                               boolean endPromptRegex,
                               long timeout)
    {
        // use UUID for unique task name
        SshTask task = new SshTask(startPrompt, command, endPrompt);
        task.setStartPromptRegex(endPromptRegex);
        task.setEndPromptRegex(endPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        task.setTerminator(commandTerminator);
        task.setCharacterSet(characterSet);
        if (timeout > 0L) {
            task.setStartPromptTimeout(timeout);
            task.setEndPromptTimeout(timeout);
        }
        task.setDebug(ssh.getDebug());
        task.setDebugStream(ssh.getDebugStream());
        return task;
    }

    /**
     * Polls until the task completes or an interrupt is requested; an interrupted task is cancelled
     */
    private void waitForTask(SshTask task)
        throws SshTaskTimeoutException {
        boolean snapshot = SshScriptEvent.enabled;
        while (!task.isComplete() && !interrupted) {
            if (snapshot) {
                break;
            }
            Time.millis(pollingInterval).sleep();
        }
        if (interrupted) {
            task.cancel();
            interrupted = false;
        }
        if (task.isTimedOut()) {
            throw new SshTaskTimeoutException(task);
        }
    }

    private void releaseScript(SshScript script) {
        script.clear();
        ssh.removeSshListener(script);
    }
}
