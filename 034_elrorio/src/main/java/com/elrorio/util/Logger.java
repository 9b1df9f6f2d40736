package com.elrorio.util;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    
    private final Logger$Handler handler;
    private boolean closed;
    
    private Logger$Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;
    private static final String[] messages;

    static {
		messages = new String[]{
				  xorDecodeLogger(toCharBufferLogger(""))
				, xorDecodeLogger(toCharBufferLogger(""))
				, xorDecodeLogger(toCharBufferLogger(""))
				, xorDecodeLogger(toCharBufferLogger(""))
				, xorDecodeLogger(toCharBufferLogger(""))
		};
	}
    
    public Logger(Logger$Level level, PrintStream printStream) {
        Assert.notNull(level);
        Assert.notNull(printStream);
        this.level = level;
        this.handler = Logger$Handler.getInstanceFor(printStream);
    }

    public Logger(PrintStream printStream) {
        this(Logger$Level.OFF, printStream);
    }
    
    public synchronized void close() {
        if (closed) return;
        closed = true;
        this.handler.close();
    }
    
    public synchronized boolean isClosed() {
        return this.handler.isClosed();
    }
    
    public synchronized Logger$Level getLevel() {
        return level;
    }

    public synchronized void setLevel(Logger$Level level) {
        Assert.notNull(level);
        this.level = level;
    }
    
    public synchronized void log(Logger$Level severity, String message) {
        Assert.notNull(severity);
        
        if (!isClosed()) {
            // messages with severity OFF are never logged
            if (!severity.equals(Logger$Level.OFF)) {
                // check if severity to be logged is at least the logging level
                if (level.compareTo(severity) <= 0) {
                    String msg = "";
                    if (showTimestamp) {
                        Date date = new Date(System.currentTimeMillis());
                        DateFormat sdf = new SimpleDateFormat(messages[0]);
                        msg += sdf.format(date) + " ";
                    }
                    if (showLevel) {
                        msg += severity + " ";
                    }
                    
                    msg += message;
                    
                    // print it!
                    handler.print(msg);
                }
            }
        }
    }
    
    public synchronized void fine(String message) {
        log(Logger$Level.FINE, message);
    }
    
    public synchronized void info(String message) {
        log(Logger$Level.INFO, message);
    }
    
    public synchronized void error(String message) {
        log(Logger$Level.ERROR, message);
    }
    
    public synchronized void error(Exception e) {
        if (e != null) {
            error(
                    messages[2] 
                    + e.getClass().getName() 
                    + messages[1] 
                    + e.getMessage());
        }
    }
    
    public PrintStream getStream() {
        return this.handler.getStream();
    }
    
    public synchronized String toString() {
        return messages[3] + level + messages[4];
    }

    public boolean isShowLevel() {
        return showLevel;
    }

    public boolean isShowTimestamp() {
        return showTimestamp;
    }

    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }
    private static char[] toCharBufferLogger(String s) {
		char[] c = s.toCharArray();
		if(c.length< 2){
			c[0]^=12;
		}
		return c;
	}
	private static String xorDecodeLogger(char[] a) {
		char[] c = a;
		for(int i = 0, l = c.length; l>i; i++){
			c[i]^=(i%5 == 0)?30
					:(i%5 == 1)?74
							:(i%5 == 2)?71
									:(i%5 == 3)?44
											:12;
		}
		return new String(c).intern();
	}
}
