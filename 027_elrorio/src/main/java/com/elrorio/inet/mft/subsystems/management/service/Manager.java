package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Map;

public interface Manager {

    void open() throws ManagerException;
    void close();
    boolean isOpen();

    ManagerConfiguration getConfiguration()                                                  ;
    void setConfiguration(ManagerConfiguration config) throws ManagerException ;

    ManagerConfiguration getServerManagementServiceConfiguration() throws ManagerException;
    void setServerManagementServiceConfiguration(ManagerConfiguration config) throws ManagerException;

    ServerParameters getServerParameters() throws ManagerException;
    ServerStatistics getServerStatistics() throws ManagerException;

    String[] getDbDrivers() throws ManagerException;
    void setDbDrivers(String[] drivers) throws ManagerException;

    Keys getKeys() throws ManagerException;
    void setKeys(Keys keys) throws ManagerException;

    SearchingServiceConfiguration getSearchingServiceConfiguration() throws ManagerException;
    void setSearchingServiceConfiguration(SearchingServiceConfiguration config) throws ManagerException;

    DocumentViewerConfiguration getDocumentViewerConfiguration() throws ManagerException;
    void setDocumentViewerConfiguration(DocumentViewerConfiguration config) throws ManagerException;

    ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws ManagerException;
    void setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration config) throws ManagerException;

    EmailServiceDescriptor getEmailServiceConfiguration() throws ManagerException;
    void setEmailServiceConfiguration(EmailServiceDescriptor config) throws ManagerException;

    WebServiceDescriptor getWebServiceConfiguration()  throws ManagerException;
    void setWebServiceConfiguration(WebServiceDescriptor config) throws ManagerException;

    JmxServiceConfiguration getJmxServiceConfiguration() throws ManagerException;
    void setJmxServiceConfiguration(JmxServiceConfiguration config) throws ManagerException;

    FailoverServiceConfiguration getFailoverServiceConfiguration() throws ManagerException;
    void setFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws ManagerException;
    void syncServerState(String host, int port, long serial, String user, String password, boolean force) throws ManagerException;

    String[] getDomainNames() throws ManagerException;
    DomainDescriptor[] getDomains() throws ManagerException;
    DomainDescriptor getDomain(String name) throws ManagerException;
    void deleteDomain(String name) throws ManagerException;
    void storeDomain(DomainDescriptor domain) throws ManagerException;
    void setDomainDescription(String domain, String description) throws ManagerException;

    void startDomain(String domain) throws ManagerException;
    void stopDomain(String domain) throws ManagerException;
    DomainStatistics getDomainStatistics(String domain) throws ManagerException;

    DomainsAutostart getDomainsAutostart() throws ManagerException;
    void setDomainsAutostart(DomainsAutostart autostart) throws ManagerException;

    void addService(String domain, ServiceDescriptor descriptor) throws ManagerException;
    void deleteService(String domain, ServiceDescriptor descriptor) throws ManagerException;
    void setServiceConfiguration(String domain, Configuration configuration) throws ManagerException;

    void startService(String domain, ServiceDescriptor descriptor) throws ManagerException;
    void stopService(String domain, ServiceDescriptor descriptor) throws ManagerException;

    void testDatastoreService(ServiceDescriptor descriptor) throws ManagerException;
    void testLogService(ServiceDescriptor descriptor) throws ManagerException;
    void testAuthenticationService(ServiceDescriptor descriptor, String username, String password, String origin) throws ManagerException;

    Report[] getReports(String domain) throws ManagerException;
    void storeReport(String domain, Report report) throws ManagerException;
    void deleteReport(String domain, String name) throws ManagerException;

    void storeReverseProxy(String domain, ResourceDescriptor descriptor) throws ManagerException;
    void deleteReverseProxy(String domain, String name) throws ManagerException;
    void testReverseProxy(ResourceDescriptor proxy) throws ManagerException;

    IPAccessRule[] getAccessRules(String domain) throws ManagerException;
    void setAccessRules(String domain, IPAccessRule[] rules) throws ManagerException;

    Account[] getAccounts(String domain) throws ManagerException;
    Map getAccountQuotas(String domain) throws ManagerException;
    void storeAccount(String domain, Account descriptor) throws ManagerException;
    void deleteAccount(String domain, String name) throws ManagerException;

    Group[] getGroups(String domain) throws ManagerException;
    void storeGroup(String domain, Group descriptor) throws ManagerException;
    void deleteGroup(String domain, String name) throws ManagerException;

    void storeAccountTemplate(String domain, AccountTemplate template) throws ManagerException;
    void deleteAccountTemplate(String domain, String name) throws ManagerException;

    DirectoryMonitor[] getMonitors(String domain) throws ManagerException;
    void storeMonitor(String domain, DirectoryMonitor monitor) throws ManagerException;
    void deleteMonitor(String domain, String name) throws ManagerException;

    void storeDropZone(String domain, DropZoneDescriptor dropZone) throws ManagerException;
    void deleteDropZone(String domain, String name) throws ManagerException;
    void purgeDropZone(String domain, String name) throws ManagerException;

    void storeWebTheme(String domain, WebTheme theme) throws ManagerException;
    void deleteWebTheme(String domain, String name) throws ManagerException;

    void storeTradingPartner(String domain, TradingPartner tp) throws ManagerException;
    void deleteTradingPartner(String domain, String name) throws ManagerException;
    void testTradingPartner(TradingPartner tp) throws ManagerException;

    void startFileIndexing() throws ManagerException;

    void kickUser(String domain, String username, boolean force) throws ManagerException;
    String getLog(String domain, int lines) throws ManagerException;
    void runTrigger(String domain, String transfer) throws ManagerException;
    TriggerState[] getTriggerStates(String domain) throws ManagerException;
    void killTrigger(String domain, long timestamp) throws ManagerException;
}
