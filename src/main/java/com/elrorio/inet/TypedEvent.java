package com.elrorio.inet;

import java.util.EventObject;

public abstract class TypedEvent extends EventObject {
	public static int count = 0;

	protected TypedEvent(Object source) {
		super(source);
	}

	public abstract void dispatch(Visitor visitor);
}
