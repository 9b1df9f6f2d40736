package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Service;

public interface SearchingConfigurationStore
extends Service {
    public SearchingServiceConfiguration getConfiguration() throws WrappedException;

    public SearchingServiceConfiguration setConfiguration(SearchingServiceConfiguration configuration) throws WrappedException;
}
