package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.PrintStream;

/**
 * <p>Title: TelnetSession</p>
 * <p>Description: A convenience interface for interaction with a Telnet server.</p>
 */
public class TelnetSession {

    // Prompts.
    private String loginPrompt = "login:";
    /**
     * Literal prompts match only if they are the very last characters received, so a trailing
     * space after "Password:" prevents a match.
     */
    private String passwordPrompt = "Password:";
    private String shellPrompt = "$";
    /**
     * Each task copies this when it is built, so a later change reaches only tasks built
     * afterwards, plus sendNoWait.
     */
    private String commandTerminator = "\n";

    private Telnet telnet;
    private TelnetScript script;
    private boolean loginPromptRegex = false;
    private boolean passwordPromptRegex = false;
    private boolean shellPromptRegex = false;
    /**
     * Only sendWait uses this; send and connect poll at their own fixed 100 ms and 500 ms rates.
     */
    private int pollingInterval = 100;

    /**
     * Each task copies this when it is built. It must not be negative, or the tail extraction in
     * TelnetTask throws.
     */
    private int regexMatchLength = 20;
    /**
     * Null makes sendRaw encode with the platform default charset.
     */
    private String characterSet = null;

    /**
     * Default constructor.
     * @param hostname The hostname of the target machine.
     */
    public TelnetSession(String hostname) {
        // Port 23 with the refusing listener installed.
        this(hostname, 23, null, true);
    }

    /**
     * Initializes a new Telnet session to the specified host.
     * @param hostname The hostname of the target machine.
     * @param useListener Whether or not to include a listener for DO and WILL
     * commands, replying with WONT and DONT respectively.
     */
    public TelnetSession(String hostname, boolean useListener) {
        this(hostname, 23, null, useListener);
    }

    /**
     * Default constructor.
     * @param hostname The hostname of the target machine.
     * @param characterSet The character set name to use.  Ex: "cp500"
     */
    public TelnetSession(String hostname, String characterSet) {
        this(hostname, 23, characterSet, true);
    }

    /**
     * Initializes a new Telnet session to the specified host.
     * @param hostname The hostname of the target machine.
     * @param characterSet The character set name to use.  Ex: "cp500"
     * @param useListener Whether or not to include a listener for DO and WILL
     * commands, replying with WONT and DONT respectively.
     */
    public TelnetSession(String hostname, String characterSet, boolean useListener) {
        this(hostname, 23, characterSet, useListener);
    }

    /**
     * Initializes a new Telnet session to the specified host.
     * @param hostname The hostname of the target machine.
     * @param port The port to connect at.
     * @param useListener Whether or not to include a listener for DO and WILL
     * commands, replying with WONT and DONT respectively.
     */
    public TelnetSession(String hostname, int port, boolean useListener) {
        this(hostname, port, null, useListener);
    }

    /**
     * Initializes a new Telnet session to the specified host.
     * @param hostname The hostname of the target machine.
     * @param port The port to connect at.
     */
    public TelnetSession(String hostname, int port) {
        this(hostname, port, null, true);
    }

    /**
     * Initializes a new Telnet session to the specified host.
     * @param hostname The hostname of the target machine.
     * @param port The port to connect at.
     * @param characterSet The character set name to use.  Ex: "cp500"
     */
    public TelnetSession(String hostname, int port, String characterSet) {
        this(hostname, port, characterSet, true);
    }

    /**
     * Initializes a new Telnet session to the specified host.
     * @param hostname The hostname of the target machine.
     * @param port The port to connect at.
     * @param characterSet The character set name to use.  Ex: "cp500"
     * @param useListener Whether or not to include a listener for DO and WILL
     * commands, replying with WONT and DONT respectively.
     */
    public TelnetSession(String hostname, int port, String characterSet, boolean useListener) {
        telnet = new Telnet(hostname, port);
        // characterSet stays null unless given, which decides how sendRaw encodes.
        if (characterSet != null) {
            this.characterSet = characterSet;
            telnet.setCharacterSet(characterSet);
        }
        if (useListener) {
            // With this listener, every DO gets a WONT and every WILL gets a DONT, so no option is
            // ever enabled by negotiation.
            telnet.addTelnetListener(new TelnetSessionListener(this));
        }
        script = new TelnetScript(telnet);
    }

