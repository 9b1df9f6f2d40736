package com.elrorio.util.event;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation for {@link EventContext} management.
 */
public class CommonEventContext implements EventContext {

    /**
     * Enclosed context.
     */
    protected EventContext enclosedContext;

    /**
     * Context name.
     */
    protected final String name;

    /**
     * Handlers of events.
     */
    protected final Map handlers;

    /**
     * Options of this context.
     */
    protected final Map options;

    /**
     * Constructor.
     *
     * @param enclosedContext enclosed context
     * @param name   context name
     */
    public CommonEventContext(EventContext enclosedContext, String name) {
        // The enclosed context may be null; only the name is required.
        setEnclosedContext(enclosedContext);
        Assert.notNull(name);
        this.name = name;
        // handlers is a plain map guarded by locking on itself in bind, unbind and getHandlers;
        // options is a synchronized map.
        handlers = new HashMap();
        options = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Constructor.
     *
     * @param enclosedContext enclosed context
     */
    public CommonEventContext(EventContext enclosedContext) {
        // Defaults to the empty name.
        this(enclosedContext, "");
    }

    /**
     * Constructor.
     */
    public CommonEventContext() {
        this(null, "");
    }

    /**
     * Returns this context name.
     *
     * @return context name
     */
    public String getName() {
        return name;
    }

    public EventContext getEnclosedContext() {
        return enclosedContext;
    }

    public void setEnclosedContext(EventContext enclosedContext) {
        this.enclosedContext = enclosedContext;
    }

    /**
     * Binds given handler to events of the class for the given requestor.
     *
     * @param eventClass event class
     * @param requestor requestor the handler is bound to
     * @param handler   handler
     * @see com.elrorio.util.event.EventContext#bind(Class, EventHandler)
     */
    public void bind(Class eventClass, Object requestor, EventHandler handler) {
        Assert.notNull(eventClass);
        Assert.notNull(handler);
        synchronized (handlers) {
            // Layout: event class to a map of requestor to handler list; a null requestor is the
            // key for handlers bound without one.
            Map map = (Map) handlers.get(eventClass);
            if (map == null) {
                map = new HashMap();
                handlers.put(eventClass, map);
            }
            // Copy-on-write: the stored list is replaced, never changed in place, so a list
            // already handed out by getHandlers stays stable while it is iterated outside the
            // lock.
            List list = (List) map.remove(requestor);
            list = list != null ? new ArrayList(list) : new ArrayList();
            // A handler already bound for this class and requestor is not added again; binding
            // order is kept.
            if (!list.contains(handler)) {
                list.add(handler);
            }
            map.put(requestor, list);
        }
    }

    /**
     * Binds given handler to events of the class.
     *
     * @param eventClass class which instances event notify.
     * @param handler   handler
     * @see com.elrorio.util.event.EventContext#bind(Class, Object, EventHandler)
     */
    public void bind(Class eventClass, EventHandler handler) {
        bind(eventClass, null, handler);
    }

    /**
     * Unbinds given handler for event of the class and the given requestor.
     *
     * @param eventClass event class
     * @param requestor requestor the handler is bound to
     * @param handler   given handler
     * @see com.elrorio.util.event.EventContext#bind(Class, EventHandler)
     */
    public void unbind(Class eventClass, Object requestor, EventHandler handler) {
        synchronized (handlers) {
            // Unknown class, requestor or handler makes this a no-op.
            Map map = (Map) handlers.get(eventClass);
            if (map == null) {
                return;
            }
            List list = (List) map.remove(requestor);
            if (list != null) {
                list = new ArrayList(list);
                list.remove(handler);
                // Emptied lists and emptied class maps are dropped, so no empty entries remain
                // behind.
                if (!list.isEmpty()) {
                    map.put(requestor, list);
                }
            }
            if (map.isEmpty()) {
                handlers.remove(eventClass);
            }
        }
    }

    /**
     * Unbinds given handler for event of the class.
     *
     * @param eventClass event class
     * @param handler   given handler
     * @see com.elrorio.util.event.EventContext#bind(Class, Object, EventHandler)
     */
    public void unbind(Class eventClass, EventHandler handler) {
        unbind(eventClass, null, handler);
    }

    /**
     * Returns handlers bound to the given event class and requestor,
     * or an empty list if there are none.
     *
     * @see com.elrorio.util.event.EventContext#getHandlers(Class, Object)
     */
    public List getHandlers(Class eventClass, Object requestor) {
        // Returns the stored list itself, not a copy; iterating it is fine because bind and unbind
        // replace lists, but callers must not modify it.
        synchronized (handlers) {
            Map map = (Map) handlers.get(eventClass);
            if (map == null) {
                // A fresh empty list per call, so a caller's accidental add never reaches the
                // context.
                return new ArrayList();
            }
            List list = (List) map.get(requestor);
            return list != null ? list : new ArrayList();
        }
    }

    /**
     * Returns handlers bound to the given event class without a requestor.
     *
     * @see com.elrorio.util.event.EventContext#getHandlers
     */
    public List getHandlers(Class eventClass) {
        // Only handlers bound with a null requestor; requestor-specific handlers and the enclosed
        // context are not consulted.
        return getHandlers(eventClass, null);
    }

    /**
     * Gets option value in this context.
     *
     * @param name option name
     * @return option value, or null if this context has not such option
     */
    public Object getOption(Object name) {
        return options.get(name);
    }

    /**
     * Assigns given value to this context option by name.<br>
     *
     * @param name option name
     * @param value  option value
     */
    public void setOption(Object name, Object value) {
        // Null values are stored as given; getOption then returns null just as for a missing
        // option.
        Assert.notNull(name);
        options.put(name, value);
    }

    /**
     * Removes option by name in this context.
     *
     * @param name option name
     */
    public void removeOption(Object name) {
        options.remove(name);
    }

    /**
     * Returns synchronized snapshot of all this options.<br/>
     * Note that returned map is a copy of internal
     * parameters storage.
     *
     * @return {@link Map} of context options
     */
    public Map getOptions() {
        // Copying under the map's own lock keeps the iteration inside the HashMap constructor from
        // racing with concurrent puts and removes.
        synchronized (options) {
            return new HashMap(options);
        }
    }
}
