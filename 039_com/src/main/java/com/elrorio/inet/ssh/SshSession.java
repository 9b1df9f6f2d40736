package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Manages an interactive SSH shell and sends commands.
 */
public class SshSession {

    private static final String DEFAULT_SHELL_PROMPT = "$";
    private static final String DEFAULT_TERMINATOR = "\n";
    private static final int DEFAULT_POLLING_INTERVAL = 100;
    private static final int DEFAULT_REGEX_MATCH_LENGTH = 20;

    private Ssh ssh;
    private String shellPrompt;
    private boolean shellPromptRegex;
    private int regexMatchLength;
    private String commandTerminator;
    private String characterSet;
    private int pollingInterval;
    private volatile boolean interrupted;
    private OutputStream outputStream;

    /**
     * Creates an {@link SshSession} using the specified {@link Ssh} instance,
     * shell prompt settings, command terminator, and timing options.
     *
     * @param ssh the {@link Ssh} instance
     * @param shellPrompt the shell prompt string
     * @param shellPromptRegex whether to use regex matching for the shell prompt
     * @param regexMatchLength the number of trailing characters checked for regex matches
     * @param commandTerminator the command terminator string
     * @param characterSet the character set used to encode outgoing commands
     * @param pollingInterval the polling interval, in milliseconds
     */
    public SshSession(Ssh ssh, String shellPrompt, boolean shellPromptRegex, int regexMatchLength,
                      String commandTerminator, String characterSet, int pollingInterval) {
        Parameters.assertNotNull(ssh);
        this.ssh = ssh;
        Parameters.assertNotNull(shellPrompt);
        this.shellPrompt = shellPrompt;
        this.shellPromptRegex = shellPromptRegex;
        this.regexMatchLength = regexMatchLength;
        Parameters.assertNotNull(commandTerminator);
        this.commandTerminator = commandTerminator;
        this.characterSet = characterSet;
        this.pollingInterval = pollingInterval;
    }

    /**
     * Creates an {@link SshSession} using the specified {@link Ssh} instance and
     * default parameters.
     *
     * @param parameters the {@link SshParameters} instance (not used)
     * @param ssh the {@link Ssh} instance
     */
    public SshSession(SshParameters parameters, Ssh ssh) {
        this(ssh, DEFAULT_SHELL_PROMPT, false, DEFAULT_REGEX_MATCH_LENGTH, DEFAULT_TERMINATOR, null, DEFAULT_POLLING_INTERVAL);
    }

    /**
     * Creates an {@link SshSession} using the specified {@link SshParameters}.
     *
     * @param parameters the {@link SshParameters} instance
     */
    public SshSession(SshParameters parameters) {
        this(parameters, new Ssh(parameters));
    }

    /**
     * Creates an {@link SshSession} for the supplied server information.
     *
     * @param hostname the remote host
     * @param port the remote port
     * @param username the user name
     * @param password the password
     */
    public SshSession(String hostname, int port, String username, String password) {
        this(new SshParameters(hostname, port, username, password));
    }

    /**
     * Creates an {@link SshSession} for the supplied server information.
     * Uses the default SSH port and credentials as provided.
     *
     * @param hostname the remote host
     * @param username the user name
     * @param password the password
     */
    public SshSession(String hostname, String username, String password) {
        this(hostname, 22, username, password);
    }

    /**
     * Gets the {@link Ssh} instance.
     *
     * @return the {@link Ssh} instance
     */
    public synchronized Ssh getSsh() {
        return ssh;
    }

    /**
     * Sets the {@link Ssh} instance.
     *
     * @param ssh  the {@link Ssh} instance
     */
    public synchronized void setSsh(Ssh ssh) {
        Parameters.assertNotNull(ssh);
        this.ssh = ssh;
    }

    /**
     * Returns the shell prompt.
     *
     * @return the shell prompt
     */
    public synchronized String getShellPrompt() {
        return shellPrompt;
    }

    /**
     * Sets the shell prompt. Defaults to a literal string match.
     *
     * @param shellPrompt the shell prompt
     */
    public synchronized void setShellPrompt(String shellPrompt) {
        setShellPrompt(shellPrompt, false);
    }

    /**
     * Sets the shell prompt and whether it is a Perl-style regular expression.
     *
     * @param shellPrompt the shell prompt
     * @param shellPromptRegex whether the prompt is a Perl-style regex
     */
    public synchronized void setShellPrompt(String shellPrompt, boolean shellPromptRegex) {
        Parameters.assertNotNull(shellPrompt);
        this.shellPrompt = shellPrompt;
        this.shellPromptRegex = shellPromptRegex;
    }