    /**
     * Connects to the target machine and authenticates with the specified
     * credentials.
     * @param user The user's name.
     * @param pass The user's password.
     */
    public void connect(String user, String pass, int maxTimeout) throws TelnetException {

        /*
         * (username!=null && password!=null): Create a login script with both
         *   login and password prompts.
         * (username==null && password!=null): Create a login script with only
         *   a password prompt.
         * (username!=null && password==null): Create a login script with only
         *   a login prompt.
         */

        if (user!=null && pass!=null) {

            // The login task's end prompt is the password prompt, which is also the password
            // task's start prompt. The password task acts on that prompt only once the login task
            // has completed.
            TelnetTask t1 = new TelnetTask("Login task", loginPrompt, user, passwordPrompt);
            t1.setTerminator(commandTerminator);
            t1.setStartPromptRegex(loginPromptRegex);
            t1.setEndPromptRegex(passwordPromptRegex);
            t1.setRegexMatchLength(regexMatchLength);
            // A non-positive maxTimeout leaves each task at its own 120000 ms defaults.
            if (maxTimeout>0) {
                t1.setStartPromptTimeout(maxTimeout);
                t1.setEndPromptTimeout(maxTimeout);
            }

            TelnetTask t2 = new TelnetTask("Password task", passwordPrompt, pass, shellPrompt);
            t2.setTerminator(commandTerminator);
            t2.setStartPromptRegex(passwordPromptRegex);
            t2.setEndPromptRegex(shellPromptRegex);
            t2.setRegexMatchLength(regexMatchLength);

            // For the password task only the end prompt timeout is set here; its start prompt
            // timeout keeps the task default.
            if (maxTimeout>0) {
                t2.setEndPromptTimeout(maxTimeout);
            }

            // Debug settings are copied when the task is built, so a later setDebug on the session
            // does not reach these tasks.
            t1.setDebug(telnet.getDebug());
            t1.setDebugStream(telnet.getDebugStream());
            t2.setDebug(telnet.getDebug());
            t2.setDebugStream(telnet.getDebugStream());

            // The login task must be added before the password task. The password task ignores its
            // start prompt until its previous task is complete.
            script.addTask(t1);
            script.addTask(t2);
        }
        else if (user==null && pass!=null) {

            TelnetTask t1 = new TelnetTask("Password task", passwordPrompt, pass, shellPrompt);
            t1.setTerminator(commandTerminator);
            t1.setStartPromptRegex(passwordPromptRegex);
            t1.setEndPromptRegex(shellPromptRegex);
            t1.setRegexMatchLength(regexMatchLength);
            if (maxTimeout>0) {
                t1.setStartPromptTimeout(maxTimeout);
                t1.setEndPromptTimeout(maxTimeout);
            }
            t1.setDebug(telnet.getDebug());
            t1.setDebugStream(telnet.getDebugStream());
            script.addTask(t1);
        }
        else if (user!=null && pass==null) {
            TelnetTask t2 = new TelnetTask("Login task", loginPrompt, user, shellPrompt);
            t2.setTerminator(commandTerminator);
            t2.setStartPromptRegex(loginPromptRegex);
            t2.setEndPromptRegex(shellPromptRegex);
            t2.setRegexMatchLength(regexMatchLength);
            if (maxTimeout>0) {
                t2.setStartPromptTimeout(maxTimeout);
                t2.setEndPromptTimeout(maxTimeout);
            }
            t2.setDebug(telnet.getDebug());
            t2.setDebugStream(telnet.getDebugStream());
            script.addTask(t2);
        }

        // A non-positive value leaves the Telnet's own timeout unchanged.
        if (maxTimeout>0) {
            telnet.setTimeout(maxTimeout);
        }

        // If both user and pass are null, no task is added, head and tail are null, and connect
        // returns right after connecting.
        TelnetTask t = script.head;

        telnet.connect();

        // Walk the task chain up to the last task, failing on any timeout.
        if (t!=null) {
            // This loop stops on reaching the last task, which the loop below waits for. For
            // example, with two tasks it waits for the login task, then breaks once t is the
            // password task. There is no overall deadline: exit depends on each task completing or
            // being timed out by its monitor thread. Interrupts are ignored.
            while (true) {
                if (t.isComplete()) {
                    if (t.isTimedOut()) {
                        throw new TelnetTaskTimeoutException(t);
                    }
                    t = t.nextTask;
                    if (t==null || t.nextTask==null) {
                        break;
                    }
                } else {
                    try{
                        Thread.sleep(500);
                    }catch (Exception e) {}
                }
            }
        }

        // With a single task, head and tail are the same task, so its timeout is checked here.
        t = script.tail;
        if (t!=null) {
            while (!(t.isComplete())) {
                try{
                    Thread.sleep(500);
                }catch (Exception e) {}
            }

            if (t.isTimedOut()) {
                throw new TelnetTaskTimeoutException(t);
            }
        }

    }

