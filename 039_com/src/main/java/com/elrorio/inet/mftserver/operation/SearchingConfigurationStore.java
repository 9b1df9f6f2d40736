package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Internals;
import com.elrorio.util.Service;

public interface SearchingConfigurationStore
extends Service {
    public SearchingServiceConfiguration getConfiguration() throws Internals;

    public SearchingServiceConfiguration setConfiguration(SearchingServiceConfiguration configuration) throws Internals;
}
