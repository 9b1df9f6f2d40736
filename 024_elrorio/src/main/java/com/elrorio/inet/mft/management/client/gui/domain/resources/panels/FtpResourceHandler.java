package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.DefaultPanelRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorForm;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEntryFactory;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * Supplies panels and entries for FTP resources.
 */
public class FtpResourceHandler extends ResourcePanelBase
{
	/**
	 * Constructs a handler binding to the specified <code>context</code>.
	 *
	 * @param context the context
	 */
	public FtpResourceHandler(EventContext context)
	{
		super(context);
	}

	/** {@inheritDoc} */
	public void onPanelRequest(ResourceDescriptorForm resourcecHandler)
	{
		ResourceDescriptor resourceDescriptor = resourcecHandler.getDescriptor();
		if (resourceDescriptor instanceof FtpResourceDescriptor) {
			resourcecHandler.setPanel(new FtpResourcePanel(eventContext, getKeyAliases(), (FtpResourceDescriptor) resourceDescriptor));
		}
	}

	/** {@inheritDoc} */
	public void onResourceRequest(ResourceEntryFactory resourceEntryFactory)
	{
		ResourceDescriptor resourceDescriptor = resourceEntryFactory.getDescriptor();
		if (resourceDescriptor instanceof FtpResourceDescriptor) {
			resourceEntryFactory.setEntry(new FtpResourceInfo((FtpResourceDescriptor) resourceDescriptor));
		}
	}

	/** {@inheritDoc} */
	public void onDefaultPanelRequest(DefaultPanelRequest request)
	{
		request.setPanel(new FtpResourcePanel(eventContext, getKeyAliases(), true));
	}
}
