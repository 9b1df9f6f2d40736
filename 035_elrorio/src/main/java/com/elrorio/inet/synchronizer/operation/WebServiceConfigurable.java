package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.operation.web.WebServiceConfiguration;
import com.elrorio.util.Plugin;

public interface WebServiceConfigurable extends Plugin<Synchronizer> {
    void configure(WebServiceConfiguration webServiceConfiguration);
}
