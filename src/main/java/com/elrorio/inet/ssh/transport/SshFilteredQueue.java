package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.util.SshArgumentChecker;

import java.util.Vector;

/**
 * The <code>SshFilteredQueue</code> class only permits messages of a certain type
 * to be added to the queue and discards all other messages. The vector of types
 * of messages that can be queued is set at construction time.
 */
public class SshFilteredQueue extends SshMessageQueue {

    private final Vector allowedTypes;
    /**
     * Constructs a filtered queue using the given protocol instance for monitoring
     * and the list of message types to queue.
     * @param protocol protocol instance to listen to.
     * @param allowedTypes list of one or more <code>SshByte</code> types of messages
     * that this queue will enqueue on events.
     */
    public SshFilteredQueue(SshTransportProtocol protocol, Vector allowedTypes) {
        super(protocol);
        SshArgumentChecker.assertNotNull(allowedTypes);
        this.allowedTypes = new Vector(allowedTypes);

    }

    /**
     * Constructs a filtered queue using the given protocol instance for
     * monitoring and enqueuing of messages of the given type only.
     * @param protocol protocol instance to listen to
     * @param type type of message to enqueue. All other message types will be discarded.
     */
    public SshFilteredQueue(SshTransportProtocol protocol, SshByte type) {
        this(protocol, new Vector(1));
        allowedTypes.add(type);
    }

    /**
     * Adds the message to the queue if it is of an allowed type. If the type of the
     * message is not contained within the allowed type vector the message is discarded
     * and not enqueued. This operation is therefore a no-operation.
     * @param event message event.
     */
    public void onMessageEvent(SshMessageEvent event) {
        if (allowedTypes.contains(event.getMessage().getType())

        ) {
            super.onMessageEvent(event);
        }
    }

}
