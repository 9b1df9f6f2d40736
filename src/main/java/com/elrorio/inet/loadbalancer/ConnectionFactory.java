/*
 * Declares a factory for connectors of a Connection subtype C. Two methods build async connectors,
 * one from an address plus a timeout and one from a descriptor. A third builds a plain connector
 * from a descriptor, and each of them may fail with ConfigurationException.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.TransportAddress;

public interface ConnectionFactory<C extends Connection> {

    AsyncConnector<C> createAsyncConnector(TransportAddress serviceAddress, long connectionTimeOut) throws ConfigurationException;

    AsyncConnector<C> createAsyncConnector(ConnectionDescriptor descriptor) throws ConfigurationException;

    Connector<C> createConnector(ConnectionDescriptor descriptor) throws ConfigurationException;
}
