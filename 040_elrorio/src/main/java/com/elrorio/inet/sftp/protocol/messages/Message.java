package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.net.handler.HandlerContext;

/**
 * The Message class is the abstract super class for all messages.
 */
public abstract class Message<H extends Message.HandlerBase>
{
	static
	{
		if (getChecksEnabled())
		{
			setChecksEnabled(true);
		}
	}

	public abstract void accept(H inHandler, HandlerContext<Message> inContext);

	/**
	 * HandlerBase is an interface type used for messages handlers for polymorphic dispatch.
	 */
	public interface HandlerBase
	{
	}

    private static boolean checksEnabled;

    /**
     * Sets the flag shared by {@link Message} and all derived classes.
     */
    public static void setChecksEnabled(boolean inChecksEnabled)
    {
        checksEnabled = inChecksEnabled;
    }


    /**
     * @return the flag shared by {@link Message} and all derived classes.
     */
    public static boolean getChecksEnabled()
    {
        return checksEnabled;
    }

    public static boolean checksDisabled() {
        boolean myChecksEnabled;
        return (!(myChecksEnabled = getChecksEnabled()));
    }

}
