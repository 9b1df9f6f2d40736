package com.elrorio.util.event;

import java.util.List;
import java.util.Map;

/**
 * Encapsulates management events.<br>
 * When some component will fire a event, this context resolve this event and
 * finds handlers for it.
 */
public interface EventContext {

    /**
     * Returns this context name.
     *
     * @return context name
     */
    String getName();

    /**
     * Returns enclosed context.
     *
     * @return enclosed context
     */
    EventContext getEnclosedContext();

    /**
     * Assigns to this context parent enclosing context.
     *
     * @param context enclosing context
     */
    void setEnclosedContext(EventContext context);

    /**
     * Binds to handlers to one type of event.
     *
     * @param eventClass   event class
     * @param requestor the authorized object, concrete
     *                  event will getHandlers from you
     * @param handler     handler
     */
    void bind(Class eventClass, Object requestor, EventHandler handler);

    /**
     * Binds to handlers to one type of event.
     *
     * @param eventClass   event class
     * @param handler     handler
     */
    void bind(Class eventClass, EventHandler handler);

    /**
     * Unbinds selected from handlers to one type of event.
     *
     * @param eventClass   event class
     * @param requestor the authorized object, concrete
     *                  event will getHandlers from you
     * @param handler     handler
     */
    void unbind(Class eventClass, Object requestor, EventHandler handler);

    /**
     * Unbinds selected from handlers to one type of event.
     *
     * @param eventClass   event class
     * @param handler     handler
     */
    void unbind(Class eventClass, EventHandler handler);

    /**
     * Returns all handlers for the class of event, which binded
     * only with the given requestor. May return an empty list
     * if no handler exists. Do not modify the returned list.
     *
     * @param eventClass   event class
     * @param concretelyFor requestor
     * @return all handlers for the class of event and requestor
     * @see #getHandlers(Class eventClass)
     */
    List getHandlers(Class eventClass, Object concretelyFor);

    /**
     * Returns all handlers for the class of event, which are
     * not bound to a concrete requestor. May return an empty list
     * if no handler exists. Do not modify the returned list.
     *
     * @param eventClass event class
     * @return all handlers for the class of event (not concretely for some requestor)
     */
    List getHandlers(Class eventClass);

    /**
     * Returns map of all this options.
     *
     * @return {@link Map} of context options
     */
    Map getOptions();

    /**
     * Gets option value in this context.
     *
     * @param name option name
     * @return option value, or null if this context has not such option
     */
    Object getOption(Object name);

    /**
     * Assigns given value to this context option by name.
     *
     * @param name option name
     * @param value  option value
     */
    void setOption(Object name, Object value);

    /**
     * Removes option by name in this context.
     *
     * @param name option name
     */
    void removeOption(Object name);
}
