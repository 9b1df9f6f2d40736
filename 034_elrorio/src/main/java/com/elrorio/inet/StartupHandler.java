package com.elrorio.inet;

/**
 * Registers its codecs with new sessions and handles
 * <code>LongTargetCommand</code> events by firing a
 * <code>SlotEvent</code>.
 */
public class StartupHandler extends AbstractProtocol
	implements ConnectionHandler
{
	/** The default handlers that must be registered with any new session. */
	private final static ProtocolHandler[] DEFAULT_HANDLERS =
	{
	    new SizeCodec(),
	    new DateCodec()
	};

	/**
	 * Binds this handler to the new session and registers the
	 * default handlers with it.
	 * 
	 * @param evt The connection event.
	 */
	public void handle(ConnectionEvent3 evt)
	{
		Session sess = evt.getSession();
		sess.bind(
			/* evtType */ LongTargetCommand.class, 
			/* handler */ this);
		registerAll(sess, DEFAULT_HANDLERS);
	}

	/**
	 * Handles the specified command and marks it as handled.
	 *
	 * @param cmd The command to handle.
	 */
	public void handleEvent(LongTargetCommand cmd)
	{
	    start(
	        /* sess */ cmd.getSession(),
	        /* value */ cmd.getValue());
	    cmd.setHandled();
	}
	
	/**
	 * Fires a <code>SlotEvent</code> for the specified value.
	 *
	 * @param sess The requesting session.
	 * 
	 * @param value The value of the command.
	 */
	protected void start(Session sess, long value)
	{
	    new SlotEvent(
	        /* sess */ sess, 
	        value, 
	        8).send();
	}
}
