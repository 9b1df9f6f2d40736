package com.elrorio.ftpsync.event;

import java.util.EventListener;

/**
 * Implementations must supply all five callbacks. Extending FtpSyncAdapter lets a listener handle
 * only some of them.
 */
public interface FtpSyncListener extends EventListener {

    /**
     * Invoked when a sync process is initiated.
     *
     * @param event event object.
     */
    public void begin(FtpSyncBeginEvent event);

    /**
     * Invoked when a transfer/upload or download is initiated.
     *
     * @param event event object.
     */
    public void transfer(FtpSyncTransferEvent event);

    /**
     * Invoked when a delete is initiated.
     *
     * @param event event object.
     */
    public void delete(FtpSyncDeleteEvent event);

    /**
     * Invoked when a sync process has ended.
     *
     * @param event event object.
     */
    public void end(FtpSyncEndEvent event);

    /**
     * Invoked for a noop event.
     *
     * @param event event object.
     */
    public void noop(FtpSyncNoopEvent event);
}
