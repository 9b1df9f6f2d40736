/*
 * Event context that keeps its own handler Registry and a map of attributes, with an optional
 * enclosing context stored only for callers to read. Posting an event calls every handler
 * registered for the event's exact runtime class, in registration order, and returns the event.
 * Posting a request stops at the first handler whose accept returns true and calls onNotHandled
 * when none does. Attach, detach, bind and unbind all forward to the Registry, so the rules for
 * duplicates and removal live there.
 */
package com.elrorio.util.event;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CommonEventContext implementation for {@link EventContext}.
 */
public class CommonEventContext implements EventContext {
    private final String             name;
    /**
     * Not final and not consulted by either post method, so handlers of the enclosing context are
     * not reached from here.
     */
    private       EventContext       enclosedContext;
    private final Registry           registry;
    /**
     * A HashMap, so attributes() yields keys in no defined order and a null key is allowed.
     */
    private final Map<Object,Object> attributes;

    public CommonEventContext(String name, EventContext enclosedContext) {
        this.name = name;
        this.enclosedContext = enclosedContext;
        this.registry = new Registry();
        this.attributes = new HashMap<Object,Object>();
    }

    public CommonEventContext(String name) {
        this(name, null);
    }

    public CommonEventContext() {
        this(null, null);
    }

    public String getName() {
        return name;
    }

    public EventContext getEnclosedContext() {
        return enclosedContext;
    }

    public void setEnclosedContext(EventContext value) {
        enclosedContext = value;
    }

    public <H extends Event.EventHandler> void attach(H handler, Class<? extends Event<H>> eventClass) {
        registry.bind(handler, eventClass);
    }

    public <H extends Event.EventHandler> void detach(H handler, Class<? extends Event<H>> eventClass) {
        registry.unbind(handler, eventClass);
    }

    public <H extends Request.RequestHandler> void attach(H handler, Class<? extends Request<H>> requestClass) {
        registry.bind(handler, requestClass);
    }

    public <H extends Request.RequestHandler> void detach(H handler, Class<? extends Request<H>> requestClass) {
        registry.unbind(handler, requestClass);
    }

    public void clearHandlers() {
        registry.clear();
    }

    public void bind(Class aClass, EventHandler handler) {
        registry.bind(handler, aClass);
    }

    public void unbind(Class aClass, EventHandler handler) {
        registry.unbind(handler, aClass);
    }

    public <H> Collection<H> getHandlers(Class aClass) {
        return registry.getHandlers(aClass);
    }

    public <H extends Event.EventHandler, E extends Event<H>> E post(E event) {
        // Registry replaces a class's collection on each change instead of editing it in place, so
        // handlers attached or detached during this loop do not disturb the iteration in progress.
        Collection<H> handlers = getHandlers(event.getClass());
        if (handlers != null) {
            for (H handler : handlers) {
                event.accept(handler, this);
            }
        }
        return event;
    }

    public <H extends Request.RequestHandler,R extends Request<H>> R post(R request) throws Request.RequestException {
        Collection<H> handlers = getHandlers(request.getClass());

        if (handlers != null) {
            for (H handler : handlers) {
                if (request.accept(handler, this)) {
                    return request;
                }
            }
        }

        // Reached when no handlers are registered or every one returned false; any
        // RequestException thrown here propagates to the caller.
        request.onNotHandled();
        return request;
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public Object removeAttribute(Object key) {
        return attributes.remove(key);
    }

    public CommonEventContext setAttribute(Object key, Object value) {
        attributes.put(key, value);
        return this;
    }

    public Iterator<Object> attributes() {
        return attributes.keySet().iterator();
    }

    public void clearAttributes() {
        attributes.clear();
    }

    @Override
    public String toString() {
        return "CommonEventContext {" +
                "name='" + name + '\'' +
                '}';
    }
}