    /**
     * Gets the command terminator string. The terminator is sent when a command
     * is sent over the {@link OutputStream} of the shell.
     *
     * @return the command terminator string
     */
    public synchronized String getCommandTerminator() {
        return commandTerminator;
    }

    /**
     * Sets the command terminator string. Cannot be <code>null</code>.
     *
     * @param commandTerminator the command terminator string
     */
    public synchronized void setCommandTerminator(String commandTerminator) {
        Parameters.assertNotNull(commandTerminator);
        this.commandTerminator = commandTerminator;
    }

    /**
     * Returns <code>true</code> if source data is returned to the {@link InputStream}.
     *
     * @return <code>true</code> if source data is returned to the {@link InputStream}.
     */
    public synchronized boolean getEcho() {
        return ssh.getEcho();
    }

    /**
     * Configures whether to return source data to the {@link InputStream}.
     *
     * @param echo <code>true</code> if source data should be returned
     */
    public synchronized void setEcho(boolean echo) {
        ssh.setEcho(echo);
    }

    /**
     * Gets the number of trailing characters used when matching a regular expression prompt.
     *
     * @return the number of trailing characters
     */
    public synchronized int getRegexMatchLength() {
        return regexMatchLength;
    }

    /**
     * Sets the number of trailing characters used when matching a regular expression prompt.
     * Increase if the regex fails to find the end prompt.
     *
     * Default is 20.
     *
     * @param regexMatchLength the number of trailing characters
     */
    public synchronized void setRegexMatchLength(int regexMatchLength) {
        this.regexMatchLength = regexMatchLength;
    }

    /**
     * Gets the character set used to encode data sent to the {@link OutputStream}.
     *
     * @return the character set
     */
    public synchronized String getCharacterSet() {
        return characterSet;
    }

    /**
     * Sets the character set used to encode data sent to the {@link OutputStream}.
     * Default is <code>null</code> (UTF-8).
     *
     * @param characterSet the character set
     */
    public synchronized void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    /**
     * Gets the current polling interval in milliseconds.
     *
     * @return the current polling interval in milliseconds
     */
    public synchronized int getPollingInterval() {
        return pollingInterval;
    }

    /**
     * Sets the current polling interval in milliseconds. Default is 100ms.
     *
     * @param pollingInterval the current polling interval in milliseconds
     */
    public synchronized void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    /**
     * Returns <code>true</code> if debug logging is enabled.
     *
     * @return <code>true</code> if debug logging is enabled
     */
    public synchronized boolean getDebug() {
        return ssh.getDebug();
    }

    /**
     * Enables or disables debug logging.
     *
     * @param debug <code>true</code> to enable debug logging
     */
    public synchronized void setDebug(boolean debug) {
        ssh.setDebug(debug);
    }

    /**
     * Sets a {@link PrintStream} to receive the debug log instead of
     * <code>stdout</code>.
     *
     * @param stream the {@link PrintStream}
     */
    public synchronized void setDebugStream(PrintStream stream) {
        ssh.setDebugStream(stream);
    }

    /**
     * Gets the {@link PrintStream} which receives the debug log.
     *
     * @return the {@link PrintStream}
     */
    public synchronized PrintStream getDebugStream() {
        return ssh.getDebugStream();
    }

    /**
     * Adds a {@link SshListener}.
     *
     * @param listener the {@link SshListener}
     */
    public synchronized void addSshListener(SshListener listener) {
        ssh.addSshListener(listener);
    }

    /**
     * Removes a {@link SshListener}.
     *
     * @param listener the {@link SshListener}
     */
    public synchronized void removeSshListener(SshListener listener) {
        ssh.removeSshListener(listener);
    }

    /**
     * Connects to the server and waits for the shell prompt.
     *
     * @param timeout the timeout in milliseconds
     * @throws SshException if connection or prompt retrieval fails
     */
    public synchronized void connect(int timeout) throws SshException {
        SshTask task = createTask(shellPrompt, null, shellPrompt, shellPromptRegex, timeout);
        SshScript script = new SshScript(ssh);
        script.addTask(task);
        if (timeout > 0) {
            ssh.setTimeout(timeout);
        }
        ssh.connect();
        this.outputStream = ssh.getOutputStream();
        try {
            awaitTask(task);
        } finally {
            releaseScript(script);
        }
    }

    /**
     * Connects to the server and waits for the shell prompt.
     *
     * @throws SshException if connection or prompt retrieval fails
     */
    public synchronized void connect() throws SshException {
        connect(0);
    }

