package com.elrorio.util;

import java.util.Iterator;
import java.util.List;

@ApiMarker
public interface EventContext {

    String getName();

    EventContext getEnclosedContext();

    void setEnclosedContext(EventContext context);

    <H extends EventHandler> void attach(H handler, Class<? extends HandlerEvent<H>> eventClass);

    <H extends EventHandler> void detach(H handler, Class<? extends HandlerEvent<H>> eventClass);

    <H extends ContextEventHandler> void attach(H handler, Class<? extends ContextEvent<H>> eventClass);

    <H extends ContextEventHandler> void detach(H handler, Class<? extends ContextEvent<H>> eventClass);

    void clearHandlers();

    void bind(Class eventClass, EventBinder binder);

    void unbind(Class eventClass, EventBinder binder);

    <H> List<H> getHandlers(Class eventClass);

    <H extends EventHandler, E extends HandlerEvent<H>> E post(E event);

    <H extends ContextEventHandler, R extends ContextEvent<H>> R post(R event) throws EventException;

    <T> T getAttribute(Object name);

    <T> T removeAttribute(Object name);

    EventContext setAttribute(Object name, Object value);

    Iterator<Object> attributes();

    void clearAttributes();

}
