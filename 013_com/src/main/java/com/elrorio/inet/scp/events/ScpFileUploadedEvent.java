/*
 * Completion event for an upload; it carries the filename, size and time and dispatches itself to
 * the listener's upload callback.
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;

public final class ScpFileUploadedEvent extends ScpTransferCompletedEvent {

    public ScpFileUploadedEvent(Scp source, String filename, long size, long time) {
        super(source, filename, size, time);
    }

    @Override
    public void accept(ScpEventListener listener) {
        listener.upload(this);
    }
}
