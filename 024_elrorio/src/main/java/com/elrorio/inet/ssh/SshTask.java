package com.elrorio.inet.ssh;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.regex.Pattern;

public class SshTask extends SshAdapter implements Serializable {
    private SshScript script = null;
    SshTask nextTask = null;
    SshTask previousTask = null;
    private String startPrompt;
    private String command;
    private String endPrompt;
    private StringBuffer startBuffer = new StringBuffer(); // contains the start prompt buffer;
    private StringBuffer responseBuffer = new StringBuffer(); // contains the end prompt buffer;
    private String response = null;
    private int status = PENDING; // task status, default is pending.
    private String name;
    private String terminator = "\n"; // command terminator
    private long endPromptTimeout = 120000L; // duration in milliseconds before the running task times out and is cancelled
    private long startPromptTimeout = 120000L; // start prompt timeout in milliseconds
    private boolean startPromptRegex = false; // is startPrompt a regex pattern
    private boolean endPromptRegex = false; // is endPrompt a regex pattern
    private Pattern startPromptPattern = null;
    private Pattern endPromptPattern = null;
    private boolean timedOut = false; // did the task time out?

    private boolean debug = false;
    private PrintStream debugStream = System.out;
    private int regexMatchLength = 20; // number of trailing characters used for matching the start and end prompt patterns
    private String characterSet = null; // the character set used for encoding commands sent to the remote server.

    public static final int PENDING = 0; // pending
    public static final int ACTIVE = 1; // active and waiting to execute
    public static final int RUNNING = 2; // in progress
    public static final int COMPLETE = 3; // completed
    private SshTaskMonitor monitor;

    public SshTask(String name,
                   String start,
                   String command,
                   String end) {
        this(start, command, end);
        this.name = name;
    }

    public SshTask(String start,
                   String command,
                   String end) {
        if (end == null) {
            throw new IllegalArgumentException(messages[20]);
        }

        this.startPrompt = start;
        this.command = command;
        this.endPrompt = end;
    }

