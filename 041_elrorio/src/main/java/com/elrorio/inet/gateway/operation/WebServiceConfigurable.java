package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.Lifecycle;

public interface WebServiceConfigurable extends Lifecycle<GatewayOperation> {

    public WebServiceConfiguration getConfiguration();

    public void setConfiguration(WebServiceConfiguration configuration);
}