    /**
     * Disconnects from the server.
     */
    public synchronized void disconnect() {
        ssh.disconnect();
    }

    /**
     * Sends a string to the {@link OutputStream}.
     *
     * @param text the string to send
     * @throws IOException if an I/O error occurs
     */
    public synchronized void sendRaw(String text) throws IOException {
        outputStream.write(characterSet != null
                ? text.getBytes(Charset.forName(characterSet))
                : text.getBytes(StandardCharsets.UTF_8));
        outputStream.flush();
    }

    /**
     * Sends a string to the {@link OutputStream} and returns immediately, without
     * waiting for a response.
     *
     * @param command the string to send
     * @throws IOException if an I/O error occurs
     */
    public synchronized void sendNoWait(String command) throws IOException {
        sendRaw(command + commandTerminator);
    }

    /**
     * Sends a string to the {@link OutputStream} and returns the response.
     *
     * @param command the text to send
     * @param endPrompt the response prompt marking the end of the response
     * @param endPromptRegex if <code>true</code>, the end prompt is a regex
     * @param timeout the maximum amount of time to wait for a response
     * @return the response obtained after sending the specified string
     * @throws SshException if execution fails
     */
    public synchronized String sendWait(String command, String endPrompt, boolean endPromptRegex, long timeout) throws SshException {
        SshTask task = createTask(null, command, endPrompt, endPromptRegex, timeout);
        SshScript script = new SshScript(ssh);
        script.addTask(task);
        try {
            awaitTask(task);
            return task.getResponse();
        } finally {
            releaseScript(script);
        }
    }

    /**
     * Sends a string to the {@link OutputStream} and returns the response.
     *
     * @param command the text to send
     * @param endPrompt the response prompt marking the end of the response
     * @param timeout the timeout in milliseconds
     * @return the response obtained after sending the specified string
     * @throws SshException if execution fails
     */
    public synchronized String sendWait(String command, String endPrompt, long timeout) throws SshException {
        return sendWait(command, endPrompt, false, timeout);
    }

    /**
     * Sends a string to the {@link OutputStream} and returns the response.
     *
     * @param command the text to send
     * @param endPrompt the response prompt marking the end of the response
     * @param endPromptRegex if <code>true</code>, the end prompt is a regex
     * @return the response obtained after sending the specified string
     * @throws SshException if execution fails
     */
    public synchronized String sendWait(String command, String endPrompt, boolean endPromptRegex) throws SshException {
        return sendWait(command, endPrompt, endPromptRegex, -1);
    }

    /**
     * Sends a string to the {@link OutputStream} and returns the response.
     *
     * @param command the text to send
     * @param endPrompt the response prompt marking the end of the response
     * @return the response obtained after sending the specified string
     * @throws SshException if execution fails
     */
    public synchronized String sendWait(String command, String endPrompt) throws SshException {
        return sendWait(command, endPrompt, false);
    }

    /**
     * Same as {@link #sendWait(String, String)}.
     */
    public synchronized String send(String command, String endPrompt) throws SshException {
        return sendWait(command, endPrompt);
    }

    /**
     * Sends a string to the {@link OutputStream} and waits for the shell prompt.
     *
     * @param command the command to send
     * @param timeout the timeout in milliseconds
     * @return the response to the specified command
     * @throws SshException if execution fails
     */
    public synchronized String send(String command, long timeout) throws SshException {
        return sendWait(command, shellPrompt, shellPromptRegex, timeout);
    }

    /**
     * Sends a string to the {@link OutputStream} and waits for the shell prompt.
     *
     * @param command the command to send
     * @return the response to the specified command
     * @throws SshException if execution fails
     */
    public synchronized String send(String command) throws SshException {
        return send(command, 0);
    }

    /**
     * Interrupts any currently running command or send operation on the session.
     */
    public void interrupt() {
        interrupted = true;
    }

    private SshTask createTask(String startPrompt, String command, String endPrompt, boolean endPromptRegex, long timeout) {
        SshTask task = new SshTask(startPrompt, command, endPrompt);
        task.setStartPromptRegex(endPromptRegex);
        task.setEndPromptRegex(endPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        task.setTerminator(commandTerminator);
        task.setCharacterSet(characterSet);
        if (timeout > 0) {
            task.setStartPromptTimeout(timeout);
            task.setEndPromptTimeout(timeout);
        }
        task.setDebug(ssh.getDebug());
        task.setDebugStream(ssh.getDebugStream());
        return task;
    }

    private void awaitTask(SshTask task) throws SshTaskTimeoutException {
        while (!task.isComplete() && !interrupted) {
            Time.millis(pollingInterval).sleepSafe();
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