    public SshTask getNextTask() {
        return this.nextTask;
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

    private void log(String s) {
        if (debug) {
            debugStream.println(s);
        }
    }

    public void setDebug(boolean flag) {
        debug = flag;
    }

    public void setDebugStream(PrintStream stream) {
        debugStream = stream;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public boolean getDebug() {
        return debug;
    }

    @Override
    public void dataReceived(SshDataReceivedEvent event) {
        synchronized (this) {
            // If the task is active and the start prompt is defined, then find it
            if (isActive() &&
                    startPrompt != null) {
                startBuffer.append(event.getData());
                if (startPromptRegex) {
                    if (startPromptPattern.matcher(lastChars(startBuffer, regexMatchLength)).find()) {
                        log(messages[9] + startPrompt + messages[5] + getName() + "" + messages[8] +
                                startBuffer.toString() + "");

                        // If there was a previous task then make sure it has completed before executing
                        if (previousTask != null) {
                            if (previousTask.isComplete()) {
                                execute();
                                clearBuffer(startBuffer);
                            }
                        } else {
                            execute();
                            clearBuffer(startBuffer); // in case we catch it again
                        }
                    }
                } else if (lastChars(startBuffer, startPrompt.length()).
                        endsWith(startPrompt)) {
                    log(messages[10] + startPrompt + messages[5] + getName() + "" + messages[8] +
                            startBuffer.toString() + "");

                    // If there was a previous task then make sure it has completed before executing
                    if (previousTask != null) {
                        if (previousTask.isComplete()) {
                            execute();
                            clearBuffer(startBuffer);
                        }
                    } else {
                        execute();
                        clearBuffer(startBuffer); // in case we catch it again
                    }
                }
            } else if (isRunning()) {
                responseBuffer.append(event.getData());

                if (endPromptRegex) {
                    if (endPromptPattern.matcher(lastChars(responseBuffer, regexMatchLength)).find()) {
                        log(messages[6] + endPrompt + messages[5] + getName() + "" + messages[8] +
                                responseBuffer.toString() + "");
                        setStatus(COMPLETE);

                        // we've found the end prompt so we can stop looking.
                        script.c.removeSshListener(this);
                        response = responseBuffer.toString();
                        clearBuffer(responseBuffer); // in case we might catch this again.
                    }
                } else if (lastChars(responseBuffer, endPrompt.length()).endsWith(endPrompt)) {
                    log(messages[7] + endPrompt + messages[5] + getName() + "" + messages[8] +
                            responseBuffer.toString() + "");
                    setStatus(COMPLETE);

                    // we've found the end prompt so we can stop looking.
                    script.c.removeSshListener(this);
                    response = responseBuffer.toString();
                    clearBuffer(responseBuffer); // in case we might catch this again.
                }
            }
        }
    }

    private String lastChars(StringBuffer sb, int num) {
        int l = sb.length();
        if (num > l) {
            return sb.toString();
        } else {
            return sb.substring(l - num); // return the last 'num' characters
        }
    }

    private void clearBuffer(StringBuffer sb) {
        sb.setLength(0);
        sb = null;
    }

    protected void execute() {
        log(messages[14] + command + messages[5] + getName() + "");
        synchronized (this) {
            if (nextTask != null) {
                nextTask.setStatus(ACTIVE);
                script.c.addSshListener(nextTask);
            }

            if (command != null) {
                setStatus(RUNNING); // do this here so we can start checking for the end prompt if the response comes before
                OutputStream out = script.c.getOutputStream();
                try {
                    if (characterSet == null) {
                        out.write(
                                (command + terminator).getBytes());
                    } else {
                        out.write(
                                (command + terminator).getBytes(characterSet));
                    }
                    out.flush();
                } catch (Exception x) {
                    script.fireTaskFailed(this, x);
                }
            } else {
                // No command assigned to the task so we can just complete it and move on.
                // note: if no command is assigned, then whatever was read in was to be ignored
                setStatus(COMPLETE);
            }
        }
    }

    public void cancel() {
        log(messages[18] + getCommand() + messages[19]);

        setStatus(COMPLETE);
        if (nextTask != null) {
            nextTask.cancel();
        }

        if (monitor != null) {
            monitor.interrupt();
        }
    }

    public String getCommand() {
        return command;
    }

    public String getStartPrompt() {
        return startPrompt;
    }

    public String getEndPrompt() {
        return endPrompt;
    }

    public int getStatus() {
        return status;
    }

    public String getResponse() {
        log(messages[17] + getName() + "");
        synchronized (this) {
            if (response != null) {
                return response;
            } else {
                return responseBuffer.toString(); // this is for if the task is cancelled before the end prompt is received.
            }
        }
    }

    protected void setStatus(int status) {
        this.status = status;
        log(messages[13] + getName() + "" + messages[12] + getCommand() + messages[11] + getStatusString(status) + "");
        if (status == RUNNING) {
            monitor = new SshTaskMonitor(this);
            monitor.start();
            script.fireTaskStart(this);
        } else if (status == COMPLETE) {
            script.fireTaskEnd(this);
        }
    }

    public String getStatusString(int nStatus) {
        return (nStatus == PENDING) ? messages[2] :
                ((nStatus == ACTIVE) ? messages[0] :
                        ((nStatus == RUNNING) ? messages[3] :
                                ((nStatus == COMPLETE) ? messages[1] :
                                		messages[4])));
    }

    public boolean isPending() {
        return status == PENDING;
    }

    public boolean isActive() {
        return status == ACTIVE;
    }

    public boolean isRunning() {
        return status == RUNNING;
    }

    public boolean isComplete() {
        return status == COMPLETE;
    }

    public String getName() {
        if (name == null) {
            return messages[4];
        } else {
            return name;
        }
    }

    public String getTerminator() {
        return terminator;
    }

    public void setTerminator(String terminator) {
        this.terminator = terminator;
    }

    public long getEndPromptTimeout() {
        return endPromptTimeout;
    }

    public long getStartPromptTimeout() {
        return startPromptTimeout;
    }

    public void setEndPromptTimeout(long timeout) {
        this.endPromptTimeout = timeout;
    }

    public void setStartPromptTimeout(long timeout) {
        this.startPromptTimeout = timeout;
    }

    public boolean isEndPromptRegex() {
        return endPromptRegex;
    }

    public boolean isStartPromptRegex() {
        return startPromptRegex;
    }

    public void setEndPromptRegex(boolean endPromptRegex) throws SshException {
        if (endPromptRegex) {
            try {
                endPromptPattern = Pattern.compile(endPrompt);
            } catch (Exception x) {
                throw new SshException(messages[15] + x.getMessage());
            }
        } else {
            endPromptPattern = null;
        }
        this.endPromptRegex = endPromptRegex;
    }

    public void setStartPromptRegex(boolean startPromptRegex) throws SshException {
        if (startPromptRegex) {
            try {
                startPromptPattern = Pattern.compile(startPrompt);
            } catch (Exception x) {
                throw new SshException(messages[16] + x.getMessage());
            }
        } else {
            startPromptPattern = null;
        }
        this.startPromptRegex = startPromptRegex;
    }

    public void setRegexMatchLength(int regexMatchLength) {
        this.regexMatchLength = regexMatchLength;
    }

    public int getRegexMatchLength() {
        return regexMatchLength;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    class SshTaskMonitor extends Thread {
        private SshTask task = null;

        public SshTaskMonitor(SshTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            long time = 0L;
            // while the task has not finished
            while (task.isRunning()) {
                try {
                    sleep(1000L);
                } catch (Exception ignored) {
                }
                time = time + 1000L;
                synchronized (task) {
                    if (task.isRunning() && time >= task.getEndPromptTimeout()) {
                        timedOut = true;
                        // notify the listeners and cancel the task
                        task.cancel();
                        script.fireTaskTimeout(task);
                    }
                }
            }
        }
    }

    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] A = s.toCharArray();
        if (A.length < 2) {
            A[0] ^= 0x18;
        }
        return A;
    }

    private static String decodeString(char[] A) {
        for (int n = 0, l = A.length; n < l; n++) {
            int c = A[n];
            switch (n % 5) {
                case 0:
                    c ^= 'm';
                    break;
                case 1:
                    c ^= 'N';
                    break;
                case 2:
                    c ^= '`';
                    break;
                case 3:
                    c ^= ',';
                    break;
                default:
                    c ^= 0x18;
                    break;
            }
            A[n] = (char) c;
        }
        return new String(A).intern();
    }
}
