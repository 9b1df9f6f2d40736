package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * A command specified just by its name.
 */
public final class NameCommand extends Message2 {
	/** The command name. */
	private final String value;


	/** Initialize name command object. */
	public NameCommand(SessionContext session, String name) {
		super(session);
		Assert.notNull(name);
		value = name;
	}


	/** Return the command name. */
	public String getValue() {
		return value;
	}


	/** Return the command name. */
	@Override
	public String getName() {
		return value;
	}


	/** Return an empty string. */
	@Override
	public String getParametersString() {
		return "";
	}


	/** Dispatch this command to the handler. */
	@Override
	protected void accept(EventHandler eventHandler) {
		((NameCommandHandler)eventHandler).handle(this);
	}

}
