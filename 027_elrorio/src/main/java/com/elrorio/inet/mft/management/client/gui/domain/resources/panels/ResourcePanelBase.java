package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.resources.FtpConnectEvent;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEntryBuilder;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourcePanelListenerA;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourcePanelListenerB;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourcePanelListenerC;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceTypeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class ResourcePanelBase implements ResourcePanelListenerA, ResourcePanelListenerB, ResourcePanelListenerC {
    protected final EventContext eventContext;

    public static int instanceCount;

    protected ResourcePanelBase(EventContext context) {
        Assert.notNull(context);
        this.eventContext = context;
        eventContext.bind(FtpConnectEvent.class, this);
        eventContext.bind(ResourceEntryBuilder.class, this);
        eventContext.bind(ResourceTypeRegistry.class, this);
    }

    protected String[] getKeyAliases() {
        String[] aliases;
        try {
            aliases = Registry.getKeys().getKeyPairs().getAliases();
        } catch (Exception e) {
            aliases = new String[0];
        }
        return aliases;
    }
}
