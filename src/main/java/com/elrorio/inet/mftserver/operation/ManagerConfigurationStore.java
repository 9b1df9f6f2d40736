package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

public interface ManagerConfigurationStore extends Repository {
	ManagerConfiguration getConfiguration() throws WrappedException;
	void setConfiguration(ManagerConfiguration configuration) throws WrappedException;
}
