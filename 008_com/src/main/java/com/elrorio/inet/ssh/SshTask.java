package com.elrorio.inet.ssh;

import com.elrorio.util.event.AbstractEvent;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SshTask extends SshAdapter implements Serializable {

    /**
     * Constant representing pending task status.
     */
    public static final int PENDING = 0;

    /**
     * Constant representing active task status.
     */
    public static final int ACTIVE = 1;

    /**
     * Constant representing running task status.
     */
    public static final int RUNNING = 2;

    /**
     * Constant representing completed task status.
     */
    public static final int COMPLETE = 3;

    private SshScript script = null;
    SshTask nextTask = null;
    SshTask previousTask = null;
    private String startPrompt;
    private String command;
    private String endPrompt;
    private StringBuffer startBuffer = new StringBuffer();
    private StringBuffer responseBuffer = new StringBuffer();
    private String finalResponse = null;
    private int status = 0;
    private String name;
    private String terminator = "\n";
    private long endPromptTimeout = 120000L;
    private long startPromptTimeout = 120000L;
    private boolean startPromptRegex = false;

    private boolean endPromptRegex = false;
    private Pattern startPromptPattern = null;
    private Pattern endPromptPattern = null;
    private boolean timedOut = false;
    private boolean debug = false;
    private PrintStream debugStream = System.out;
    private int regexMatchLength = 20;

    private String characterSet = null;
    private SshTaskMonitor monitor;
    private static final String[] messages;

    public SshTask(String name, String startPrompt, String command, String endPrompt) {
        this(startPrompt, command, endPrompt);

        this.name = name;
    }

    public SshTask(String startPrompt, String command, String endPrompt) {
        boolean bool = SshWriter.controlFlag;

        if (endPrompt == null) {
            throw new IllegalArgumentException(messages[0]);
        }

        this.startPrompt = startPrompt;

        this.command = command;

        this.endPrompt = endPrompt;

        if (AbstractEvent.controlSwitch) {
            SshWriter.controlFlag = !bool;
        }
    }

    public SshTask getNextTask() {
        return nextTask;
    }

    public SshTask getPreviousTask() {
        return previousTask;
    }

    protected void setScript(SshScript script) {
        this.script = script;
    }

    public SshScript getScript() {
        return script;
    }

    private void log(String message) {
        if (debug) {
            debugStream.println(message);
        }
    }

    /**
     * Sets whether or not this object will do debugging.
     *
     * @param value true will enable debugging.
     */
    public void setDebug(boolean value) {
        debug = value;
    }

    /**
     * Sets the stream on which debugging information will be written.
     *
     * @param value The stream debug info will be written to.
     */
    public void setDebugStream(PrintStream value) {
        debugStream = value;
    }

    /**
     * Gets the stream on which messages are sent.
     *
     * @return the output stream
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Gets whether or not this object will do debugging.
     *
     * @return True if debugging will be done
     */
    public boolean getDebug() {
        return debug;
    }

    @Override
    public void dataReceived(SshDataReceivedEvent sde) {
        boolean bool = SshWriter.controlFlag;
        synchronized (this) {
            if ((isActive()) && (startPrompt != null)) {

                startBuffer.append(sde.getData());

                if (startPromptRegex) {
                    String cb = tail(startBuffer, regexMatchLength);

                    Matcher m = startPromptPattern.matcher(cb);

                    if (!m.find()) {
                        return;
                    }
                    log(messages[13]
                            + startPrompt + messages[18]
                            + getName() + ""
                            + messages[14]
                            + startBuffer.toString()
                            + "");
                    if (previousTask != null) {
                        if (!previousTask.isComplete()) {
                            return;
                        }
                        execute();

                        clearBuffer(startBuffer);

                        if (!bool) return;
                    }

                    execute();

                    clearBuffer(startBuffer);

                    if (!bool) return;
                }

                int length = startPrompt.length();

                String tail = tail(startBuffer, length);

                if (!tail.endsWith(startPrompt)) {
                    return;
                }
                log(messages[16]
                        + startPrompt + messages[18]
                        + getName() + ""
                        + messages[14]
                        + startBuffer.toString()
                        + "");
                if (previousTask != null) {
                    if (!previousTask.isComplete()) {
                        return;
                    }
                    execute();

                    clearBuffer(startBuffer);

                    if (!bool) return;
                }

                execute();

                clearBuffer(startBuffer);

                if (!bool) return;
            }


            if (isRunning()) {

                responseBuffer.append(sde.getData());

                if (endPromptRegex) {

                    String cb = tail(responseBuffer, regexMatchLength);

                    Matcher m = endPromptPattern.matcher(cb);

                    if (!m.find()) {
                        return;
                    }
                    log(messages[15]
                            + endPrompt + messages[18]
                            + getName() + ""
                            + messages[14]
                            + responseBuffer.toString()
                            + "");

                    setStatus(COMPLETE);

                    script.ssh.removeSshListener(this);

                    finalResponse = responseBuffer.toString();

                    clearBuffer(responseBuffer);

                    if (!bool) return;

                }


                int length = endPrompt.length();

                String tail = tail(responseBuffer, length);

                if (tail.endsWith(endPrompt)) {
                    log(messages[17]
                            + endPrompt + messages[18]
                            + getName() + ""
                            + messages[14]
                            + responseBuffer.toString()
                            + "");

                    setStatus(COMPLETE);

                    script.ssh.removeSshListener(this);

                    finalResponse = responseBuffer.toString();

                    clearBuffer(responseBuffer);
                }

            }
        }
    }

    private String tail(StringBuffer aSb, int length) {
        int sbLen = aSb.length();

        if (length > sbLen) {
            return aSb.toString();
        }

        return aSb.substring(sbLen - length);
    }

    private void clearBuffer(StringBuffer aSb) {
        aSb.setLength(0);
        aSb = null;
    }

    protected void execute() {
        boolean bool = SshWriter.controlFlag;

        log(messages[19]
                + command + messages[18]
                + getName() + "");

        synchronized (this) {

            if (nextTask != null) {

                nextTask.setStatus(ACTIVE);

                script.ssh.addSshListener(nextTask);

            }

            if (command != null) {

                setStatus(RUNNING);

                OutputStream out = script.ssh.getOutputStream();

                try {
                    if (characterSet == null) {
                        out.write((command + terminator).getBytes());

                        if (bool) {
                            out.write((command + terminator).getBytes(characterSet));
                        }

                    } else {
                        out.write((command + terminator).getBytes(characterSet));
                    }

                    out.flush();

                } catch (Exception e) {
                    script.fireTaskFailed(this, e);
                }

                if (bool) {
                    setStatus(COMPLETE);
                }

            } else {
                setStatus(COMPLETE);
            }
        }
    }

    public void cancel() {
        log(messages[7]
                + getCommand() + messages[6]);
        setStatus(COMPLETE);

        if (nextTask != null) {
            nextTask.cancel();
        }

        if (monitor != null) {
            monitor.interrupt();
        }
    }

    /**
     * Gets the command to send to the target host.
     *
     * @return The command to send to the target host
     */
    public String getCommand() {
        return command;
    }

    /**
     * Gets the expected response for the start of an expect operation.
     *
     * @return The expected response for the start of an expect operation
     */
    public String getStartPrompt() {
        return startPrompt;
    }

    /**
     * Gets the expected response for the end of an expect operation.
     *
     * @return The expected response for the end of an expect operation
     */
    public String getEndPrompt() {
        return endPrompt;
    }

    /**
     * Gets this task's status.  This will be one of the status constants.
     *
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Gets the response from the target host hauled in for this task.
     *
     * @return The response from the target host hauled in for this task
     */
    public String getResponse() {
        log(messages[1]
                + getName() + "");
        synchronized (this) {
            if (finalResponse == null) {
                return responseBuffer.toString();

            } else {
                return finalResponse;
            }
        }
    }

    /**
     * Sets the status of this task.
     *
     * @param i The status
     */
    protected void setStatus(int i) {
        status = i;
        log(messages[4]
                + getName() + ""
                + messages[3]
                + getCommand() + messages[2]
                + getStatusString(i) + "");

        if (i == RUNNING) {

            monitor = new SshTaskMonitor(this);
            monitor.start();

            script.fireTaskStart(this);

            if (!SshWriter.controlFlag) {
                return;
            }
        }

        if (i == COMPLETE) {
            script.fireTaskEnd(this);
        }
    }

    /**
     * Gets a string representation of a status constant.
     *
     * @param i The status to return a string for
     * @return a string representation of the status
     */
    public String getStatusString(int i) {
        boolean bool = SshWriter.controlFlag;

        String str = messages[5];


        java.lang.String str1;
        switch (i) {
            case SshTask.ACTIVE:
                str1 = messages[9];
                break;
            case SshTask.COMPLETE:
                str1 = messages[8];
                break;
            case SshTask.RUNNING:
                str1 = messages[11];
                break;
            case SshTask.PENDING:
                str1 = messages[10];
                break;
            default:
                return str;
        }

        if (bool) {
            str1 = messages[8];
        }

        return str1;
    }

    /**
     * Tests if this task is still in PENDING status.
     *
     * @return true if this task is still in PENDING status
     */
    public boolean isPending() {
        return status == 0;
    }

    /**
     * Tests if this task is still in ACTIVE status.
     *
     * @return true if this task is still in ACTIVE status
     */
    public boolean isActive() {
        return status == 1;
    }

    /**
     * Tests if this task is still in RUNNING status.
     *
     * @return true if this task is still in RUNNING status
     */
    public boolean isRunning() {
        return status == 2;
    }

    /**
     * Tests if this task is still in COMPLETE status.
     *
     * @return true if this task is still in COMPLETE status
     */
    public boolean isComplete() {
        return status == 3;
    }

    /**
     * Gets the name of this task.
     *
     * @return the name
     */
    public String getName() {
        if (name == null) {
            return messages[5];
        }
        return name;
    }

    public String getTerminator() {
        return terminator;
    }

    public void setTerminator(String terminator) {
        this.terminator = terminator;
    }

    /**
     * Gets the timeout for end prompts.
     *
     * @return the timeout in milliseconds
     */
    public long getEndPromptTimeout() {
        return endPromptTimeout;
    }

    /**
     * Gets the timeout for start prompts.
     *
     * @return the timeout in milliseconds
     */
    public long getStartPromptTimeout() {
        return startPromptTimeout;
    }

    /**
     * Sets the timeout value for end prompts.
     *
     * @param value the timeout in milliseconds
     */
    public void setEndPromptTimeout(long value) {
        endPromptTimeout = value;
    }

    /**
     * Sets the timeout value for start prompts.
     *
     * @param value the timeout in milliseconds
     */
    public void setStartPromptTimeout(long value) {
        startPromptTimeout = value;
    }

    /**
     * Returns whether or not the end prompt is to be treated as a regex.
     *
     * @return True if the end prompt is to be treated as a regex
     */
    public boolean isEndPromptRegex() {
        return endPromptRegex;
    }

    /**
     * Returns whether or not the start prompt is to be treated as a regex.
     *
     * @return True if the start prompt is to be treated as a regex
     */
    public boolean isStartPromptRegex() {
        return startPromptRegex;
    }

    /**
     * Sets the flag for treating the end prompt as a regex.
     *
     * @param value true will treat the end prompt as a regex
     */
    public void setEndPromptRegex(boolean value) throws SshException {
        if (value) {
            try {
                endPromptPattern = Pattern.compile(endPrompt);

            } catch (Exception e) {
                throw new SshException(messages[20]
                        + e.getMessage());
            }

        } else {
            endPromptPattern = null;
        }

        endPromptRegex = value;
    }

    /**
     * Sets the flag for treating the start prompt as a regex.
     *
     * @param value true will treat the start prompt as a regex
     */
    public void setStartPromptRegex(boolean value) throws SshException {
        if (value) {
            try {
                startPromptPattern = Pattern.compile(startPrompt);

            } catch (Exception e) {
                throw new SshException(messages[12]
                        + e.getMessage());
            }

        } else {
            startPromptPattern = null;
        }

        startPromptRegex = value;
    }

    /**
     * Sets the length of the recent data to apply regex matches to.
     *
     * @param length The length
     */
    public void setRegexMatchLength(int length) {
        regexMatchLength = length;
    }

    /**
     * Gets the length of the buffer applied to regex pattern matches.
     *
     * @return the length of the buffer matches are applied to
     */
    public int getRegexMatchLength() {
        return regexMatchLength;
    }

    /**
     * Tests if this task timed out because it did not complete in a
     * reasonable amount of time.
     *
     * @return true if this task timed out because it did not complete in a
     * reasonable amount of time
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Sets the character set used for data sent to the host
     *
     * @param characterSet the character set to use
     */
    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    /**
     * Gets the character set used for data sent to the host
     *
     * @return the character set used
     */
    public String getCharacterSet() {
        return characterSet;
    }

    /**
     * The monitor that triggers the timeout flag when tasks are not
     * completing in a reasonable amount of time.
     */
    class SshTaskMonitor extends Thread {
        /**
         * The task to monitor.
         */
        private SshTask task = null;

        /**
         * Creates a new instance of a monitor.
         *
         * @param task The task to monitor
         */
        public SshTaskMonitor(SshTask task) {
            this.task = task;
        }

        /**
         * Does all the monitoring.
         */
        @Override
        public void run() {
            boolean bool = SshWriter.controlFlag;

            long current = 0L;

            while (task.isRunning()) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }

                current += 1000L;

                if (current >= task.getEndPromptTimeout()) {
                    timedOut = true;

                    task.cancel();
                    script.fireTaskTimeout(task);

                    if (bool) {
                        break;
                    }
                }
            }
        }
    }

    private static char[] xorChars(final java.lang.String encChars) {
        char[] cb = (encChars).toCharArray();
        if (cb.length < 2) {
            cb[0] ^= 0x75;
        }
        return cb;
    }

    private static java.lang.String decodeString(final char[] codedChars) {
        int codedInt;
        for (int i = 0, n = codedChars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    codedInt = ':';
                    break;
                case 1:
                    codedInt = '\001';
                    break;
                case 2:
                    codedInt = 'e';
                    break;
                case 3:
                    codedInt = 'b';
                    break;
                default:
                    codedInt = 'u';
            }
            codedChars[i] = (char) (codedChars[i] ^ codedInt);
        }
        return new java.lang.String(codedChars).intern();
    }

    static {
        messages = new String[]{decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars(""))};
    }
}
