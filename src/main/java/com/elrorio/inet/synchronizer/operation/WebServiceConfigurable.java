package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.operation.web.WebServiceConfiguration;
import com.elrorio.util.Lifecycle;

public interface WebServiceConfigurable
        extends Lifecycle<SessionFactory> {

    void configureWebService(WebServiceConfiguration config);
}
