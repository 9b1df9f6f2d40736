package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public class LabeledEvent extends ContextEvent {

	private final String label;

	public LabeledEvent(ConnectionContext context, String label) {
		super(context);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	protected void accept(EventHandler h) {
		((LabeledEventHandler) h).process(this);
	}

}
