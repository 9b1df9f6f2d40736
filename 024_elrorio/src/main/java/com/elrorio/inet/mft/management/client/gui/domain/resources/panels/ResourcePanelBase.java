package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.resources.DefaultPanelRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.MessageDialogs;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDefaultListener;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorForm;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEntryFactory;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourcePanelListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class ResourcePanelBase implements
	ResourcePanelListener,
	MessageDialogs,
	ResourceDefaultListener
{
	/**
	 * The event context to use.
	 */
	protected final EventContext eventContext;

	public static boolean enabled;

	/**
	 * Binds this handler to the request types of the specified context.
	 *
	 * @param context the context to bind to
	 */
	protected ResourcePanelBase(EventContext context)
	{
		Assert.notNull(context);
		this.eventContext = context;
		eventContext.bind(ResourceDescriptorForm.class, this);
		eventContext.bind(ResourceEntryFactory.class, this);
		eventContext.bind(DefaultPanelRequest.class, this);
	}

	/**
	 * Convenience method to get the available key aliases from the registry.
	 *
	 * @return the key aliases, or an empty array if they cannot be read
	 */
	protected String[] getKeyAliases()
	{
		try {
			return Registry.getKeys().getKeyPairs().getAliases();
		} catch (Exception e) {
			return new String[0];
		}
	}
}
