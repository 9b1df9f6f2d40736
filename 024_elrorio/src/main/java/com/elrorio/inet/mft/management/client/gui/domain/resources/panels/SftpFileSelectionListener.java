package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

/**
 * Puts the path of the selected file into the panel's key file field.
 */
class SftpFileSelectionListener implements FileSelectionView.Listener
{
	/**
	 * The panel.
	 */
	final SftpResourcePanel panel;

	/**
	 * Constructs a listener associating it with the specified <code>panel</code>.
	 *
	 * @param panel the panel
	 */
	SftpFileSelectionListener(SftpResourcePanel panel)
	{
		this.panel = panel;
	}

	/** {@inheritDoc} */
	public void onSelect(FileSelectionView view, File selectedFile)
	{
		SftpResourcePanel.getKeyFileField(panel).setText(selectedFile.getAbsolutePath());
	}

	/** {@inheritDoc} */
	public void onCancel(FileSelectionView view)
	{
		// ignored
	}
}
