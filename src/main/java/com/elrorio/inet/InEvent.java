package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class InEvent extends SessionEvent 
{
	
	private final NamedEvent input;

	public InEvent(ConnectionContext source, NamedEvent input) {
		super(source);
		Assert.notNull(input);
		this.input = input;
	}
	
	public NamedEvent getInput() {
		return input;
	}

	@Override
	protected void accept(EventHandler handler) {
		((EnHandler)handler).handle17(this);
	}

}
