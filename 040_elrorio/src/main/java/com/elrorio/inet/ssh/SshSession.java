package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Checks;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SshSession {

    private static final String DEFAULT_SHELL_PROMPT = "$";
    private static final String DEFAULT_COMMAND_TERMINATOR = "\n";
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

    public SshSession(Ssh ssh, String shellPrompt, boolean shellPromptRegex, int regexMatchLength, String commandTerminator, String characterSet, int pollingInterval) {
        Checks.checkNotNull(ssh);
        this.ssh = ssh;
        Checks.checkNotNull((Object) shellPrompt);
        this.shellPrompt = shellPrompt;
        this.shellPromptRegex = shellPromptRegex;
        this.regexMatchLength = regexMatchLength;
        Checks.checkNotNull((Object) commandTerminator);
        this.commandTerminator = commandTerminator;
        this.characterSet = characterSet;
        this.pollingInterval = pollingInterval;
    }

    public SshSession(SshParameters params, Ssh ssh) { this(ssh, DEFAULT_SHELL_PROMPT, false, DEFAULT_REGEX_MATCH_LENGTH, DEFAULT_COMMAND_TERMINATOR, null, DEFAULT_POLLING_INTERVAL); }

    public SshSession(SshParameters params) {
        this(params, new Ssh(params));
    }

    public SshSession(String host, int port, String user, String pass) {
        this(new SshParameters(host, port, user, pass));
    }

    public SshSession(String host, String user, String pass) {
        this(host, 22, user, pass);
    }

    public synchronized Ssh getSsh() {
        return ssh;
    }

    public synchronized void setSsh(Ssh ssh) {
        Checks.checkNotNull(ssh);
        this.ssh = ssh;
    }

    public synchronized String getShellPrompt() {
        return shellPrompt;
    }

    public synchronized void setShellPrompt(String prompt) {
        setShellPrompt(prompt, false);
    }

    public synchronized void setShellPrompt(String prompt, boolean regex) {
        Checks.checkNotNull((Object) prompt);
        shellPrompt = prompt;
        shellPromptRegex = regex;
    }

    public synchronized String getCommandTerminator() {
        return commandTerminator;
    }

    public synchronized void setCommandTerminator(String terminator) {
        Checks.checkNotNull((Object) terminator);
        commandTerminator = terminator;
    }

    public synchronized boolean getEcho() {
        return ssh.getEcho();
    }

    public synchronized void setEcho(boolean flag) {
        ssh.setEcho(flag);
    }

    public synchronized int getRegexMatchLength() {
        return regexMatchLength;
    }

    public synchronized void setRegexMatchLength(int i) {
        regexMatchLength = i;
    }

    public synchronized String getCharacterSet() {
        return characterSet;
    }

    public synchronized void setCharacterSet(String characterset) {
        characterSet = characterset;
    }

    public synchronized int getPollingInterval() {
        return pollingInterval;
    }

    public synchronized void setPollingInterval(int i) {
        pollingInterval = i;
    }

    public synchronized boolean getDebug() {
        return ssh.getDebug();
    }

    public synchronized void setDebug(boolean flag) {
        ssh.setDebug(flag);
    }

    public synchronized void setDebugStream(PrintStream printstream) {
        ssh.setDebugStream(printstream);
    }

    public synchronized PrintStream getDebugStream() {
        return ssh.getDebugStream();
    }

    public synchronized void addSshListener(SshListener sshlistener) {
        ssh.addSshListener(sshlistener);
    }

    public synchronized void removeSshListener(SshListener sshlistener) {
        ssh.removeSshListener(sshlistener);
    }

    public synchronized void connect(int timeout) throws SshException {
        SshTask task = createTask(shellPrompt, null, shellPrompt, shellPromptRegex, timeout);
        int flags[] = SshScriptEvent.getFlags();
        SshScript script = new SshScript(ssh);
        script.addTask(task);
        if (flags != null) {
            return;
        }
        if (timeout > 0) ssh.setTimeout(timeout);
        ssh.connect();
        outputStream = ssh.getOutputStream();
        try {
            awaitTask(task);
        } finally {
            releaseScript(script);
        }
    }

    public synchronized void connect() throws SshException { connect(0); }

    public synchronized void disconnect() {
        ssh.disconnect();
    }

    public synchronized void sendRaw(String cmd) throws IOException {
        int flags[] = SshScriptEvent.getFlags();
        OutputStream stream = outputStream;
        String charset = characterSet;
        byte[] bytes;
        if (flags != null) {
            bytes = charset.getBytes(StandardCharsets.UTF_8);
        } else if (charset == null) {
            bytes = cmd.getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = cmd.getBytes(Charset.forName(characterSet));
        }
        stream.write(bytes);
        outputStream.flush();
    }

    public synchronized void sendNoWait(String cmd) throws IOException { sendRaw(cmd + commandTerminator); }

    public synchronized String sendWait(String cmd, String expectedPrompt, boolean promptIsRegex, long timeout) throws SshException {
        SshTask task = createTask(null, cmd, expectedPrompt, promptIsRegex, timeout);
        SshScript script = new SshScript(ssh);
        script.addTask(task);
        String s = (String) null;
        try {
            awaitTask(task);
            s = task.getResponse();
        } finally {
            releaseScript(script);
        }
        return s;
    }

    public synchronized String sendWait(String cmd, String expectedPrompt, long timeout) throws SshException { return sendWait(cmd, expectedPrompt, false, timeout); }

    public synchronized String sendWait(String cmd, String expectedPrompt, boolean promptIsRegex) throws SshException { return sendWait(cmd, expectedPrompt, promptIsRegex, -1L); }

    public synchronized String sendWait(String cmd, String expectedPrompt) throws SshException { return sendWait(cmd, expectedPrompt, false); }

    public synchronized String send(String cmd, String expectedPrompt) throws SshException { return sendWait(cmd, expectedPrompt); }

    public synchronized String send(String cmd, long timeout) throws SshException { return sendWait(cmd, shellPrompt, shellPromptRegex, timeout); }

    public synchronized String send(String cmd) throws SshException { return send(cmd, 0L); }

    public void interrupt() {
        interrupted = true;
    }

    private SshTask createTask(String startPrompt, String cmd, String endPrompt, boolean flag, long timeout) {
        SshTask task = new SshTask(startPrompt, cmd, endPrompt);
        int flags[] = SshScriptEvent.getFlags();
        task.setStartPromptRegex(flag);
        task.setEndPromptRegex(flag);
        task.setRegexMatchLength(regexMatchLength);
        task.setTerminator(commandTerminator);
        task.setCharacterSet(characterSet);
        if (flags == null) {
            if (timeout > 0L) {
                task.setStartPromptTimeout(timeout);
                task.setEndPromptTimeout(timeout);
            }
            task.setDebug(ssh.getDebug());
            task.setDebugStream(ssh.getDebugStream());
        }
        return task;
    }

    private void awaitTask(SshTask task) throws SshTaskTimeoutException {
        int flags[] = SshScriptEvent.getFlags();
        boolean flag;
        // Polls until the task completes or the session is interrupted.
        while (true) {
            if (!task.isComplete()) {
                flag = interrupted;
                if (flags != null) {
                    break;
                }
                if (!flag) {
                    Time.millis(pollingInterval).sleepSafe();
                    if (flags == null) {
                        continue;
                    }
                }
            }
            flag = interrupted;
            break;
        }
        if (flags == null) {
            if (flag) {
                task.cancel();
                interrupted = false;
            }
            flag = task.isTimedOut();
        }
        if (flag) throw new SshTaskTimeoutException(task);
    }

    private void releaseScript(SshScript script) {
        script.clear();
        ssh.removeSshListener(script);
    }
}
