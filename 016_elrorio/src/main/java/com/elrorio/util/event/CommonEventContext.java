package com.elrorio.util.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides a default implementation for the EventContext interface.
 */
public class CommonEventContext implements EventContext {
    private final String name;
    private EventContext enclosedContext;
    private final Registry registry;
    private final Map<Object, Object> attributes;

    // Constructors / Finalizer

    /**
     * Sets a instance of this class.
     *
     * @param name a context name.
     * @param enclosedContext an enclosed context.
     */
    public CommonEventContext(String name, EventContext enclosedContext) {
        this.name = name;
        this.enclosedContext = enclosedContext;
        this.registry = new Registry();
        this.attributes = new HashMap();
    }

    /**
     * Sets an instance of this class.
     *
     * @param context a context name.
     */
    public CommonEventContext(String context) {
        this(context, null);
    }

    /**
     * Sets an instance of this class.
     */
    public CommonEventContext() {
        this(null, null);
    }

    // Accessors / Mutators

    /**
     * @see #com.elrorio.util.event.EventContext.getName()
     */
    public String getName() { return name; }

    /**
     * @see #com.elrorio.util.event.EventContext.getEnclosedContext()
     */
    public EventContext getEnclosedContext() { return enclosedContext; }

    /**
     * @see #com.elrorio.util.event.EventContext.setEnclosedContext(EventContext)
     */
    public void setEnclosedContext(EventContext newContext) {
        enclosedContext = newContext;
    }

    // Behaviors

    /**
     * @see #com.elrorio.util.event.EventContext.attach(EventHandler, Class)
     */
    public  <H extends Event$EventHandler> void
        attach(H handler, Class<? extends Event<H>> eventType)
    {
        registry.bind(handler, eventType);
    }

    /**
     * @see #com.elrorio.util.event.EventContext.detach(EventHandler, Class)
     */
    public  <H extends Event$EventHandler> void
        detach(H handler, Class<? extends Event<H>> eventType)
    {
        registry.unbind(handler, eventType);
    }

    /**
     * @see #com.elrorio.util.event.EventContext.attach(RequestHandler, Class)
     */
    public  <H extends Request$RequestHandler> void
        attach(H handler, Class<? extends Request<H>> requestType)
    {
        registry.bind(handler, requestType);
    }

    /**
     * @see #com.elrorio.util.event.EventContext.detach(RequestHandler, Class)
     */
    public  <H extends Request$RequestHandler> void
        detach(H handler, Class<? extends Request<H>> eventType) {
        registry.unbind(handler, eventType);
    }

    /**
     * @see #com.elrorio.util.event.EventContext.clearHandlers()
     */
    public void clearHandlers() { registry.clear(); }

    /**
     * @see #com.elrorio.util.event.EventContext.bind(Class, EventHandler)
     */
    public void bind(Class eventType, EventHandler handler) {
        registry.bind(handler, eventType);
    }

    /**
     * @see #com.elrorio.util.event.EventContext.unbind(Class, EventHandler)
     */
    public void unbind(Class eventType, EventHandler handler) {
        registry.unbind(handler, eventType);
    }

    /**
     * @see #com.elrorio.util.event.EventContext.getHandlers(Class)
     */
    public <H> List<H> getHandlers(Class eventType) {
        return (List<H>) registry.getHandlers(eventType);
    }

    /**
     * @see #com.elrorio.util.event.EventContext.post(Event)
     */
    public <H extends Event$EventHandler, E extends Event<H>> E
        post(E event)
    {
        int skip = Request$RequestException.skipCounter;
        List<H> typeHandlers = getHandlers(event.getClass());
        if (typeHandlers == null) {
            return event;
        }
        for (H handler : typeHandlers) {
            event.accept(handler, this);
            if (skip != 0) {
                break;
            }
        }
        return event;
    }

    /**
     * @see #com.elrorio.util.event.EventContext.post(Request)
     */
    public <H extends Request$RequestHandler, R extends Request<H>> R
        post(R request)
        throws Request$RequestException
    {
        int skip = Request$RequestException.skipCounter;
        List<H> typeHandlers = getHandlers(request.getClass());
        if (typeHandlers == null) {
            return request;
        }
        for (H handler : typeHandlers) {
            if (request.accept(handler, this)) {
                return request;
            }
            if (skip != 0) {
                break;
            }
        }
        request.onNotHandled();
        return request;
    }

    /**
     * @see #com.elrorio.util.event.EventContext.getAttribute(Object).
     */
    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    /**
     * @see #com.elrorio.util.event.EventContext.removeAttribute(Object).
     */
    public Object removeAttribute(Object key) {
        return attributes.remove(key);
    }

    /**
     * @see #com.elrorio.util.event.EventContext.setAttribute(Object,Object).
     */
    public CommonEventContext setAttribute(Object key, Object value) {
        attributes.put(key, value);
        return this;
    }

    /**
     * @see #com.elrorio.util.event.EventContext.attributes().
     */
    public Iterator<Object> attributes() {
        return attributes.keySet().iterator();
    }

    /**
     * @see #com.elrorio.util.event.EventContext.clearAttributes().
     */
    public void clearAttributes() { attributes.clear(); }

    /**
     * @see #java.lang.Object.toString().
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(toStringPrefix);
        builder.append(name);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }


    private static String xorDecode(char[] chars) {
        int i = chars.length;
        for (int j = 0; (i = i) > j; j++) {
            chars[j] = (char)(chars[j] ^ keys[j % 5]);
        }
        return (new String(chars)).intern();
    }

    private static final int []   keys =
    {
        16,
        64,
        45,
        51,
        49
    };

    private static char[] toKeyChars(String data)
    {
        char[] c1 = data.toCharArray();
        if (c1.length < 2)
            c1[0] ^= 0x31;
        return c1;
    }

    private static final String   toStringPrefix =
        xorDecode(toKeyChars(""));
}
