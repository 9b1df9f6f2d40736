/*
 * Base class for the property panel factories. Its constructor registers the new instance with the
 * event context as the handler for CreatePropertyPanelRequest, so constructing a subclass is all
 * it takes for that subclass to be offered panel requests. The request class is resolved by name
 * once and cached in a static field.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.factories;

import com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class AbstractFactory implements CreatePropertyPanelRequest.Handler {
    protected final EventContext context;
    static Class createPropertyPanelRequestClass;

    protected AbstractFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind((createPropertyPanelRequestClass != null) ? createPropertyPanelRequestClass : (createPropertyPanelRequestClass = loadClass("com.elrorio.inet.mft.management.client.gui.domain.triggers.CreatePropertyPanelRequest")), this );
    }

    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
