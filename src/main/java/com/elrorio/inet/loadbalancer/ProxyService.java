/*
 * Declares a Service parameterized by ServiceListener that exposes four transport addresses:
 * listen, bind, public and control.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.Service;

public interface ProxyService extends Service<ServiceListener> {

    TransportAddress getListenAddress();

    TransportAddress getBindAddress();

    TransportAddress getPublicAddress();

    TransportAddress getControlAddress();
}
