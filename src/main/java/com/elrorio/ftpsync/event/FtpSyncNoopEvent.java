package com.elrorio.ftpsync.event;

/**
 * This event carries only the sender's thread number and no path, so there is nothing to
 * normalize.
 */
public class FtpSyncNoopEvent {

    private int threadNo;

    /**
     * Creates a new FtpSyncNoopEvent.
     *
     * @param threadNo number of the thread that sent the event.
     */
    public FtpSyncNoopEvent(int threadNo) {
        this.threadNo = threadNo;
    }

    public int getThreadNo() {
        return threadNo;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("FtpSyncNoopEvent");
        buf.append(" from thread ");
        buf.append(threadNo);
        return buf.toString();
    }
}
