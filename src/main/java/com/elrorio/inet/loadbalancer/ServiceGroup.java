/*
 * Declares a Service parameterized by EventContext that has one transport address and a set of
 * ProxyService members.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.Service;

import java.util.Set;

public interface ServiceGroup extends Service<EventContext> {

    TransportAddress getAddress();

    Set<ProxyService> getServices();
}
