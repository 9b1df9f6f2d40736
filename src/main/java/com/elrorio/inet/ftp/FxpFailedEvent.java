package com.elrorio.inet.ftp;

import java.util.EventObject;

/**
 * This event is fired when an FXP transfer fails.
 */
public class FxpFailedEvent extends EventObject {
    
    private Exception exception;
    /**
     * src is also passed to super, and getSource returns this copy.
     */
    private Object src;
    private Object destination;
    private String filename;

    public FxpFailedEvent(Object src, Object destination,
                          String filename, Exception exception) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(src);
        this.src = src;
        this.destination = destination;
        this.filename = filename;
        this.exception = exception;
    }

    /**
     * The exception which cause the event.
     */
    public Exception getException() { return this.exception; }

    /**
     * The source object of the event.
     */
    public Object getSource() { return src; }

    /**
     * The target Ftp object.
     */
    public Object getDestination() { return destination; }

    /**
     * The filename transferred.
     */
    public String getFilename() { return filename; }
}
