package com.elrorio;

import java.util.EventObject;

public abstract class DispatchableEvent extends EventObject {

	public static boolean dispatchTracing = false;

	protected DispatchableEvent(Object obj) {
		super(obj);
	}

	public abstract void dispatch(EventVisitor visitor);
}
