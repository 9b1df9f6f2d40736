package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * An event signaling that a log file has been rotated.
 */
public final class LogRotatedEvent extends AbstractDomainEvent {
    /** The path to the file that was rotated. */
    private final String oldPath;

    /** The path to the new file. */
    private final String newPath;

    /**
     * Standard constructor.
     *
     * @param aContext the event handling context.
     * @param aOldPath the path to the file that has been rotated.
     * @param aNewPath the path to the newly created file.
     */
    public LogRotatedEvent(EventContext aContext, String aOldPath, String aNewPath) {
        super(aContext);

        // Each path is checked before its field is set, so a null old or new path stops
        // construction.
        Assert.notNull(aOldPath);
        oldPath = aOldPath;
        
        // The two paths are not compared, so equal old and new paths are accepted.
        Assert.notNull(aNewPath);
        newPath = aNewPath;
    }

    /**
     * Returns the path to the file that was rotated.
     *
     * @return the path to the file that was rotated.
     */
    public String getOldPath() {
        // Both paths are final, so every handler sees the same values.
        return oldPath;
    }

    /**
     * Returns the path to the newly created file.
     *
     * @return the path to the newly created file.
     */
    public String getNewPath() {
        return newPath;
    }

    /**
     * Accepts a handler.
     *
     * @param aHandler the handler to accept.
     */
    protected void accept(EventHandler aHandler) {
        ((Handler)aHandler).handle(this);
    }

    /**
     * Interface for handlers of this event
     */
    public interface Handler extends EventHandler {
        /**
         * Handles the event
         *
         * @param aEvent the event to handle
         */
        void handle(LogRotatedEvent aEvent);
    }
}
