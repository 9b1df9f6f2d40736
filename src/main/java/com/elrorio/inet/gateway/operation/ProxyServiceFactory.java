package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;

public interface ProxyServiceFactory {

    public ProxyService createService(ProxyServiceData data) throws Exception;
}
