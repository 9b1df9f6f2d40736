package com.elrorio.util;

import java.util.Iterator;
import java.util.List;

/**
 * EventContext is a context specific registry that places and invokes event handlers.
 * There are two ways how user code can fire an event:
 * <ol>
 * <li>Create an event and the context will dispatch it to the handlers.
 * See {@link #post(Event)}
 * <li>Create a request and the context will dispatch it to the handlers.
 * See {@link #post(Request)}
 * </ol>
 *
 * The context also holds attributes of arbitrary type, indexed by
 * arbitrary key objects.
 */
@ComponentAnnotation
public interface EventContext {

    String getName();

    EventContext getEnclosedContext();

    void setEnclosedContext(EventContext eventContext);

    <H extends EventHandler> void attach(H handler, Class<? extends Event<H>> eventClass);

    <H extends EventHandler> void detach(H handler, Class<? extends Event<H>> eventClass);

    <H extends RequestHandler> void attach(H handler, Class<? extends Request<H>> requestClass);

    <H extends RequestHandler> void detach(H handler, Class<? extends Request<H>> requestClass);

    void clearHandlers();

    void bind(Class messageClass, MessageHandler handler);

    void unbind(Class messageClass, MessageHandler handler);

    <H> List<H> getHandlers(Class messageClass);

    // posts the given event to the handlers
    <H extends EventHandler, E extends Event<H>> E post(E event);

    /**
     * Processes the given request.
     *
     * @param request request to process
     * @param <H>     handler type
     * @param <R>     request type
     * @return the processed request
     * @throws RequestProcessingException if the request could not be processed
     */
    <H extends RequestHandler, R extends Request<H>> R post(R request) throws RequestProcessingException;

    <T> T getAttribute(Object key);

    <T> T removeAttribute(Object key);

    EventContext setAttribute(Object key, Object value);

    void clearAttributes();

    Iterator<Object> attributes();
}
