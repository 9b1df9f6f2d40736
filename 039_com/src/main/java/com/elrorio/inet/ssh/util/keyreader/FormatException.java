package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.BeanMarker;

import java.io.IOException;

/**
 * <p>Signals key format violations.</p>
 *
 */
@BeanMarker
public class FormatException extends IOException
{
    private static String[] messages;

    static
    {
        if (getMessages() != null)
        {
            setMessages(new String[4]);
        }
    }

    /**
	 * Signals key format violations.
	 */
	public FormatException()
	{
        super();
	}

    /**
	 * Signals key format violations.
     *
     * @param message
	 */
	public FormatException(String message)
	{
		super(message);
	}

	/**
	 * Signals key format violations.
     *
     * @param cause
     */
	public FormatException(Throwable cause)
	{
		this(((cause.getMessage() != null) ? cause.getMessage() : cause.toString()), cause);
	}

    /**
     * Signals key format violations.
     *
     * @param message
     */
    public FormatException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public static void setMessages(String[] ss)
    {
        FormatException.messages = ss;
    }

    public static String[] getMessages()
    {
        return messages;
    }
}
