package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

public interface ServerConfigurationStore extends Repository {

	ServerManagementServiceConfiguration getConfiguration2() throws WrappedException;
	ServerManagementServiceConfiguration setConfiguration(ServerManagementServiceConfiguration configuration) throws WrappedException;

}
