package com.elrorio.inet.protocol;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>MessageReceivedEvent</code> notifies about new received message.
 */
public class MessageReceivedEvent extends AbstractSessionEvent {

    /**
     * New received message.
     *
     * @see MessageReceivedEvent#MessageReceivedEvent(Session, Message)
     * @see MessageReceivedEvent#getMessage()
     */
    private final Message message;

    /**
     * Creates instance of <code>MessageReceivedEvent</code> class.
     *
     * @param session session where this event occurred.
     * @param message received message.
     */
    public MessageReceivedEvent(Session session, Message message) {
        super(session);
        // A null message is rejected. The inherited fire does not require any handler to mark this
        // event handled.
        Assert.notNull(message);
        this.message = message;
    }

    /**
     * Returns new received message.
     *
     * @return new received message.
     */
    public Message getMessage() {
        return message;
    }

    /**
     * Calls a specific method of specific handler - <code>Handler.handle()</code>.
     *
     * @param eventHandler handler on which
     *                     handle method will be called.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * The <code>Handler</code> interface processes message-received events.
     *
     * @see MessageReceivedEvent
     */
    public static interface Handler extends EventHandler {

        /**
         * Handles received message.
         *
         * @param event indicates that some message was received.
         */
        public void handle(MessageReceivedEvent event);

    }

}
