/*
 * Declares a factory that builds a ProxyService from two async message connections, or fails with
 * ServiceStartException.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ProxyServiceFactory {

    ProxyService createService(AsyncMessageConnection side1, AsyncMessageConnection side2) throws ServiceStartException;
}
