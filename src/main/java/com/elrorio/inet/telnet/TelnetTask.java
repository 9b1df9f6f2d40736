/*
 * Drives one step of a scripted Telnet exchange: the task listens to incoming data, waits for a
 * start prompt, writes its command, then collects output until an end prompt appears. Status moves
 * PENDING, ACTIVE (collecting into buffer and watching for the start prompt), RUNNING (collecting
 * into response and watching for the end prompt), then COMPLETE. Tasks form a chain through
 * nextTask and prevTask. execute activates the next task and registers it with the script's Telnet
 * as a listener. A task sends its command only once its predecessor is complete. setStatus starts
 * a monitor thread for each ACTIVE or RUNNING phase, and that thread cancels the task with
 * timedOut set if the phase outlasts its timeout. Prompts are compared either literally against
 * the buffer's end or with Perl5 regexes against only its last regexMatchLength characters.
 */
package com.elrorio.inet.telnet;

import java.io.PrintStream;
import java.io.Serializable;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * <p>Title: TelnetTask</p>
 * 
 */
public class TelnetTask extends TelnetAdapter implements Serializable {

    /**
     * These are the lifecycle codes in the order the code advances them. COMPLETE is reached by a
     * matched end prompt, by cancel, or by either monitor's timeout.
     */
    public static final int PENDING = 0;
    public static final int ACTIVE = 1;
    public static final int RUNNING = 2;
    public static final int COMPLETE = 3;
  
    private TelnetScript script = null;
    /**
     * These are package-visible chain links. execute uses nextTask to activate the following step,
     * and dataReceived uses prevTask to hold the command back until that task is complete.
     */
    TelnetTask nextTask = null;
    TelnetTask prevTask = null;
    private String startPrompt;
    private String command;
    private String endPrompt;
    /**
     * buffer gathers data only while ACTIVE, for start-prompt matching. response gathers data only
     * while RUNNING and is what getResponse returns, including the end prompt text itself.
     */
    private StringBuffer buffer = new StringBuffer();
    private StringBuffer response = new StringBuffer();
    private int status = PENDING;
    private String name;
    private String terminator = "\n";
    /**
     * Values are in milliseconds and default to 120000. The monitors count in whole 1000 ms steps,
     * so a value of 2500 fires after the third sleep, at 3000.
     */
    private long endPromptTimeout = 120000;
    private long startPromptTimeout = 120000;
    private boolean startPromptRegex = false;
    private boolean endPromptRegex = false;
    /**
     * Patterns are compiled only when the matching regex flag is switched on. Both patterns share
     * one lazily created compiler and matcher.
     */
    private Pattern startPromptPattern = null;
    private Pattern endPromptPattern = null;
    private Perl5Compiler compiler = null;
    private Perl5Matcher matcher = null;
    /**
     * Only a monitor thread sets this, just before cancelling. A COMPLETE task with it false ended
     * through its end prompt or an explicit cancel.
     */
    private boolean timedOut;
    private boolean debug = false;
    private PrintStream debugStream = System.out;    
    private int regexMatchLength = 20;

    /**
     * The name is used here only in debug messages and may be null.
     */
    public TelnetTask(String name, String startPrompt, String command, String endPrompt) {
        this(startPrompt, command, endPrompt);
        this.name = name;
    }

    /**
     * startPrompt may be null. In that case dataReceived ignores all data while the task is
     * ACTIVE.
     */
    public TelnetTask(String startPrompt, String command, String endPrompt) {
        super();

        if (command==null || endPrompt==null) {
            throw new IllegalArgumentException("command and endPrompt must not be null");
        }

        this.startPrompt = startPrompt;
        this.command = command;
        this.endPrompt = endPrompt;
    }

    public TelnetTask getNextTask() {
        return nextTask;
    }

    public TelnetTask getPreviousTask() {
        return prevTask;
    }
    
    protected void setScript(TelnetScript script) {
        this.script = script;
    }

    public TelnetScript getScript() {
        return script;
    }
    
    private void debug(String msg) {
        if (debug) {
            debugStream.println(msg);
        }
    }    
    
