package com.elrorio.util;

import java.util.Iterator;
import java.util.List;

@Marker
public interface EventContext {
    String getName();

    EventContext getEnclosedContext();

    void setEnclosedContext(EventContext eventContext);

    <H extends EventTarget> void attach(H handlerT, Class<? extends EventHandler<H>> on);

    <H extends EventTarget> void detach(H handlerT, Class<? extends EventHandler<H>> on);

    <H extends ContextEventTarget> void attach(H handlerT, Class<? extends ContextEventHandler<H>> on);

    <H extends ContextEventTarget> void detach(H handlerT, Class<? extends ContextEventHandler<H>> on);

    void clearHandlers();

    void bind(Class<?> contextHandler, ApiRequest apiRequest);

    void unbind(Class<?> contextHandler, ApiRequest apiRequest);

    <H> List<H> handlersFor(Class<?> fromClass);

    <H extends EventTarget, E extends EventHandler<H>> E post(E event);

    <H extends ContextEventTarget, R extends ContextEventHandler<H>> R post(R event) throws ContextException;

    <T> T getAttribute(Object key);

    <T> T removeAttribute(Object key);

    EventContext setAttribute(Object key, Object value);

    Iterator<Object> attributes();

    void clearAttributes();
}
