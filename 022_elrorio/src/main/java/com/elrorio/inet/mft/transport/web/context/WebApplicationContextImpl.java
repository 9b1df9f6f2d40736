package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;

public class WebApplicationContextImpl implements WebApplicationContext {

	private EventBus context;

	private static boolean initialized;

	static {
		if (getInitialized() == false) {
			setInitialized(true);
		}
	}

	public WebApplicationContextImpl(EventBus context) {
		Assert.notNull(context);
		this.context = context;
	}

	@Override
	public EventBus getApplicationContext() {
		return context;
	}

	public static void setInitialized(boolean init) {
		initialized = init;
	}

	public static boolean getInitialized() {
		return initialized;
	}

	public static boolean isUninitialized() {
		if (getInitialized() == false) {
			return true;
		} else {
			return false;
		}
	}
}