    public void setDebug(boolean debug) {
        this.debug = debug;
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
    
    public void dataReceived(TelnetDataReceivedEvent event) {
        // This lock is the same one the monitors take before timing out, so a prompt match and a
        // timeout cannot interleave on one task.
        synchronized (this) {
            if (isActive() && startPrompt!=null) {
                buffer.append(event.getData());
                if (startPromptRegex) {
                    // contains accepts a match anywhere in the compared tail. With the default
                    // length of 20, only the last 20 characters received can satisfy the pattern.
                    if (matcher.contains(getCompareString(buffer, regexMatchLength), startPromptPattern)) {
                        debug(new StringBuffer("Found start prompt matching regex \"").append(startPrompt).append("\" for task \"").append(this.getName()).append("\"").append(" in response \"").append(buffer.toString()).append("\"").toString());
                        // If the previous task is still running, nothing is sent. A later chunk
                        // must then produce a buffer that matches again, because the check runs
                        // only as data arrives.
                        if (prevTask!=null) {
                            if (prevTask.isComplete()) {
                                this.execute();
                            }

                        } else {
                            this.execute();
                        }
                    }
                } else {
                    // Only the last startPrompt.length() characters are compared. For "login:", a
                    // buffer ending "...\r\nlogin:" matches, but one ending "login: " does not,
                    // since the prompt must be the final text received.
                    if (getCompareString(buffer, startPrompt.length()).endsWith(startPrompt)) {
                        debug(new StringBuffer("Found start prompt matching \"").append(startPrompt).append("\" for task \"").append(this.getName()).append("\"").append(" in response \"").append(buffer.toString()).append("\"").toString());
                        if (prevTask!=null) {
                            if (prevTask.isComplete()) {
                                this.execute();
                            }

                        } else {
                            this.execute();
                        }
                    }
                }
            }
            else if (isRunning()) {
                response.append(event.getData());
                if (endPromptRegex) {
                    if (matcher.contains(getCompareString(response, regexMatchLength), endPromptPattern)) {
                        debug(new StringBuffer("Found end prompt matching regex \"").append(endPrompt).append("\" for task \"").append(this.getName()).append("\"").append(" in response \"").append(response.toString()).append("\"").toString());
                        // setStatus fires the task-end event first. The listener is then removed,
                        // so later data no longer reaches this task.
                        setStatus(COMPLETE);
                        script.telnet.removeTelnetListener(this);
                    }
                } else {
                    if (getCompareString(response, endPrompt.length()).endsWith(endPrompt)) {
                        debug(new StringBuffer("Found end prompt matching \"").append(endPrompt).append("\" for task \"").append(this.getName()).append("\"").append(" in response \"").append(response.toString()).append("\"").toString());
                        setStatus(COMPLETE);
                        script.telnet.removeTelnetListener(this);
                    }
                }
            }
        }
    } // dataReceived

    /**
     * Returns the last maxBufferLength characters, or the whole buffer when it is shorter. For a
     * 50-character buffer and a length of 20, this is substring(30).
     */
    private String getCompareString(StringBuffer buffer, int maxBufferLength) {
        int bufferLength = buffer.length();
        if (maxBufferLength>bufferLength) {
            return buffer.toString();
        }
        return buffer.substring(bufferLength-maxBufferLength);
    }

    protected void execute() {
        debug(new StringBuffer("Executing command \"").append(command).append("\" for task \"").append(this.getName()).append("\"").toString());
        // The next task is made ACTIVE and listening before this command is written. Output
        // produced by the command can then be checked against the next task's start prompt.
        if (nextTask!=null) {
            nextTask.setStatus(ACTIVE);
            script.telnet.addTelnetListener(nextTask);
        }
        // Status becomes RUNNING before the write, so data arriving afterwards lands in response.
        // This also starts the end-prompt monitor.
        setStatus(RUNNING);
        TelnetOutputStream out = (TelnetOutputStream)script.telnet.getOutputStream();
        try {
            out.println(command, terminator);
            out.flush();

            // debug
            script.telnet.debug(new StringBuffer(command).append(terminator).toString());
        }
        catch (Exception e) {
            // On a write failure the status stays RUNNING. The running monitor will still time the
            // task out later.
            script.fireTaskFailed(this, e);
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
        return response.toString();
    }

    /**
     * Each entry into ACTIVE or RUNNING starts a new monitor thread. RUNNING and COMPLETE call
     * into script, so a task needs its script set before reaching them.
     */
    protected void setStatus(int status) {
        this.status = status;
        debug(new StringBuffer("Changed task status for task \"").append(this.getName()).append("\"").append(" running command \"").append(this.getCommand()).append("\" to \"").append(getStatusString(status)).append("\"").toString());
        if (status==RUNNING) {
            TelnetTaskMonitor t = new TelnetTaskMonitor(this, this);
            t.start();
            script.fireTaskStart(this);
        } else if (status==ACTIVE) {
            TelnetTaskActiveMonitor t = new TelnetTaskActiveMonitor(this, this);
            t.start();
        } else if (status==COMPLETE) {
            script.fireTaskEnd(this);
        }
    }
    
    /**
     * Convert status integer code to string.
     * @param status
     * @return String
     */
    public String getStatusString(int status) {
        // Any code outside the four constants is reported as "Unknown".
        String tmp = "Unknown";
        switch (status) {
            case PENDING:
                tmp = "Pending";
                break;
            case ACTIVE:
                tmp = "Active";
                break;
            case RUNNING:
                tmp = "Running";
                break;
            case COMPLETE:
                tmp = "Complete";
                break;
            default:
                break;
        }

        return tmp;
    }    

    public boolean isPending() {
        if (status==PENDING)
            return true;
  
        return false;
    }

    public boolean isActive() {
        if (status==ACTIVE)
            return true;
  
        return false;
    }

    public boolean isRunning() {
        if (status==RUNNING)
            return true;
  
        return false;
    }

    public boolean isComplete() {
        if (status==COMPLETE)
            return true;
  
        return false;
    }

    public String getName() {
        return name;
    }

    public String getTerminator() {
        return terminator;
    }

    public void setTerminator(String terminator) {
        this.terminator = terminator;
    }

    /**
     * Only the status changes here, which fires the task-end event. The listener stays registered
     * and timedOut is left as it is.
     */
    public void cancel() {
        setStatus(COMPLETE);
    }

    /**
     * The generic timeout is an alias for the end-prompt timeout.
     */
    public long getTimeout() {
        return getEndPromptTimeout();
    }
  
    public long getEndPromptTimeout() {
        return endPromptTimeout;
    }

    public long getStartPromptTimeout() {
        return startPromptTimeout;
    }    

    public void setTimeout(long timeout) {
        setEndPromptTimeout(timeout);
    }

    public void setEndPromptTimeout(long endPromptTimeout) {
        this.endPromptTimeout = endPromptTimeout;
    }

    public void setStartPromptTimeout(long startPromptTimeout) {
        this.startPromptTimeout = startPromptTimeout;
    }    

    /**
     * Watches a RUNNING task. Elapsed time is counted by adding 1000 for each loop, not by reading
     * the clock.
     */
    static class TelnetTaskMonitor extends Thread {
        private TelnetTask task;

        final TelnetTask owner;

        public TelnetTaskMonitor(TelnetTask owner, TelnetTask task) {
            this.owner = owner;
            this.task = null;
            this.task = task;
        }

        public void run() {
            long time = 0;
            while (task.isRunning()) {
                try{
                    Thread.sleep(1000);
                }catch (Exception e) {
                }
                time+=1000;
                if (time>=this.task.getTimeout()) {
                    // The status is checked again under the task's lock, because dataReceived may
                    // have completed the task after the loop condition was read.
                    synchronized (task) {
                        if (!task.isRunning()) {
                            break;
                        }
                        task.timedOut=true;
                        // cancel fires the task-end event before the timeout event, so script
                        // listeners see them in that order.
                        task.cancel();
                        // owner and task are the same instance when started from setStatus.
                        owner.script.fireTaskTimeout(this.task);
                    }
                }
            }
        }
    } // class TelnetTaskMonitor
  

    /**
     * The same one-second stepping applies here, counted from when the task became ACTIVE and
     * bounded by getStartPromptTimeout().
     */
    static class TelnetTaskActiveMonitor extends Thread {
        private TelnetTask task;

        final TelnetTask owner;

        public TelnetTaskActiveMonitor(TelnetTask owner, TelnetTask task) {
            this.owner = owner;
            this.task = null;
            this.task = task;
        }

        public void run() {
            long time = 0;
            while (task.isActive()) {
                try{
                    Thread.sleep(1000);
                }catch (Exception e) {
                }
                time+=1000;
                if (time>=this.task.getStartPromptTimeout()) {
                    synchronized (task) {
                        if (!task.isActive()) {
                            break;
                        }
                        // A timeout while ACTIVE ends the task before its command is sent, leaving
                        // it COMPLETE with an empty response.
                        task.timedOut=true;
                        task.cancel();
                        owner.script.fireTaskTimeout(this.task);
                    }
                }
            }
        }
    } // class TelnetTaskActiveMonitor

    /**
     * Sets the length (in characters) of the buffer compared against the regex
     * when matching an end prompt.
     * @param regexMatchLength The length (in characters) of the buffer compared
     * against the regex when matching an end prompt.
     */
    public void setRegexMatchLength(int regexMatchLength) {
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

    public boolean isTimedOut() {
        return timedOut;
    }
    
    public boolean isEndPromptRegex() {
        return endPromptRegex;
    }

    public boolean isStartPromptRegex() {
        return startPromptRegex;
    }

    /**
     * Compiles the pattern now, so a bad regex fails while the task is being configured rather
     * than when data arrives. On failure, the flag and the previous pattern are left unchanged.
     */
    public void setEndPromptRegex(boolean b) throws TelnetException {
        
        if (b) {
            
            // just create single instances for efficiency
            if (compiler==null) {
                // A single compiler and matcher serve both prompts, whichever setter runs first
                // creates them.
                compiler = new Perl5Compiler();
                matcher = new Perl5Matcher();
            }
            
            try {
                endPromptPattern = compiler.compile(endPrompt);
            } catch (MalformedPatternException mpe) {
                throw new TelnetException(new StringBuffer("Invalid end prompt regex: ").append(mpe.getMessage()).toString());
            }
            
        } else {
            // Turning regex off drops the compiled pattern, and later matching falls back to the
            // literal endsWith check.
            endPromptPattern = null;
        }
        
        this.endPromptRegex = b;
    }

    public void setStartPromptRegex(boolean b) throws TelnetException {
        
        if (b) {
            
            // just create single instances for efficiency    
            if (compiler==null) {
                compiler = new Perl5Compiler();
                matcher = new Perl5Matcher();
            }
            
            try {
                // The start prompt text as given at construction is compiled.
                startPromptPattern = compiler.compile(startPrompt);
            } catch (MalformedPatternException mpe) {
                throw new TelnetException(new StringBuffer("Invalid start prompt regex: ").append(mpe.getMessage()).toString());
            }
        } else {
            startPromptPattern = null;
        }        
        
        this.startPromptRegex = b;
    }

} // class TelnetTask
