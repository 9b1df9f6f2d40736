package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.DefaultPanelRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorForm;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEntryFactory;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * Supplies panels and entries for SFTP resources.
 */
public class SftpResourceHandler extends ResourcePanelBase
{
	/**
	 * Constructs a handler binding to the specified <code>context</code>.
	 *
	 * @param context the context
	 */
	public SftpResourceHandler(EventContext context)
	{
		super(context);
	}

	/** {@inheritDoc} */
	public void onPanelRequest(ResourceDescriptorForm resourcePanelChanger)
	{
		ResourceDescriptor resourceDescriptor = resourcePanelChanger.getDescriptor();
		if (resourceDescriptor instanceof SftpResourceDescriptor) {
			resourcePanelChanger.setPanel(new SftpResourcePanel(eventContext, getKeyAliases(), (SftpResourceDescriptor)resourceDescriptor));
		}
	}

	/** {@inheritDoc} */
	public void onResourceRequest(ResourceEntryFactory resourceEntryFactory)
	{
		ResourceDescriptor resourceDescriptor = resourceEntryFactory.getDescriptor();
		if (resourceDescriptor instanceof SftpResourceDescriptor) {
			resourceEntryFactory.setEntry(new SftpResourceInfo((SftpResourceDescriptor)resourceDescriptor));
		}
	}

	/** {@inheritDoc} */
	public void onDefaultPanelRequest(DefaultPanelRequest request)
	{
		request.setPanel(new SftpResourcePanel(eventContext, getKeyAliases(), true));
	}
}
