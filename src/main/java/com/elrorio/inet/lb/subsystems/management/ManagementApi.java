package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.inet.loadbalancer.Administrator;
import com.elrorio.inet.loadbalancer.ClientManagementServiceDescriptor;
import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.inet.loadbalancer.FtpConfiguration;
import com.elrorio.inet.loadbalancer.HttpConfiguration;
import com.elrorio.inet.loadbalancer.InetAddressMask;
import com.elrorio.inet.loadbalancer.Keys;
import com.elrorio.inet.loadbalancer.LogRecord;
import com.elrorio.inet.loadbalancer.LogServiceDescriptor;
import com.elrorio.inet.loadbalancer.ManagementServiceDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.RawConfiguration;
import com.elrorio.inet.loadbalancer.ServerParameters;
import com.elrorio.inet.loadbalancer.ServerStatistics;
import com.elrorio.inet.loadbalancer.WebServiceConfiguration;
import com.elrorio.util.net.TransportAddress;

import java.util.Set;

public interface ManagementApi {

  void connect() throws ManagementOperationException;

  void disconnect();

  boolean isConnected();

  ClientManagementServiceDescriptor getClientManagementServiceDescriptor();

  void setClientManagementServiceDescriptor( ClientManagementServiceDescriptor descriptor ) throws ManagementOperationException;

  ManagementServiceDescriptor getManagementServiceDescriptor() throws ManagementOperationException;

  void setManagementServiceDescriptor( ManagementServiceDescriptor descriptor )
    throws ManagementOperationException;

  Set<Administrator> getAdministrators() throws ManagementOperationException;

  void setAdministrators( Set<Administrator> administrators ) throws ManagementOperationException;

  ServerParameters getServerParameters() throws ManagementOperationException;

  ServerStatistics getServerStatistics() throws ManagementOperationException;

  String[] getHostNames() throws ManagementOperationException;

  void setHostNames( String[] hostNames ) throws ManagementOperationException;

  WebServiceConfiguration getWebServiceConfiguration() throws ManagementOperationException;

  void setWebServiceConfiguration( WebServiceConfiguration webServiceConfiguration )
    throws ManagementOperationException;

  Keys getKeys() throws ManagementOperationException;

  void setKeys( Keys keys ) throws ManagementOperationException;

  ClusterDescriptor[] getClusterDescriptors() throws ManagementOperationException;

  void addClusterDescriptor( ClusterDescriptor cluster ) throws ManagementOperationException;

  void removeClusterDescriptor( ClusterDescriptor cluster ) throws ManagementOperationException;

  void setServerName( String name ) throws ManagementOperationException;

  ProxyServiceDescriptor[] getProxyServiceDescriptors() throws ManagementOperationException;

  void addProxyServiceDescriptor( ProxyServiceDescriptor proxy ) throws ManagementOperationException;

  void setListenAddress( TransportAddress listenAddress ) throws ManagementOperationException;

  FtpConfiguration getFtpConfiguration() throws ManagementOperationException;

  void setFtpConfiguration( FtpConfiguration ftpConfiguration ) throws ManagementOperationException;

  RawConfiguration getRawConfiguration() throws ManagementOperationException;

  void setRawConfiguration( RawConfiguration rawConfiguration ) throws ManagementOperationException;

  HttpConfiguration getHttpConfiguration() throws ManagementOperationException;

  void setHttpConfiguration( HttpConfiguration httpConfiguration ) throws ManagementOperationException;

  InetAddressMask[] getInetAddressMasks() throws ManagementOperationException;

  void setInetAddressMasks( InetAddressMask[] masks ) throws ManagementOperationException;

  LogServiceDescriptor getLogServiceDescriptor() throws ManagementOperationException;

  void setLogServiceDescriptor( LogServiceDescriptor descriptor ) throws ManagementOperationException;

  void removeLogServiceDescriptor( LogServiceDescriptor descriptor ) throws ManagementOperationException;

  LogRecord[] getLogRecords( int count ) throws ManagementOperationException;

  void resume() throws ManagementOperationException;

  void suspend() throws ManagementOperationException;

  void addListenAddress( TransportAddress address ) throws ManagementOperationException;

  void removeListenAddress( TransportAddress address ) throws ManagementOperationException;

}
