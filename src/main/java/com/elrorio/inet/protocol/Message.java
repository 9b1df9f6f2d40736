package com.elrorio.inet.protocol;

import com.elrorio.util.event.HandleException;

/**
 * Base class for all protocol messages.
 *
 * @see AbstractSessionRequest
 */
public abstract class Message extends AbstractSessionRequest {

    /**
     * Creates instance of <code>Message</code> class.
     *
     * @param session session context to use.
     */
    protected Message(Session session) {
        super(session);
    }

    /**
     * Change handled status of the event, indicating that handler code have processed the
     * message successfully and it doesn't require further processing.
     * <p/>
     * It is required to handle even, in other case an exception {@link com.elrorio.util.event.HandleException}
     * will be thrown. To do this, developer should call this method. For example this method can be very useful
     * when the message-handler is working in asynchronous mode. After message processing is finished, it can be
     * handled from appropriate thread to indicate successful operation completion.
     */
    public void setHandled() {
        // Only delegates. fire fails unless some handler calls this before iteration finishes.
        super.setHandled();
    }

    /**
     * Call all attached handlers or wait while handler will be called by another
     * threads.
     *
     * @throws HandleException if event hasn't been handled by any of existing handler.
     */
    public void fire() throws HandleException {
        iterateHandlers();
        // Throws HandleException when no handler marked the message handled.
        assertHandled();
    }

    /**
     * Returns the name of this message.
     *
     * @return the name of this message.
     */
    public abstract String getName();

    /**
     * Returns string-representation of the parameters
     * for this message.
     *
     * @return string-representation of the parameters
     *         for this message.
     */
    public abstract String getParametersString();

    /**
     * Creates string-representation of the message for debugging.
     *
     * @return string-representation of the message for debugging.
     */
    public String toString() {
        // The name and parameters are joined by one space. A null from either method is appended
        // as the text "null".
        return new StringBuffer().append(getName()).append(" ").append(getParametersString()).toString();
    }
}
