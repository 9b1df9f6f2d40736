package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

public interface SearchingConfigurationService extends Repository {

    SearchingServiceConfiguration getConfiguration() throws FlowGuard;

    SearchingServiceConfiguration saveConfiguration(SearchingServiceConfiguration config) throws FlowGuard;

}
