package com.elrorio.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultEventContext implements EventContext {

    private final String name;
    private EventContext enclosedContext;
    private final HandlerRegistry registry;
    private final Map<Object, Object> attributes;
    private final Logger logger;

    private static final String[] messages;

    // decodes the packed message strings, stored in two parts
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001a';
        int offset = -1;
        int seed = 106;
        boolean secondPart = false;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;

            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 116;
                        break;
                    case 4:
                        key = 13;
                        break;
                    case 5:
                        key = 30;
                        break;
                    default:
                        key = 25;
                }

                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (secondPart) {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = '\u001b';
            offset = -1;
            seed = 29;
            secondPart = true;
        }

        messages = decoded;
    }

    public DefaultEventContext(String name, EventContext enclosedContext) {
        final String[] flags = ChannelFatalException.getFlags();
        this.name = name;
        final String[] currentFlags = flags;
        this.enclosedContext = enclosedContext;
        registry = new HandlerRegistry();
        attributes = new HashMap<>();
        logger = Logger.getLogger(messages[1]);
        if (currentFlags != null) {
            Parameters.setFlags(new int[3]);
        }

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
    public <H extends AvailabilityListener> void attach(H handler, Class<? extends Event<H>> eventType) {
        registry.addHandler(handler, eventType);
    }

    @Override
    public <H extends AvailabilityListener> void detach(H handler, Class<? extends Event<H>> eventType) {
        registry.removeHandler(handler, eventType);
    }

    @Override
    public <H extends CancellableHandler> void attach(H handler, Class<? extends CancellableEvent<H>> eventType) {
        registry.addHandler(handler, eventType);
    }

    @Override
    public <H extends CancellableHandler> void detach(H handler, Class<? extends CancellableEvent<H>> eventType) {
        registry.removeHandler(handler, eventType);
    }

    @Override
    public void clearHandlers() {
        registry.clear();
    }

    @Override
    public void bind(Class<?> type, GenericHandler handler) {
        registry.addHandler(handler, type);
    }

    @Override
    public void unbind(Class<?> type, GenericHandler handler) {
        registry.removeHandler(handler, type);
    }

    @Override
    public <H> List<H> handlersFor(Class<?> type) {
        return registry.getHandlers(type);
    }

    @Override
    public <H extends AvailabilityListener, E extends Event<H>> E post(E event) {
        final String[] flags = ChannelFatalException.getFlags();

        try {
            List<AvailabilityListener> handlers = handlersFor(event.getClass());
            if (handlers != null) {
                if (handlers.isEmpty()) {
                    logNotHandled(event);
                    return event;
                } else {
                    Iterator iterator = handlers.iterator();

                    while(true) {
                        if (!iterator.hasNext()) {
                            return event;
                        }
                        H handler = (H) iterator.next();
                        if (flags != null) {
                            return event;
                        }
                        event.accept(handler, this);
                    }
                }
            } else {
                logNotHandled(event);
                return event;
            }
        } catch (Throwable t) {
            logError(String.format(messages[2], event), t);
            return event;
        }
    }

    @Override
    public <H extends CancellableHandler, R extends CancellableEvent<H>> R post(R regularEvent) throws ChannelFatalException {
        final String[] flags = ChannelFatalException.getFlags();

        try {
            List<CancellableHandler> handlers = handlersFor(regularEvent.getClass());

            if (handlers != null) {
                if (handlers.isEmpty()) {
                    logNotHandled(regularEvent);
                } else {
                    Iterator iterator = handlers.iterator();

                    while(true) {
                        if (!iterator.hasNext()) {
                            break;
                        }

                        H handler = (H) iterator.next();
                        if (flags != null) {
                            return regularEvent;
                        }
                        if (regularEvent.accept(handler, this)) {
                            return regularEvent;
                        }

                        if (flags != null) {
                            break;
                        }
                    }
                    logNotHandled(regularEvent);
                }
            } else {
                logNotHandled(regularEvent);
            }

            regularEvent.onNotHandled();
            return regularEvent;
        } catch (ChannelFatalException e) {
            throw e;
        } catch (Throwable t) {
            throw new ChannelFatalException(regularEvent, t);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(Object key) {
        return (T) attributes.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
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
        return messages[0] + name + '\'' + '}';
    }

    private void logNotHandled(Object o) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[3], o));
        }
    }

    private void logError(String msg, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, t);
        }
    }

    @Override
    public EventContext setAttribute(Object key, Object value) {
        return putAttribute(key, value);
    }
}
