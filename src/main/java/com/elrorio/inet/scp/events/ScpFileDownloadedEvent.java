/*
 * Completion event for a download; it carries the filename, size and time and dispatches itself to
 * the listener's download callback.
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;

public final class ScpFileDownloadedEvent extends ScpTransferCompletedEvent {

    public ScpFileDownloadedEvent(Scp source, String filename, long size, long time) {
        super(source, filename, size, time);
    }

    @Override
    public void accept(ScpEventListener listener) {
        listener.download(this);
    }
}
