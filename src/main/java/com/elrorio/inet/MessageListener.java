package com.elrorio.inet;

import java.util.EventListener;

/**
 * The implementors of this listener receive response, notice, message and warning events.
 *
 * @see MessageEvent
 * @see NoticeEvent
 */
public interface MessageListener extends EventListener
{
    /**
     * Invoked when console response received from the server.
     *
     * @param re console response event
     */
    public abstract void onEvent(ResponseEvent re);

    /**
     * Invoked when notification received from the server.
     *
     * @param mre notification event
     */
    public abstract void onEvent(NoticeEvent mre);

    /**
     * Invoked when email message is received from the server.
     *
     * @param me message event
     */
    public abstract void onEvent(MessageEvent me);

    /**
     * Invoked when a warning from the server occurs.
     *
     * @param e event
     */
    public abstract void onEvent(WarningEvent e);
}
