package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the file selection dialog of the panel.
 */
class FtpPanelActionListener
	implements ActionListener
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
	FtpPanelActionListener(FtpResourcePanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Shows the keyfile dialog.
	 *
	 * @param event the fired event
	 */
	public void actionPerformed(ActionEvent event)
	{
		FtpResourcePanel.invokeShowFileSelectionDialog(panel);
	}
}
