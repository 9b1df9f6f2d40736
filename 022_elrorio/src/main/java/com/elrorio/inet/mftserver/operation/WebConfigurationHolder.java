package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

public interface WebConfigurationHolder extends Repository {

    WebConfiguration setWebConfiguration(WebConfiguration configuration) throws FlowGuard;

    WebConfiguration getWebConfiguration() throws FlowGuard;
}
