package com.elrorio.inet.mft.subsystems.gui.domain.services.oftp;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;

/**
 * An object responsible for saving OFTP Repository configurations.
 * 
 */
public interface OftpConfigurationSaver {
	void save(OftpMessageRepositoryPresenter presenter, OftpMessageRepositoryConfiguration configuration);
}
