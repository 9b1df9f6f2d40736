package com.elrorio.inet.protocol;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>MessageSentEvent</code> notifies about sending of a new message.
 */
public class MessageSentEvent extends AbstractSessionEvent {

    /**
     * The message to processing.
     */
    private final Message message;

    /**
     * Creates instance of <code>MessageSentEvent</code>.
     *
     * @param session session where this event occurred.
     * @param message message that was sent.
     */
    public MessageSentEvent(Session session, Message message) {
        super(session);
        // A null message is rejected. As with other session events, firing with no handlers
        // completes without error.
        Assert.notNull(message);
        this.message = message;
    }

    /**
     * Returns message that was sent.
     *
     * @return message that was sent.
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
     * The <code>Handler</code> interface processes message-sent events.
     *
     * @see MessageSentEvent
     */
    public static interface Handler extends EventHandler {

        /**
         * Handles sent message.
         *
         * @param event indicates that a message was sent.
         */
        public void handle(MessageSentEvent event);

    }
}
