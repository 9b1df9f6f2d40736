package com.elrorio.inet.client;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class Command extends BaseCommand implements Serializable {

    public static final int IDLE = 0;
    public static final int WAITING = 1;
    public static final int SENDING = 2;
    public static final int DONE = 3;

    private CommandQueue queue = null;
    Command previous = null;
    Command next = null;
    private String prefix;
    private String command;
    private String suffix;
    private StringBuffer prefixBuffer = new StringBuffer();
    private StringBuffer responseBuffer = new StringBuffer();
    private String result = null;
    private int state = IDLE;
    private String label;
    private String lineSeparator = "\n";
    private long timeout = 120000L;
    private long idleTimeout = 120000L;
    private TimeoutThread timeoutThread;
    private boolean prefixRegex = false;
    private boolean suffixRegex = false;
    private Pattern prefixPattern = null;
    private Pattern suffixPattern = null;
    private Perl5Compiler compiler = null;
    private Perl5Matcher matcher = null;
    private boolean failed = false;
    private boolean verbose = false;
    private PrintStream logStream = System.out;
    private int bufferSize = 20;
    private String charset = null;

    public Command(String label, String prefix, String command, String suffix) {
        this(prefix, command, suffix);
        this.label = label;
    }

    public Command(String prefix, String command, String suffix) {
        if (suffix == null) {
            throw new IllegalArgumentException(messages[9]);  
        }
        this.prefix = prefix;
        this.command = command;
        this.suffix = suffix;
    }

    public Command getPrevious() {
        return previous;
    }

    public Command getNext() {
        return next;
    }

    /**
     * Associates this command with its queue.
     */
    protected void setQueue(CommandQueue queue) {
        this.queue = queue;
    }

    public CommandQueue getQueue() {
        return queue;
    }

    private void log(String msg) {
        if (verbose) {
            logStream.println(msg);
        }
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setLogStream(PrintStream stream) {
        logStream = stream;
    }

    public PrintStream getLogStream() {
        return logStream;
    }
    
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Handles incoming data from the session.
     */
    @Override
    public void onData(DataEvent event) {
        synchronized (this) {
            if (isWaiting() && prefix != null) {
                prefixBuffer.append(event.getData());

                // prefix given as regular expression: search the tail of the buffer
                if (prefixRegex) {
                    if (matcher.contains(tailOf(prefixBuffer, bufferSize), prefixPattern)) {
                        log(messages[3] + prefix + messages[0] + getLabel() + messages[2] + prefixBuffer.toString() + "");
                        if (next == null || next.isDone()) {
                            send();
                            clearBuffer(prefixBuffer);
                        }
                    }
                }
                // check if buffer ends with expected prefix
                else if (tailOf(prefixBuffer, prefix.length()).endsWith(prefix)) {
                    log(messages[4] + prefix + messages[0] + getLabel() + messages[2] + prefixBuffer.toString() + "");
                    if (next == null || next.isDone()) {
                        send();
                        clearBuffer(prefixBuffer);
                    }
                }
            }
            else if (isSending()) {
                responseBuffer.append(event.getData());

                // suffix given as regular expression: search the tail of the buffer
                if (suffixRegex) {
                    if (matcher.contains(tailOf(responseBuffer, bufferSize), suffixPattern)) {
                        log(messages[1] + suffix + messages[0] + getLabel() + messages[2] + responseBuffer.toString() + "");
                        setState(DONE);
                        queue.connection.removeListener(this);
                        result = responseBuffer.toString();
                        clearBuffer(responseBuffer);
                    }
                }
                // ends with suffix
                else if (tailOf(responseBuffer, suffix.length()).endsWith(suffix)) {
                    log(messages[5] + suffix + messages[0] + getLabel() + messages[2] + responseBuffer.toString() + "");
                    setState(DONE);
                    queue.connection.removeListener(this);
                    result = responseBuffer.toString();
                    clearBuffer(responseBuffer);
                }
            }
        }
    }
    
    private String tailOf(StringBuffer sb, int len) {
        int sblen = sb.length();
        if (len > sblen) {
            return sb.toString();
        }
        else {
            return sb.substring(sblen-len);
        }
    }
    
    private void clearBuffer(StringBuffer sb) {
        sb.setLength(0);
        sb = null;
    }

    protected void send() {
        log(messages[17] + command + messages[0] + getLabel() + "");
        
        synchronized (this) {
            if (previous != null) {
                previous.setState(WAITING);
                queue.connection.addListener(previous);
            }
            if (command != null) {
                setState(SENDING);
                OutputStream out = queue.connection.getOutputStream();
                try {
                    if (charset == null) {
                        out.write((command + lineSeparator).getBytes());
                    }
                    else {
                        out.write((command + lineSeparator).getBytes(charset));
                    }
                    out.flush();
                } catch (Exception e) {
                    queue.commandFailed(this, e);
                }
            }
            else {
                setState(DONE);
            }
        }
    }

    public void cancel() {
        log(messages[15] + getCommand() + messages[16]);
        setState(Command.DONE);
        if (previous != null) {
            previous.cancel();
        }
        if (timeoutThread != null) {
            timeoutThread.interrupt();
        }
    }

    public String getCommand() {
        return command;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getState() {
        return state;
    }

    public String getResult() {
        log(messages[6] + getLabel() + "");  
        
        synchronized (this) {
            if (result != null) {
                return result;
            } 
            else {
                return responseBuffer.toString();
            } 
        }
    }

    protected void setState(int state) {
        this.state = state;
        log(messages[18] + getLabel() + messages[19] + getCommand() + messages[20] + describeState(state) + "");
        
        if (state == SENDING) {
            timeoutThread = new TimeoutThread(this, this);
            timeoutThread.start();
            queue.commandStarted(this);
        } 
        else if (state == DONE) {
            queue.commandFinished(this);
        }
    }

    public String describeState(int state) {
        String str = messages[8];
        switch (state) {
            case IDLE:
                str = messages[11];
                break;
            case WAITING:
                str = messages[12];
                break;
            case SENDING:
                str = messages[13];
                break;
            case DONE:
                str = messages[10];
                break;
            default:
                break;
        }
        return str;
    }
    
    public boolean isIdle() {
        return state == IDLE;
    }

    public boolean isWaiting() {
        return state == WAITING;
    }

    public boolean isSending() {
        return state == SENDING;
    }

    public boolean isDone() {
        return state == DONE;
    }

    public String getLabel() {
        return label == null ? messages[8] : label; 
    }

    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    public long getTimeoutDuration() {
        return getTimeout();
    }

    public long getTimeout() {
        return timeout;
    }

    public long getIdleTimeout() {
    	return idleTimeout;
    }
    
    public void setTimeout(long timeout) {
        setTimeoutValue(timeout);
    }

    public void setTimeoutValue(long timeout) {
        this.timeout = timeout;
    }

    public void setIdleTimeout(long timeout) {
    	idleTimeout = timeout;
    }

    public boolean isSuffixRegex() {
        return suffixRegex;
    }

    public boolean isPrefixRegex() {
        return prefixRegex;
    }

    public void setSuffixRegex(boolean suffixRegex) throws SessionException {
        if (suffixRegex) {
            if (compiler == null) {
                compiler = new Perl5Compiler();
                matcher = new Perl5Matcher();
            }
            try {
                suffixPattern = compiler.compile(suffix);
            } 
            catch (Exception e) {
                throw new SessionException(messages[7] + e.getMessage());
            }
        } 
        else {
            suffixPattern = null;
        }
        this.suffixRegex = suffixRegex;
    }

    public void setPrefixRegex(boolean prefixRegex) throws SessionException {
        if (prefixRegex) {
            if (compiler == null) {
                compiler = new Perl5Compiler();
                matcher = new Perl5Matcher();
            }
            try {
                prefixPattern = compiler.compile(prefix);
            } 
            catch (Exception e) {
                throw new SessionException(messages[14] + e.getMessage());
            }
        } 
        else {
            prefixPattern = null;
        }
        this.prefixRegex = prefixRegex;
    }

    public void setBufferSize(int memory) {
        this.bufferSize = memory;
    }

    public int getBufferSize() {
        return bufferSize;
    }
    
    public boolean isFailed() {
        return failed;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    static boolean setFailed(Command cmd, boolean failed) {
        cmd.failed = failed;
        return failed;
    }

    static CommandQueue getQueueOf(Command cmd) {
        return cmd.queue;
    }
    
	static private final String[] messages = new String[] {
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars(""))
	};
	static private char[] xorChars(String str){
		char[] tmp = str.toCharArray();
		if(tmp.length<2) tmp[0] = (char) (tmp[0]^112);
		return tmp;
	}
	static private String decodeString(char[] arr){
		char[] tmp = null;
		for(int i=0, len=(tmp = arr).length; i<len; i++){
			switch(i%5){
				case 0: tmp[i] = (char)(tmp[i]^118); break;
				case 1: tmp[i] = (char)(tmp[i]^85); break;
				case 2: tmp[i] = (char)(tmp[i]^26); break;
				case 3: tmp[i] = (char)(tmp[i]^102); break;
				default: tmp[i] = (char)(tmp[i]^112); break;
			}
		}
		return new String(tmp).intern();
	}
}
