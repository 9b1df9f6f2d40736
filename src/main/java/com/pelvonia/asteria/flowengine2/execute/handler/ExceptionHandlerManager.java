/*
 * Eagerly created singleton registry that maps four handler names to prototype handlers; a lookup
 * returns a fresh clone, so callers never share a stored instance.
 */
package com.pelvonia.asteria.flowengine2.execute.handler;

import java.util.HashMap;
import java.util.Map;

public class ExceptionHandlerManager {
	private static ExceptionHandlerManager __instance = new ExceptionHandlerManager();

	public static ExceptionHandlerManager getInstance() {
		return __instance;
	}

	private Map _map;

	private ExceptionHandlerManager() {
		_map = new HashMap();
		// Each key matches the HANDLER_NAME constant of its handler class.
		_map.put("EndRequest", new IgnoreEnd());
		_map.put("Ignore", new IgnoreThrough());
		_map.put("EndFlow", new IgnoreReturn());
		_map.put("EndFlowWithStream", new IgnoreReturnWithStream());
	}

	public boolean isSupported(String name) {
		// An unknown name gives false here and null from getHandler.
		return _map.get(name) != null;
	}

	public ExceptionHandler getHandler(String name) {
		ExceptionHandler eh = (ExceptionHandler)_map.get(name);
		return (eh == null) ? null : (ExceptionHandler)eh.clone();
	}
}
