package com.elrorio;

public class NamedEvent extends DispatchableEvent {

	private String name;

	public NamedEvent(Object obj, String eventName) {
		super(obj);
		name = eventName;
	}

	public String getName() {
		return name;
	}

	public void dispatch(EventVisitor visitor) {
		if (visitor != null)
			visitor.handle(this);
	}
}
