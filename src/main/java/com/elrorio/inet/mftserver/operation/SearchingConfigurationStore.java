package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

public interface SearchingConfigurationStore extends Repository {

    SearchingServiceConfiguration getConfiguration() throws ProcessingException;

    SearchingServiceConfiguration setConfiguration(SearchingServiceConfiguration configuration) throws ProcessingException;
}
