/*
 * Base for resource panel factories. Its constructor binds the new factory in the event context as
 * the handler of CreateResourcePanelRequest, CreateResourceRowRequest and
 * GetResourcePanelsRequest, so constructing a subclass is enough to register it. getKeys supplies
 * the key-pair aliases of the server keystore for certificate selection in the panels.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServerKeystore;
import com.elrorio.inet.mft.management.client.gui.domain.resources.CreateResourcePanelRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.CreateResourceRowRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.GetResourcePanelsRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public abstract class AbstractResourcePanelFactory implements CreateResourcePanelRequest.Handler,
        CreateResourceRowRequest.Handler, GetResourcePanelsRequest.Handler {
    protected final EventContext context;

    protected AbstractResourcePanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(CreateResourcePanelRequest.class, this);
        this.context.bind(CreateResourceRowRequest.class, this);
        this.context.bind(GetResourcePanelsRequest.class, this);
    }

    /**
     * If loading the keystore or reading its aliases throws, the error is fired as an ErrorEvent
     * and an empty array is returned. A panel given no keys then disables its certificate choice.
     */
    protected String[] getKeys() {
        try {
            return ServerKeystore.load(context).getKeyPairs().getAliases();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
        return new String[0];
    }

}
