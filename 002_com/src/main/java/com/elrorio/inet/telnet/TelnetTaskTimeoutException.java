/*
 * Signals that a TelnetTask ran out of time, building its message from the task's getTimeout value
 * in milliseconds and keeping the task so callers can inspect it.
 */
package com.elrorio.inet.telnet;

/**
 * <p>Title: TelnetTaskTimeoutException</p>
 */
public class TelnetTaskTimeoutException extends TelnetException {
  
    private TelnetTask task;
    
    public TelnetTaskTimeoutException(TelnetTask task) {        
        super(new StringBuffer("Exceeded task timeout of ").append(task.getTimeout()).append("ms waiting for prompt.").toString());
        
        this.task = task;
    }
    
    public TelnetTask getTask() {
        return task;
    }
    
} // class TelnetTaskTimeoutException
