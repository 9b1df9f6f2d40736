package com.elrorio.inet;

import java.util.Enumeration;

public class EnumerationEvent extends DispatchableEvent {
	private Enumeration values;
	
	public EnumerationEvent(Object source, Enumeration values) {
		super(source);
		this.values = values;
	}
	
	public Enumeration getValues() {
		return values;
	}

	@Override
	public void dispatchTo(ClientEventListener listener) {
		if (listener != null) {
			listener.onFileCreate(this);
		}
	}
}
