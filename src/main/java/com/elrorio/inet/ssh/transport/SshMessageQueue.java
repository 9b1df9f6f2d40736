/*
 * Buffers messages delivered by an SshTransportProtocol so that a thread can block until one
 * arrives and then take messages in arrival order. The constructor registers the queue as an
 * observer of the transport. Transport events reach onMessageEvent, which appends and notifies, or
 * onCloseEvent, which unregisters and wakes a waiter. Readers go through waitForMessage and then
 * removeNextMessage, both guarded by the messages list's monitor, and get null once the list is
 * empty and the transport reports it is stopped.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.util.SshArgumentChecker;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Vector;

public class SshMessageQueue
        implements SshTransportEventListener {

    private final SshTransportProtocol transport;

    /**
     * Raw list of SshMessage objects, oldest first; every access synchronizes on it, and it also
     * serves as the wait/notify monitor.
     */
    private final ArrayList messages;

    public SshMessageQueue(SshTransportProtocol transport) {
        this.messages = new ArrayList();
        SshArgumentChecker.assertNotNull(transport);
        this.transport = transport;
        // Messages published after construction are captured; close or a close event must undo
        // this registration.
        this.transport.addObserver(this);
    }

    public SshMessage getMessage(Vector types) {
        SshMessage message = null;
        // Messages whose type is not in the set are taken off the queue and dropped; the loop ends
        // on a match, or on null once the transport has stopped.
        while (((message = getNextMessage()) != null) && (!types.contains(message.getType()))) {
        }
        return message;
    }

    public SshMessage getMessage(SshByte type) {
        Vector types = new Vector(1);
        types.add(type);
        return getMessage(types);
    }

    public SshMessage getNextMessage() {
        waitForMessage();
        return removeNextMessage();
    }

    public boolean isEmpty() {
        synchronized (this.messages) {
            return this.messages.isEmpty();
        }
    }

    public void close() {
        this.transport.deleteObserver(this);
        synchronized (this.messages) {
            // Wakes one waiting reader so it rechecks the queue and the transport's stop flag.
            this.messages.notify();
        }
    }

    /**
     * The cast fails with ClassCastException for any argument that is not an SshTransportEvent;
     * acceptListener then lets the event's own type choose which callback runs.
     */
    public void update(Observable transport, Object event) {
        ((SshTransportEvent) event).acceptListener(this);
    }

    public void onMessageEvent(SshMessageEvent e) {
        synchronized (this.messages) {
            this.messages.add(e.getMessage());
            this.messages.notify();
        }
    }

    public void onCloseEvent() {
        this.transport.deleteObserver(this);
        synchronized (this.messages) {
            this.messages.notify();
        }
    }

    public void finalize() {
        close();
    }

    private void waitForMessage() {
        boolean gotMessage = false;
        synchronized (this.messages) {
            while (!gotMessage)
                try {
                    if (this.messages.isEmpty()) {
                        if (this.transport.isStopped()) {
                            // Empty and stopped: leave without a message, so removeNextMessage
                            // returns null.
                            break;
                        }
                    } else {
                        gotMessage = true;
                    }
                    if (!gotMessage)
                        this.messages.wait();
                } catch (InterruptedException e) {
                    // An interrupt is swallowed and the loop keeps waiting, so only a message or a
                    // stopped transport ends the wait.
                    gotMessage = false;
                }
        }
    }

    private SshMessage removeNextMessage() {
        SshMessage message = null;
        synchronized (this.messages) {
            if (!this.messages.isEmpty()) {
                message = (SshMessage) this.messages.remove(0);
            }
        }
        return message;
    }
}
