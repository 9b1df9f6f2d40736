/*
 * Declares a single callback that receives the ProxyService that changed.
 */
package com.elrorio.inet.loadbalancer;

public interface ServiceListener {

    void serviceChanged(ProxyService service);
}
