package com.elrorio.inet;

/**
 * This class is an adapter for the {@link MessageListener} interface. Extend this
 * class to create the instance of the listener without implementing all its methods.
 */
public class EventListenerAdapter implements MessageListener
{
    /**
     * Constructs new instance of the default EventListenerAdapter class.
     */
    public EventListenerAdapter()
    {
    }

    /**
     * Invoked when response received from the server.
     *
     * @param re response event
     */
    @Override
    public void onEvent(ResponseEvent re)
    {
    }

    /**
     * Invoked when notification received from the server.
     *
     * @param mre notification event
     */
    @Override
    public void onEvent(NoticeEvent mre)
    {
    }

    /**
     * Invoked when email message is received from the server.
     *
     * @param me message event
     */
    @Override
    public void onEvent(MessageEvent me)
    {
    }

    /**
     * Invoked when warning is received from the server.
     *
     * @param e warning event
     */
    @Override
    public void onEvent(WarningEvent e)
    {
    }
}
