/*
 * Filter that passes messages to the protocol's dispatcher, holding ordinary messages back while
 * the protocol reports that it is caching. Urgent messages are dispatched immediately, and flush
 * later dispatches the held messages in arrival order.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageFilter;

import java.util.Vector;

class SshTransportProtocol$SshMessageCache implements SshMessageFilter {

    /**
     * Ordinary messages held while caching, oldest first.
     */
    private final Vector pending;
    private final SshTransportProtocol protocol;

    private SshTransportProtocol$SshMessageCache(SshTransportProtocol protocol) {
        this.protocol = protocol;
        pending = new Vector();
    }

    public void ordinalMessage(SshMessage message) {
        if (SshTransportProtocol.isCachingMessages(protocol)) {
            pending.add(message);
        } else {
            // With caching off, an ordinary message is dispatched immediately, possibly ahead of
            // messages still held until flush.
            SshTransportProtocol.dispatchMessage(protocol, message);
        }
    }

    public void urgentMessage(SshMessage message) {
        SshTransportProtocol.dispatchMessage(protocol, message);
    }

    void flush() {
        while (!pending.isEmpty()) {
            // Taking from the front keeps arrival order, and any message added during dispatch is
            // flushed in the same call.
            SshMessage message = (SshMessage) pending.remove(0);
            SshTransportProtocol.dispatchMessage(protocol, message);
        }
    }

    SshTransportProtocol$SshMessageCache(SshTransportProtocol protocol, SshTransportProtocol$MessageLoopThread marker) {
        this(protocol);
    }
}
