package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.util.service.Service;

public interface JmxService extends Service<ServerRegistry> {

    JmxServiceConfiguration getJmxConfiguration();

    void setJmxConfiguration(JmxServiceConfiguration configuration);
}
