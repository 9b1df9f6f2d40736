package com.elrorio.inet.ssh.transport;

/**
 * The <code>SshCloseEvent</code> class is intended to
 * be fired off when the protocol is alerted to the closing of the SSH
 * session.
 */
public class SshCloseEvent extends SshTransportEvent {

    /**
     * Constructs a <code>SshCloseEvent</code> with the specified
     * source object.
     * @param source object which triggered the event.
     */
    public SshCloseEvent(Object source) {
        super(source);
    }
    
    /**
     * Tells the transport event listener to handle a close event.
     * @param listener transport event listener to tell to process
     * the event.
     */
    public void acceptListener(SshTransportEventListener listener) {
        listener.onCloseEvent();
    }
}
