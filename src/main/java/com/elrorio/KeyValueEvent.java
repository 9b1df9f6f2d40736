package com.elrorio;

public class KeyValueEvent extends DispatchableEvent {

	private String key;
	private String value;

	public KeyValueEvent(Object obj, String eventKey, String eventValue) {
		super(obj);
		key = eventKey;
		value = eventValue;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void dispatch(EventVisitor visitor) {
		if (visitor != null)
			visitor.handle(this);
	}
}
