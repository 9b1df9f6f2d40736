package com.elrorio.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultEventContext implements EventContext {

	private final String name;
	private EventContext enclosedContext;
	private final HandlerRegistry registry;
	private final Map<Object, Object> attributes;

	public DefaultEventContext(String name, EventContext enclosedContext) {
		this.name = name;
		this.enclosedContext = enclosedContext;
		this.registry = new HandlerRegistry();
		this.attributes = new HashMap<Object, Object>();
	}

	public DefaultEventContext(String name) {
		this(name, null);
	}

	public DefaultEventContext() {
		this("", null);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public EventContext getEnclosedContext() {
		return enclosedContext;
	}

	@Override
	public void setEnclosedContext(EventContext enclosedContext) {
		this.enclosedContext = enclosedContext;
	}

	@Override
	public <H extends EventHandler> void attach(H handler, Class<? extends Event<H>> eventClass) {
		registry.add(handler, eventClass);
	}

	@Override
	public <H extends EventHandler> void detach(H handler, Class<? extends Event<H>> eventClass) {
		registry.remove(handler, eventClass);
	}

	@Override
	public <H extends Attachable> void attach(H handler, Class<? extends Request2<H>> eventClass) {
		registry.add(handler, eventClass);
	}

	@Override
	public <H extends Attachable> void detach(H handler, Class<? extends Request2<H>> eventClass) {
		registry.remove(handler, eventClass);
	}

	@Override
	public void clearHandlers() {
		registry.clear();
	}
	
	@Override
	public void bind(Class eventClass, EventListener2 handler) {
		registry.add(handler, eventClass);
	}

	@Override
	public void unbind(Class eventClass, EventListener2 handler) {
		registry.remove(handler, eventClass);
	}

	@Override
	public <H> List<H> getHandlers(Class eventClass) {
		return registry.get(eventClass);
	}

	@Override
	public <H extends EventHandler, E extends Event<H>> E post(E event) {
		try {
			List<H> handlers = getHandlers(event.getClass());
			if (handlers == null) {
				return event;
			}
			
			for (int i = 0, n = handlers.size(); i < n; i++) {
				event.accept(handlers.get(i), this);
			}
			
			return event;
		} catch (Throwable e) {
			// a failing handler ends delivery; the event is returned as is
			return event;
		}
	}

	@Override
	public <H extends Attachable, R extends Request2<H>> R post(R request) throws AuthenticationFailedException {
		try {
			List<H> handlers = getHandlers(request.getClass());
			if (handlers == null) {
				request.onNotHandled();
				return request;
			}
			
			for (int i = 0, n = handlers.size(); i < n; i++) {
				if (request.accept(handlers.get(i), this)) {
					return request;
				}
			}
			
			request.onNotHandled();
			
			return request;
		} catch (AuthenticationFailedException e) {
			throw e;
		} catch (Throwable e) {
			throw new AuthenticationFailedException(request, e);
		}
	}

	@Override
	public <T> T getAttribute(Object key) {
		return (T) attributes.get(key);
	}

	@Override 
	public <T> T removeAttribute(Object key) {
		return (T) attributes.remove(key);
	}

	public DefaultEventContext putAttribute(Object key, Object value) {
		attributes.put(key, value);
		return this;
	}

	@Override
	public Iterator<Object> attributes() {
		return attributes.keySet().iterator();
	}

	@Override
	public void clearAttributes() {
		attributes.clear();
	}

	@Override
	public String toString() {
		return PREFIX + name + '\'' + '}';
	}

	@Override
	public EventContext setAttribute(Object id, Object attribute) {
		return putAttribute(id, attribute);
	}

	private final static String PREFIX = "".intern();
}
