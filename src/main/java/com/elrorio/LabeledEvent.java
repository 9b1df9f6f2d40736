package com.elrorio;

public class LabeledEvent extends DispatchableEvent {

	private String label;

	public LabeledEvent(Object obj, String eventLabel) {
		super(obj);
		label = eventLabel;
	}

	public String getLabel() {
		return label;
	}

	public void dispatch(EventVisitor visitor) {
		if (visitor != null)
			visitor.handle(this);
	}
}
