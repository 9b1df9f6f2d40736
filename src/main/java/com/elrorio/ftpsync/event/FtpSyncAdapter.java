/*
 * Implements every FtpSyncListener callback with an empty body, so a subclass overrides only the
 * events it handles and ignores the rest.
 */
package com.elrorio.ftpsync.event;

public class FtpSyncAdapter implements FtpSyncListener {

    public FtpSyncAdapter() {
    }

    public void begin(FtpSyncBeginEvent event) {
    }

    public void transfer(FtpSyncTransferEvent event) {
    }

    public void delete(FtpSyncDeleteEvent event) {
    }

    public void end(FtpSyncEndEvent event) {
    }

    public void noop(FtpSyncNoopEvent event) {
    }
}
