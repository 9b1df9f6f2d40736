package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.service.Service;

public interface WebConfigurationService extends Service<OperationContext> {

    WebConfiguration getConfiguration();

    void setConfiguration(WebConfiguration webConfiguration);

    String getHostName();

    String getContextPath();
}
