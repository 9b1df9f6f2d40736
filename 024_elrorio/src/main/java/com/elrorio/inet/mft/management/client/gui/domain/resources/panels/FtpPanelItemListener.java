package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refreshes the panel state when an item changes.
 */
class FtpPanelItemListener
	implements ItemListener
{
	/**
	 * The panel.
	 */
	final FtpResourcePanel panel;

	/**
	 * Contructs a listener associating it with the specified <code>panel</code>.
	 *
	 * @param panel the panel
	 */
	FtpPanelItemListener(FtpResourcePanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Refreshes the panel.
	 *
	 * @param event the fired event
	 */
	public void itemStateChanged(ItemEvent event)
	{
		panel.refreshState();
	}
}
