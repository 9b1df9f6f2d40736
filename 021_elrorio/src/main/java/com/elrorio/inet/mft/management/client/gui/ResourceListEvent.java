package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.CollectionTools;
import com.elrorio.util.collections.Processor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Collection;

public class ResourceListEvent extends AbstractEvent {

	private final String name;
	private ResourceDescriptor[] resources;

	public ResourceListEvent(EventContext context, String name) {
		super(context);
		Assert.notNull(name);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ResourceDescriptor[] getResources() {
		return resources != null ? resources : new ResourceDescriptor[0];
	}
        
    public String[] getResourceNames() {
        int instanceCount = ExtensionRegistryEvent.instanceCount;
        final Collection accNames = (Collection) Processor.processor(new ResourceNameFunction(this)).apply(CollectionTools.list(getResources()));
        final String [] accountNames = (String[]) accNames.toArray(new String[accNames.size()]);
        if (AbstractEvent.traceLevel != 0) {
            instanceCount++;
            ExtensionRegistryEvent.instanceCount = instanceCount;
        }
        
        return accountNames;
    }

	public void setResources(ResourceDescriptor[] resources) {
		Assert.notNull(resources);
		this.resources = resources;
		setHandled();
	}

	public ResourceListEvent dispatch() {
		iterateHandlers();
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((TabContent) handler).handle(this);
	}
}
