package com.elrorio.util;

import java.util.List;

public abstract class AbstractEventHandler {
	
	protected final EventContext context;
	protected boolean handled;

	public AbstractEventHandler(EventContext context) {
		this.context = context;
	}

	public EventContext getContext() {
		return context;
	}

	protected abstract void accept(EventListener2 listener);

	protected boolean isHandled() {
		return handled;
	}

	protected void markHandled() {
		this.handled = true;
	}

	protected void checkHandled() {
		if (!handled) {
			throw new StateException(this);
		}
	}

	protected void notifyHandlers() {
		try {
			List<EventListener2> listeners = context.getHandlers(getClass());
			if (listeners == null) {
				return;
			}
			
			for (int i = 0, n = listeners.size(); i < n; i++) {
				accept(listeners.get(i));
			}
		} catch (Exception e) {
			// a failing listener stops notification silently
		}
	}
}
