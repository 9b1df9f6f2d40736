package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the key file dialog of the panel.
 */
class SftpPanelActionListener
	implements ActionListener
{
	/**
	 * The panel.
	 */
	final SftpResourcePanel panel;

	/**
	 * Contructs a listener associating it with the specified <code>panel</code>.
	 *
	 * @param panel the panel
	 */
	SftpPanelActionListener(SftpResourcePanel panel)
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
		SftpResourcePanel.invokeShowKeyFileDialog(panel);
	}
}