    /**
     * Connects to the target machine and authenticates with the specified
     * credentials.
     * @param user The user's name.
     * @param pass The user's password.
     */
    public void connect(String user, String pass) throws TelnetException {
        connect(user, pass, -1);
    }

    /**
     * Sends a command to the target machine and waits for the next shell
     * prompt.
     * @param command The command to send before waiting for the shell prompt.
     * @param maxMillisecondsToWait The maximum amount of time, in milliseconds, to wait for the end prompt before timing out.
     */
    public String send(String command, long maxMillisecondsToWait) throws TelnetException {
        // With no start prompt, this task never matches a start prompt of its own. Its response
        // holds everything received after the command is written, up to and including the shell
        // prompt, along with any echo the server sends.
        TelnetTask t = new TelnetTask(null, command, shellPrompt);
        t.setTerminator(commandTerminator);
        // When the shell prompt is a regex, it is compiled on every call; a malformed pattern
        // throws before the task is queued.
        t.setEndPromptRegex(shellPromptRegex);
        t.setRegexMatchLength(regexMatchLength);

        script.telnet.debug(command);
        // A non-positive wait keeps the task's 120000 ms default.
        if (maxMillisecondsToWait>0) {
            t.setEndPromptTimeout(maxMillisecondsToWait);
        }

        script.addTask(t);
        // This polls every 100 ms regardless of pollingInterval. An interrupt is swallowed and the
        // wait continues.
        while (!(t.isComplete())) {
            try{
                Thread.sleep(100);
            }
            catch(InterruptedException e) {}
        }

        if (t.isTimedOut()) {
            throw new TelnetTaskTimeoutException(t);
        }

        return t.getResponse();
    }

    /**
     * Sends a command to the target machine and waits for the next shell
     * prompt.
     * @param command The command to send before waiting for the shell prompt.
     */
    public String send(String command) throws TelnetException {
        return send(command, -1);
    }

    /**
     * Sends a command to the target machine and waits for a specified response.
     * @param command The command to send.
     * @param responseStr The response to wait for, as a literal string.
     * @param maxMillisecondsToWait The maximum amount of time, in milliseconds,
     * to wait for the end prompt before timing out.
     */
    public String sendWait(String command, String responseStr, long maxMillisecondsToWait) throws TelnetException {
        return sendWait(command, responseStr, false, maxMillisecondsToWait);
    }

