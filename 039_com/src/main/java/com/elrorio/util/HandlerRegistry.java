package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandlerRegistry {

	private final Map<Class, List> handlers;

	public HandlerRegistry() {
		this.handlers = new HashMap<Class, List>();
	}

	public <H extends EventHandler> void add(H handler, Class<? extends Event<H>> eventClass) {
		synchronized (handlers) {
			List<H> list = copyOrEmpty(get(eventClass));
			if (!list.contains(handler)) {
				list.add(handler);
			}
			handlers.put(eventClass, list);
		}
	}

	public <H extends EventHandler> void remove(H handler, Class<? extends Event<H>> eventClazz) {
		synchronized (handlers) {
			List<H> list = copyOrEmpty(get(eventClazz));
			list.remove(handler);
			if (!list.isEmpty()) {
				handlers.put(eventClazz, list);
			} else {
				handlers.remove(eventClazz);
			}
		}
	}
	
	public <H extends Attachable> void add(H handler, Class<? extends Request2<H>> eventClazz) {
		synchronized (handlers) {
			List<H> list = copyOrEmpty(get(eventClazz));
			if (!list.contains(handler)) {
				list.add(handler);
			}
			handlers.put(eventClazz, list);
		}
	}

	public <H extends Attachable> void remove(H handler, Class<? extends Request2<H>> eventClazz) {
		synchronized (handlers) {
			List<H> list = copyOrEmpty(get(eventClazz));
			list.remove(handler);
			if (!list.isEmpty()) {
				handlers.put(eventClazz, list);
			} else {
				handlers.remove(eventClazz);
			}
		}
	}

	public void add(EventListener2 handler, Class eventClass) {
		synchronized (handlers) {
			List list = copyOrEmpty(get(eventClass));
			if (!list.contains(handler)) {
				list.add(handler);
			}
			handlers.put(eventClass, list);
		}
	}
	
	public void remove(EventListener2 handler, Class eventClass) {
		synchronized (handlers) {
			List list = copyOrEmpty(get(eventClass));
			list.remove(handler);
			if (!list.isEmpty()) {
				handlers.put(eventClass, list);
			} else {
				handlers.remove(eventClass);
			}
		}
	}

	public <H> List<H> get(Class eventClass) {
		return handlers.get(eventClass);
	}

	public void clear() {
		handlers.clear();
	}

	private <H> List<H> copyOrEmpty(Collection list) {
		return list != null ? new ArrayList<H>(list) : new ArrayList<H>();
	}
}
