package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.DefaultPanelRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorForm;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEntryFactory;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * Supplies panels and entries for WebDAV resources.
 */
public class WebDavResourceHandler
	extends ResourcePanelBase
{
	/**
	 * Constructs a handler binding to the specified <code>context</code>.
	 *
	 * @param context the context
	 */
	public WebDavResourceHandler(EventContext context)
	{
		super(context);
	}

	/** {@inheritDoc} */
	public void onPanelRequest(ResourceDescriptorForm resourcePanelChanger)
	{
		ResourceDescriptor resourceDescriptor = resourcePanelChanger.getDescriptor();
		if (resourceDescriptor instanceof WebDavResourceDescriptor) {
			resourcePanelChanger.setPanel(new WebDavResourcePanel(eventContext, (WebDavResourceDescriptor)resourceDescriptor));
		}
	}

	/** {@inheritDoc} */
	public void onResourceRequest(ResourceEntryFactory resourceEntryFactory)
	{
		ResourceDescriptor resourceDescriptor = resourceEntryFactory.getDescriptor();
		if (resourceDescriptor instanceof WebDavResourceDescriptor) {
			resourceEntryFactory.setEntry(new WebDavResourceInfo((WebDavResourceDescriptor)resourceDescriptor));
		}
	}

	/** {@inheritDoc} */
	public void onDefaultPanelRequest(DefaultPanelRequest request)
	{
		request.setPanel(new WebDavResourcePanel(eventContext, true));
	}
}