    /**
     * Sends a command to the target machine and waits for a specified response.
     * @param command The command to send.
     * @param responseStr The response to wait for, as a literal string.
     * @param useRegex Whether to interpret responseStr as a regex pattern.
     * @param maxMillisecondsToWait The maximum amount of time, in milliseconds,
     * to wait for the end prompt before timing out.
     */
    public String sendWait(String command, String responseStr, boolean useRegex, long maxMillisecondsToWait) throws TelnetException {
        // A null responseStr or command makes the constructor throw IllegalArgumentException.
        TelnetTask t = new TelnetTask(null, command, responseStr);
        t.setEndPromptRegex(useRegex);
        t.setRegexMatchLength(regexMatchLength);
        if (maxMillisecondsToWait>0) {
            t.setEndPromptTimeout(maxMillisecondsToWait);
        }
        t.setTerminator(commandTerminator);

        script.addTask(t);
        // Interrupts are printed and ignored, so the wait ends only on a match or a timeout.
        while (!(t.isComplete())) {
            try{
                Thread.sleep(pollingInterval);
            }
            catch(InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        // A timed-out task also reports complete, so this flag is what tells a timeout apart from
        // a match.
        if (t.isTimedOut()) {
            throw new TelnetTaskTimeoutException(t);
        }

        return t.getResponse();
    }

    /**
     * Sends a command to the target machine and waits for a specified response.
     * @param command The command to send.
     * @param responseStr The response to wait for, as a literal string.
     */
    public String sendWait(String command, String responseStr) throws TelnetException {
        return sendWait(command, responseStr, false, -1);
    }

    /**
     * Sends a command to the target machine and waits for a specified response.
     * @param command The command to send.
     * @param responseStr The response to wait for, as a literal string.
     * @param useRegex Whether to interpret responseStr as a regex pattern.
     */
    public String sendWait(String command, String responseStr, boolean useRegex) throws TelnetException {
        return sendWait(command, responseStr, useRegex, -1);
    }

    /**
     * Sends a command to the target machine and continues.  It
     * is expected that the caller will fully handle the response.
     * This would most likely be used as part of a regex-driven
     * expect loop.
     * @param command The command to send before waiting for the shell prompt.
     * @throws IOException If a connection error occurs.
     */
    public void sendNoWait(String command) throws IOException {
        TelnetOutputStream out = (TelnetOutputStream)telnet.getOutputStream();
        // This is not queued as a task: nothing waits for a prompt and no response is collected.
        out.println(command, commandTerminator);
    }

    /**
     * Sends raw data to the target machine.
     * @param data The data to send to the target machine.
     * @throws IOException If a connection error occurs.
     */
    public void sendRaw(String data) throws IOException {
        TelnetOutputStream out = (TelnetOutputStream)telnet.getOutputStream();
        // No terminator is appended; the bytes go out exactly as encoded.
        if (characterSet==null) {
            // use default JVM character-set
            out.write(data.getBytes());
        }else {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            out.write(data.getBytes(characterSet));
        }
        out.flush();
    }

    /**
     * Disconnects from the target machine.
     */
    public void disconnect() throws TelnetException {
        telnet.disconnect();
    }

    /**
     * Get the current login prompt setting.
     * @return The login prompt value used for the login task.
     */
    public String getLoginPrompt() {
        return loginPrompt;
    }

    /**
     * Get the current password prompt setting.
     * @return The password prompt value used for the password task.
     */
    public String getPasswordPrompt() {
        return passwordPrompt;
    }

    /**
     * Get the current shell prompt setting.
     * @return The shell prompt value used for the password task and the send
     * methods.
     */
    public String getShellPrompt() {
        return shellPrompt;
    }

    /**
     * Sets the login prompt value used for the login task.
     * @param loginPrompt The system-specific login prompt responded to and
     * waited for before sending the username during session login.
     */
    public void setLoginPrompt(String loginPrompt) {
        // The one-argument form always resets the regex flag to false.
        setLoginPrompt(loginPrompt, false);
    }

    /**
     * Sets the login prompt value used for the login task.
     * @param loginPrompt The system-specific login prompt responded to and
     * waited for before sending the username during session login.
     * @param regex Whether or not loginPrompt is a regular expression.
     */
    public void setLoginPrompt(String loginPrompt, boolean regex) {
        this.loginPrompt = loginPrompt;
        this.loginPromptRegex = regex;
    }

    /**
     * Sets the password prompt value used for the password task.
     * @param passwordPrompt The system-specific password prompt responded to
     * and waited for before sending the password during session login.
     */
    public void setPasswordPrompt(String passwordPrompt) {
        // The one-argument form always resets the regex flag to false.
        setPasswordPrompt(passwordPrompt, false);
    }

    /**
     * Sets the password prompt value used for the password task.
     * @param passwordPrompt The system-specific password prompt responded to
     * and waited for before sending the password during session login.
     * @param regex Whether or not passwordPrompt is a regular expression.
     */
    public void setPasswordPrompt(String passwordPrompt, boolean regex) {
        this.passwordPrompt = passwordPrompt;
        this.passwordPromptRegex = regex;
    }

    /**
     * Sets the shell prompt value used for the password task and the send
     * methods.
     * @param shellPrompt The shell prompt responded to and waited for before
     * finishing the login task. This prompt is also responded to and waited
     * for before sending each command.
     */
    public void setShellPrompt(String shellPrompt) {
        // The one-argument form always resets the regex flag to false.
        setShellPrompt(shellPrompt, false);
    }

    /**
     * Sets the shell prompt value used for the password task and the send
     * methods.
     * @param shellPrompt The shell prompt responded to and waited for before
     * finishing the login task. This prompt is also responded to and waited
     * for before sending each command.
     * @param regex Whether or not shellPrompt is a regular expression.
     */
    public void setShellPrompt(String shellPrompt, boolean regex) {
        this.shellPrompt = shellPrompt;
        this.shellPromptRegex = regex;
    }

    /**
     * Sets the length (in characters) of the buffer compared against the regex
     * when matching an end prompt.
     * @param regexMatchLength The length (in characters) of the buffer compared
     * against the regex when matching an end prompt.
     */
    public void setRegexMatchLength(int regexMatchLength) {
        // This affects only tasks built after the call; queued tasks keep their copy.
        this.regexMatchLength = regexMatchLength;
    }

    /**
     * Gets the length (in characters) of the buffer compared against the regex
     * when matching an end prompt.
     * @return The length (in characters) of the buffer compared against the
     * regex when matching an end prompt.
     */
    public int getRegexMatchLength() {
        return regexMatchLength;
    }

    /**
     * Sets the interval between checks for task completion in the sendWait
     * methods.
     * @param pollingInterval The interval (in milliseconds) to wait between
     * checks for task completion.
     */
    public void setPollingInterval(int pollingInterval) {
        // Only sendWait reads this.
        this.pollingInterval = pollingInterval;
    }

    /**
     * Gets the interval between checks for task completion in the sendWait
     * methods.
     * @return The interval (in milliseconds) to wait between checks for task
     * completion.
     */
    public int getPollingInterval() {
        return pollingInterval;
    }

    class TelnetSessionListener extends TelnetAdapter {
        private TelnetSession session;

        public TelnetSessionListener(TelnetSession session) {
            this.session = session;
        }

        public void doOption(DoOptionEvent event) {
            // Refuses every option the server asks this side to enable.
            telnet.sendWontOption(event.getOption());
        }

        public void willOption(WillOptionEvent event) {
            // Tells the server not to enable any option it offers.
            telnet.sendDontOption(event.getOption());
        }

    }

    public boolean isDebug() {
        return telnet.getDebug();
    }

    public void debug(String msg) {
        telnet.debug(msg);
    }

    public void setDebug(boolean debug) {
        telnet.setDebug(debug);
    }

    public void setDebugStream(PrintStream debugStream) {
        telnet.setDebugStream(debugStream);
    }

    public PrintStream getDebugStream() {
        return telnet.getDebugStream();
    }

    public String getCommandTerminator() {
        return commandTerminator;
    }

    public void setCommandTerminator(String string) {
        commandTerminator = string;
    }

    public int getPort() {
        return telnet.getPort();
    }

    public void setPort(int i) {
        telnet.setPort(i);
    }

    public synchronized void addTelnetListener(TelnetListener listener) {
        telnet.addTelnetListener(listener);
    }

    public synchronized void removeTelnetListener(TelnetListener listener) {
        telnet.removeTelnetListener(listener);
    }

    /**
     * Pause for a certain amount of time in milliseconds. This is provided for
     * convenience in creating scripts leveraging this API.
     * @param timeout Number of milliseconds before expiring pause operation.
     */
    public void pause (long timeout) {
        try{
            // An interrupt ends the pause early and is ignored.
            Thread.sleep(timeout);
        }catch (Exception e) {}
    }

    /**
     * @return The underlying Telnet instance used to execute script operations.
     */
    public Telnet getTelnet() {
        return telnet;
    }
} // class TelnetSession
