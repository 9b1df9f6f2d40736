package com.elrorio.util;

import java.util.Iterator;
import java.util.List;

@ClassMarker
public interface EventContext {

    String getName();

    EventContext getEnclosedContext();

    void setEnclosedContext(EventContext context);

    <H extends EventHandler> void attach(H handler, Class<? extends Event<H>> eventClass);

    <H extends EventHandler> void detach(H handler, Class<? extends Event<H>> eventClass);

    <H extends RequestHandler> void attach(H handler, Class<? extends Request<H>> requestClass);

    <H extends RequestHandler> void detach(H handler, Class<? extends Request<H>> requestClass);

    void clearHandlers();

    void bind(Class type, HandlerBinding binding);

    void unbind(Class type, HandlerBinding binding);

    <H> List<H> getHandlers(Class type);

    <H extends EventHandler,
        E extends Event<H>> E post(E event);

    <H extends RequestHandler, R extends Request<H>> R post(R request) throws RequestException;

    <T> T getAttribute(Object key);

    <T> T removeAttribute(Object key);

    EventContext setAttribute(Object key, Object value);

    Iterator<Object> attributes();

    void clearAttributes();

}
