package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.Page;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.TransferSettings;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageFilter;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.ExceptionFormatter;
import com.elrorio.util.Preconditions;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server Management Service interface.
 */
public interface ManagementService {

  /**
   * Open the connection to the Server Management Service specified by the current
   * configuration that was previously passed to {@link #setConfiguration}.
   *
   * @throws ManagerException when there's an error connecting to the Server Management Service.
   */
  void open()
          throws ManagerException;

  /**
   * Close the connection to the Server Management Service.
   */
  void close();

  /**
   * Is the connection to the Server Management Service open or not?
   *
   * @return true if connected, false if not.
   */
  boolean isOpen();

  /**
   * Get the current user settings.
   *
   * @return the current user settings.
   */
  ManagerConfiguration getConfiguration();

  /**
   * Update the current user settings.  It is safe to use while the Server Management Service
   * connection is open.
   *
   * @param configuration the new configuration.
   */
  void setConfiguration(ManagerConfiguration configuration);

  /**
   * Get the configuration of the Server Management Service. If this is called when
   * there isn't a connection open or the user is lacking sufficient privileges a {@link ManagerException}
   * will be thrown.
   *
   * @return the current configuration of the Server Management Service
   * @throws ManagerException if there isn't a connection or the user lacks sufficient permissions.
   */
  ServerManagementServiceConfiguration getServerManagementServiceConfiguration()
          throws ManagerException;

  /**
   * Set the configuration of the Server Management Service. If this is called when
   * there isn't a connection open the user is lacking sufficient privileges a {@link ManagerException}
   * will be thrown.
   *
   * @param configuration the new configuration of the Server Management Service
   * @throws ManagerException if there isn't a connection or the user lacking sufficient permissions.
   */
  void setServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration)
          throws ManagerException;

  /**
   * Get server parameters list.
   *
   * @return server parameters list.
   * @throws ManagerException if there isn't a connection or the user lacking sufficient permissions.
   */
  ServerParameters getServerParameters()
          throws ManagerException;

  /**
   * Returns object containing server statistics obtained
   * from management server.
   *
   * @return object containing server compound statistics.
   * @throws ManagerException on error.
   */
  ServerStatistics getServerStatistics()
          throws ManagerException;

  /**
   * Returns all administrators.
   *
   * @return administrators.
   * @throws ManagerException on error.
   */
  Set<Administrator> getAdministrators()
          throws ManagerException;

  /**
   * Set all server administrators.
   *
   * @param administrators administrators.
   * @throws ManagerException on error.
   */
  void setAdministrators(Set<Administrator> administrators)
          throws ManagerException;

  /**
   * Get list of database drivers.
   *
   * @return database drivers.
   * @throws ManagerException on error.
   */
  String[] getDbDrivers()
          throws ManagerException;

  /**
   * Set list of database drivers.
   *
   * @param dbDrivers database drivers.
   * @throws ManagerException on error.
   */
  void setDbDrivers(String[] dbDrivers)
          throws ManagerException;

  /**
   * Get keys list.
   *
   * @return keys.
   * @throws ManagerException on error.
   */
  Keys getKeys()
          throws ManagerException;

  /**
   * Set keys list.
   *
   * @param keys keys list.
   * @throws ManagerException on error.
   */
  void setKeys(Keys keys)
          throws ManagerException;

  /**
   * Checking if key presented by it's name is used somewhere in server configuration.
   *
   * @param keyName key name to check.
   * @return usage flag.
   * @throws ManagerException on error.
   */
  boolean isKeyUsed(String keyName)
          throws ManagerException;

  /**
   * Getting set of key usage descriptors where given key is used.
   *
   * @param keyName key name to check.
   * @return usage descriptor set.
   * @throws ManagerException on error.
   */
  Set<String> getKeyUsage(String keyName)
          throws ManagerException;

  /**
   * Retrieve the configuration of the global searching service.
   *
   * @return the global searching service configuration.
   * @throws ManagerException if there is a server side error.
   */
  SearchingServiceConfiguration getSearchingServiceConfiguration()
          throws ManagerException;

  /**
   * Set the configuration of the global searching service.
   *
   * @param configuration the global searching service configuration.
   * @throws ManagerException if there is a server side error.
   */
  void setSearchingServiceConfiguration(SearchingServiceConfiguration configuration)
          throws ManagerException;

  /**
   * Get document viewer configuration.
   *
   * @return document viewer configuration.
   * @throws ManagerException on error.
   */
  DocumentViewerConfiguration getDocumentViewerConfiguration()
          throws ManagerException;

  /**
   * Set document viewer configuration.
   *
   * @param configuration document viewer configuration.
   * @throws ManagerException on error.
   */
  void setDocumentViewerConfiguration(DocumentViewerConfiguration configuration)
          throws ManagerException;

  /**
   * Retrieve the configuration of the global management access service.
   *
   * @return the management access service configuration.
   * @throws ManagerException if there is a server side error.
   */
  ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration()
          throws ManagerException;

  /**
   * Set the configuration of the global management access service.
   *
   * @param configuration the global management access service configuration.
   * @throws ManagerException if there is a server side error.
   */
  void setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configuration)
          throws ManagerException;

  /**
   * Get email service configuration descriptor.
   *
   * @return email service configuration descriptor.
   * @throws ManagerException on error.
   */
  EmailServiceDescriptor getEmailServiceConfiguration()
          throws ManagerException;

  /**
   * Set email service configuration descriptor.
   *
   * @param configuration email service configuration descriptor.
   * @throws ManagerException on error.
   */
  void setEmailServiceConfiguration(EmailServiceDescriptor configuration)
          throws ManagerException;

  /**
   * Test email service.
   *
   * @param descriptor email service configuration descriptor.
   * @param recepient  test message recipient.
   * @throws ManagerException on error.
   */
  void testEmailServer(EmailServiceDescriptor descriptor, String recepient)
          throws ManagerException;

  /**
   * Get web service descriptor.
   *
   * @return web service descriptor.
   * @throws ManagerException on error.
   */
  WebServiceDescriptor getWebServiceConfiguration()
          throws ManagerException;

  /**
   * Set web service descriptor.
   *
   * @param configuration web service descriptor.
   * @throws ManagerException on error.
   */
  void setWebServiceConfiguration(WebServiceDescriptor configuration)
          throws ManagerException;


  /**
   * Get management web service configuration.
   *
   * @return management web service configuration.
   * @throws ManagerException on error.
   */
  ManagementWebServerConfiguration getManagementWebServerConfiguration()
          throws ManagerException;

  /**
   * Set management web service configuration.
   *
   * @param configuration management web service configuration.
   * @throws ManagerException on error.
   */
  void setManagementWebServerConfiguration(ManagementWebServerConfiguration configuration)
          throws ManagerException;

  /**
   * Get JMX service configuration.
   *
   * @return JMX service configuration.
   * @throws ManagerException on error.
   */
  JmxServiceConfiguration getJmxServiceConfiguration()
          throws ManagerException;

  /**
   * Set JMX service configuration
   *
   * @param configuration JMX service configuration.
   * @throws ManagerException on error.
   */
  void setJmxServiceConfiguration(JmxServiceConfiguration configuration)
          throws ManagerException;

  /**
   * Get failover service configuration.
   *
   * @return Failover service configuration.
   * @throws ManagerException on error.
   */
  FailoverServiceConfiguration getFailoverServiceConfiguration()
          throws ManagerException;

  /**
   * Set failover service configuration.
   *
   * @param configuration failover service configuration.
   * @throws ManagerException on error.
   */
  void setFailoverServiceConfiguration(FailoverServiceConfiguration configuration)
      throws ManagerException;

  /**
   * Launch sync with specified server.
   *
   * @param host         server host.
   * @param port         server port.
   * @param timeout      network timeout.
   * @param username     username.
   * @param password     password.
   * @param substitutor  IP substitutor.
   * @param autoRestart  auto restart flag.
   * @throws ManagerException on error.
   */
  void syncServerState(String host, int port, long timeout, String username, String password,
      IPSubstitutor substitutor, boolean autoRestart)
          throws ManagerException;

  /**
   * Check is server sync completed.
   *
   * @return true if completed, false otherwise.
   * @throws ManagerException on error.
   */
  boolean isFailoverSyncCompleted()
          throws ManagerException;

  /**
   * Get all domain names configured on server.
   *
   * @return domain names.
   * @throws ManagerException on error.
   */
  String[] getDomainNames()
          throws ManagerException;

  /**
   * Get all domains configured on server.
   *
   * @return domains.
   * @throws ManagerException on error.
   */
  DomainDescriptor[] getDomains()
          throws ManagerException;

  /**
   * Get domain configuration.
   * <p>
   * Complete subsystem configurations and states are available through this object.
   *
   * @param domain domain to get.
   * @return domain configuration descriptor.
   * @throws ManagerException on error.
   */
  DomainDescriptor getDomain(String domain)
          throws ManagerException;

  /**
   * Delete domain from server.
   *
   * @param domain domain to delete.
   * @throws ManagerException on error.
   */
  void deleteDomain(String domain)
          throws ManagerException;

  /**
   * Create (if not exists) or update domain (if already exists) with specified configuration.
   *
   * @param descriptor domain configuration descriptor.
   * @throws ManagerException on error.
   */
  void storeDomain(DomainDescriptor descriptor)
          throws ManagerException;

  /**
   * Set domain description.
   *
   * @param domain      domain name.
   * @param description domain description.
   * @throws ManagerException on error.
   */
  void setDomainDescription(String domain, String description)
          throws ManagerException;

  /**
   * Start domain.
   *
   * @param domain domain to start.
   * @throws ManagerException on error.
   */
  void startDomain(String domain)
          throws ManagerException;

  /**
   * Stop domain.
   *
   * @param domain domain to stop.
   * @throws ManagerException on error.
   */
  void stopDomain(String domain)
          throws ManagerException;

  /**
   * Pause domain.
   *
   * @param domain domain to pause.
   * @throws ManagerException on error.
   */
  void pauseDomain(String domain)
          throws ManagerException;

  /**
   * Resume domain.
   *
   * @param domain domain to resume.
   * @throws ManagerException on error.
   */
  void resumeDomain(String domain)
          throws ManagerException;

  /**
   * Get's domain compound statistics object.
   *
   * @param domain domain name.
   * @return domain statistics.
   * @throws ManagerException on error.
   */
  DomainStatistics getDomainStatistics(String domain)
          throws ManagerException;

  /**
   * Get autostart domains flag and names.
   *
   * @return domains autostart.
   * @throws ManagerException on error.
   */
  DomainsAutoStart getDomainsAutostart()
          throws ManagerException;

  /**
   * Set autostart domains flag, and names.
   *
   * @param domainsAutoStart descriptors {@link DomainsAutoStart}.
   * @throws ManagerException on error.
   */
  void setDomainsAutostart(DomainsAutoStart domainsAutoStart)
          throws ManagerException;

  /**
   * Add service to domain.
   *
   * @param domain     domain name.
   * @param descriptor service descriptor.
   * @throws ManagerException on error.
   */
  void addService(String domain, ServiceDescriptor descriptor)
          throws ManagerException;

  /**
   * Delete service from domain.
   *
   * @param domain     domain name.
   * @param descriptor service descriptor.
   * @throws ManagerException on error.
   */
  void deleteService(String domain, ServiceDescriptor descriptor)
          throws ManagerException;

  /**
   * Set configuration of domain service.
   *
   * @param domain domain name.
   * @param entry  service configuration entry.
   * @throws ManagerException on error.
   */
  void setServiceConfiguration(String domain, Configuration entry)
          throws ManagerException;

  /**
   * Start domain service.
   *
   * @param domain domain name.
   * @param desc   service descriptor.
   * @throws ManagerException on error.
   */
  void startService(String domain, ServiceDescriptor desc)
          throws ManagerException;

  /**
   * Stop domain service.
   *
   * @param domain domain name.
   * @param desc   service descriptor.
   * @throws ManagerException on error.
   */
  void stopService(String domain, ServiceDescriptor desc)
          throws ManagerException;

  /**
   * Test datastore service.
   *
   * @param descriptor service descriptor
   * @throws ManagerException on error.
   */
  void testDatastoreService(ServiceDescriptor descriptor)
          throws ManagerException;

  /**
   * Test log service.
   *
   * @param descriptor service descriptor
   * @throws ManagerException on error.
   */
  void testLogService(ServiceDescriptor descriptor)
          throws ManagerException;

  /**
   * Test authentication service.
   *
   * @param descriptor service descriptor.
   * @param username   user name.
   * @param password   password.
   * @param domain     domain.
   * @throws ManagerException on error.
   */
  void testAuthenticationService(ServiceDescriptor descriptor, String username, String password, String domain)
          throws ManagerException;

  /**
   * Get all reports.
   *
   * @param domain domain name.
   * @return reports.
   * @throws ManagerException on error.
   */
  Report[] getReports(String domain)
          throws ManagerException;

  /**
   * Create or update report.
   *
   * @param domain domain name.
   * @param report report definition.
   * @throws ManagerException on error.
   */
  void storeReport(String domain, Report report)
          throws ManagerException;

  /**
   * Delete report.
   *
   * @param domain     domain name.
   * @param reportName report name.
   * @throws ManagerException on error.
   */
  void deleteReport(String domain, String reportName)
          throws ManagerException;

  /**
   * Create or update reverse proxy.
   *
   * @param domain     domain name.
   * @param descriptor reverse proxy descriptor.
   * @throws ManagerException on error.
   */
  void storeReverseProxy(String domain, ResourceDescriptor descriptor)
          throws ManagerException;

  /**
   * Delete reverse proxy.
   *
   * @param domain domain name.
   * @param name   reverse proxy name.
   * @throws ManagerException on error.
   */
  void deleteReverseProxy(String domain, String name)
          throws ManagerException;

  /**
   * Test reverse proxy descriptor.
   *
   * @param descriptor reverse proxy descriptor.
   * @throws ManagerException on error.
   */
  void testReverseProxy(ResourceDescriptor descriptor)
          throws ManagerException;

  /**
   * Get IP access rules.
   *
   * @param domain domain name.
   * @return IP access rules.
   * @throws ManagerException on error.
   */
  IPAccessRule[] getAccessRules(String domain)
          throws ManagerException;

  /**
   * Set IP access rules.
   *
   * @param domain domain name.
   * @param rules  IP access rules.
   * @throws ManagerException on error.
   */
  void setAccessRules(String domain, IPAccessRule[] rules)
          throws ManagerException;

  /**
   * Get domain accounts.
   *
   * @param domain domain name.
   * @return domain accounts.
   * @throws ManagerException on error.
   */
  Account[] getAccounts(String domain)
          throws ManagerException;

  /**
   * Get account infos.
   *
   * @param domain domain name.
   * @return domain infos list.
   * @throws ManagerException on error.
   */
  List<AccountInfo> getAccountInfos(String domain)
          throws ManagerException;

  /**
   * Get specified account.
   *
   * @param domain   domain name.
   * @param username user name.
   * @return account object.
   * @throws ManagerException on error.
   */
  Account getAccount(String domain, String username)
          throws ManagerException;

  /**
   * Get account quotas map from server.
   *
   * @param domain domain name.
   * @return quotas map.
   * @throws ManagerException on error.
   */
  Map getAccountQuotas(String domain)
          throws ManagerException;

  /**
   * Get account quota from server.
   *
   * @param domain   domain name.
   * @param username account name.
   * @return quota.
   * @throws ManagerException on error.
   */
  AccountTransferQuota getAccountQuota(String domain, String username)
          throws ManagerException;

  /**
   * Create or update account.
   *
   * @param domain     domain name.
   * @param newAccount account definition.
   * @throws ManagerException on error.
   */
  void storeAccount(String domain, Account newAccount)
          throws ManagerException;

  /**
   * Delete account.
   *
   * @param domain   domain name.
   * @param username account name.
   * @throws ManagerException on error.
   */
  void deleteAccount(String domain, String username)
          throws ManagerException;

  /**
   * Validate account password.
   *
   * @param domain   domain name.
   * @param username account name.
   * @param password password.
   * @throws ManagerException on error.
   */
  void validateAccountPassword(String domain, String username, String password)
          throws ManagerException;

  /**
   * Get groups.
   *
   * @param domain domain name.
   * @return groups.
   * @throws ManagerException on error.
   */
  Group[] getGroups(String domain)
          throws ManagerException;

  /**
   * Create or update group.
   *
   * @param domain   domain name.
   * @param newGroup group definition.
   * @throws ManagerException on error.
   */
  void storeGroup(String domain, Group newGroup)
          throws ManagerException;

  /**
   * Delete group.
   *
   * @param domain    domain name.
   * @param groupName group name.
   * @throws ManagerException on error.
   */
  void deleteGroup(String domain, String groupName)
          throws ManagerException;

  /**
   * Get group users.
   *
   * @param domain    domain name.
   * @param groupName group name.
   * @return group user names.
   * @throws ManagerException on error.
   */
  String[] getGroupAccounts(String domain, String groupName)
          throws ManagerException;

  /**
   * Set group users.
   *
   * @param domain    domain name.
   * @param groupName group name.
   * @param users     group user names.
   * @throws ManagerException on error.
   */
  void setGroupAccounts(String domain, String groupName, String[] users)
          throws ManagerException;

  /**
   * Create or update account template.
   *
   * @param domain    domain name.
   * @param newAccountTemplate account template.
   * @throws ManagerException on error.
   */
  void storeAccountTemplate(String domain, AccountTemplate newAccountTemplate)
          throws ManagerException;

  /**
   * Delete account template.
   *
   * @param domain       domain name.
   * @param templateName template name.
   * @throws ManagerException on error.
   */
  void deleteAccountTemplate(String domain, String templateName)
          throws ManagerException;

  /**
   * Get monitors.
   *
   * @param domain domain name.
   * @return monitors.
   * @throws ManagerException on error.
   */
  DirectoryMonitor[] getMonitors(String domain)
          throws ManagerException;
  /**
   * Create or update monitor.
   *
   * @param domain  domain name.
   * @param monitor monitor definition.
   * @throws ManagerException on error.
   */
  void storeMonitor(String domain, DirectoryMonitor monitor)
          throws ManagerException;

  /**
   * Delete monitor.
   *
   * @param domain      domain name.
   * @param monitorName monitor name.
   * @throws ManagerException on error.
   */
  void deleteMonitor(String domain, String monitorName)
          throws ManagerException;

  /**
   * Create or update drop zone.
   *
   * @param domain    domain name.
   * @param newDropZone drop zone descriptor.
   * @throws ManagerException on error.
   */
  void storeDropZone(String domain, DropZoneDescriptor newDropZone)
          throws ManagerException;

  /**
   * Delete drop zone.
   *
   * @param domain       domain name.
   * @param dropZoneName drop zone name.
   * @throws ManagerException on error.
   */
  void deleteDropZone(String domain, String dropZoneName)
          throws ManagerException;

  /**
   * Purge drop zone data.
   *
   * @param domain       domain name.
   * @param dropZoneName drop zone name.
   * @throws ManagerException on error.
   */
  void purgeDropZone(String domain, String dropZoneName)
          throws ManagerException;

  /**
   * Create or update web theme.
   *
   * @param domain    domain name.
   * @param newWebTheme web theme definition.
   * @throws ManagerException on error.
   */
  void storeWebTheme(String domain, WebTheme newWebTheme)
          throws ManagerException;

  /**
   * Delete theme.
   *
   * @param domain    domain name.
   * @param themeName theme name.
   * @throws ManagerException on error.
   */
  void deleteWebTheme(String domain, String themeName)
          throws ManagerException;

  /**
   * Create or update trading parner.
   *
   * @param domain    domain name.
   * @param newTradingPartner trading partner definition.
   * @throws ManagerException on error.
   */
  void storeTradingPartner(String domain, TradingPartner newTradingPartner)
          throws ManagerException;

  /**
   * Delete trading parner.
   *
   * @param domain      domain name.
   * @param partnerName partner name.
   * @throws ManagerException on error.
   */
  void deleteTradingPartner(String domain, String partnerName)
          throws ManagerException;

  /**
   * Test specified trading partner descriptor.
   *
   * @param tradingPartner trading partner descriptor.
   * @throws ManagerException on error.
   */
  void testTradingPartner(TradingPartner tradingPartner)
          throws ManagerException;

  /**
   * Send file to trading partner for specified domain.
   *
   * @param domain      domain name.
   * @param partnerName partner name.
   * @param filePath    file to send specified by full path.
   * @throws ManagerException on error.
   */
  void sendTradingPartnerFile(String domain, String partnerName, String filePath)
          throws ManagerException;

  /**
   * Get contacts by domain name.
   *
   * @param domain domain name
   * @return contacts
   * @throws ManagerException on error
   */
  Contact[] getContacts(String domain)
          throws ManagerException;

  /**
   * Store the specified {@code contact} within the domain.
   *
   * @param domain  domain name
   * @param contact contact specified to store
   * @throws ManagerException on error
   */
  void storeContact(String domain, Contact contact)
          throws ManagerException;

  /**
   * Delete given contact.
   *
   * @param domain  domain name
   * @param contact contact to delete
   * @throws ManagerException on error
   */
  void deleteContact(String domain, Contact contact)
          throws ManagerException;

  /**
   * Start file indexing.
   *
   * @throws ManagerException on error.
   */
  void startFileIndexing()
          throws ManagerException;

  /**
   * Kick user.
   *
   * @param domain   domain name.
   * @param username user name.
   * @param global   kick flag.
   * @throws ManagerException on error.
   */
  void kickUser(String domain, String username, boolean global)
          throws ManagerException;

  /**
   * Get server log.
   *
   * @param domain domain name.
   * @param lines  number of lines.
   * @return server log.
   * @throws ManagerException on error.
   */
  String getLog(String domain, int lines)
          throws ManagerException;

  /**
   * Update triggers of specified domain.
   *
   * @param domain   domain name
   * @param triggers new triggers.
   * @throws ManagerException on error.
   */
  void setTriggers(String domain, List<Trigger> triggers)
          throws ManagerException;

  /**
   * Run specified trigger.
   *
   * @param domain      domain name.
   * @param triggerName trigger name.
   * @throws ManagerException on error.
   */
  void runTrigger(String domain, String triggerName)
          throws ManagerException;

  /**
   * Get trigger states of specified domain.
   *
   * @param domain domain name.
   * @return trigger states.
   * @throws ManagerException on error.
   */
  TriggerState[] getTriggerStates(String domain)
          throws ManagerException;

  /**
   * Pause trigger state.
   *
   * @param domain       domain name
   * @param triggerStateId trigger stateId
   * @throws ManagerException on error
   */
  void pauseTrigger(String domain, long triggerStateId)
          throws ManagerException;

  /**
   * Resume trigger state
   *
   * @param domain       domain name
   * @param triggerStateId trigger stateId
   * @throws ManagerException on error
   */
  void resumeTrigger(String domain, long triggerStateId)
          throws ManagerException;

  /**
   * Kill trigger state
   *
   * @param domain       domain name
   * @param triggerStateId trigger stateId
   * @throws ManagerException on error
   */
  void killTrigger(String domain, long triggerStateId)
          throws ManagerException;

  /**
   * Run monitor.
   *
   * @param domain      domain name.
   * @param monitorName monitor name.
   * @throws ManagerException on error.
   */
  void runMonitor(String domain, String monitorName)
          throws ManagerException;

  /**
   * Close connection(s).
   *
   * @param domain     domain name.
   * @param clientIp   client ip.
   * @param clientPort client port.
   * @param localIp    local ip.
   * @param localPort  local port.
   * @param username   user name.
   * @param selector   session selector.
   * @throws ManagerException on error.
   */
  void closeDomainConnection(String domain, String clientIp,
                             int clientPort, String localIp, int localPort, String username,
                             CloseSessionSelector selector)
          throws ManagerException;

  /**
   * Create new log search.
   *
   * @param domain domain name.
   * @param search log search descriptor.
   * @throws ManagerException on error.
   */
  void newLogSearch(String domain, LogSearch search)
          throws ManagerException;

  /**
   * Get log search descriptors.
   *
   * @param domain domain name.
   * @return log search descriptors.
   * @throws ManagerException on error.
   */
  List<LogSearch> getLogSearches(String domain)
          throws ManagerException;

  /**
   * Get a page of log search results.
   *
   * @param domain domain name
   * @param searchName search name
   * @param page requested page
   * @return requested page of search log
   * @throws ManagerException on error
   */
  String getLogSearchResult(String domain, String searchName, int page)
          throws ManagerException;

  /**
   * Start log search with specified name.
   *
   * @param domain domain name.
   * @param searchName search name.
   * @throws ManagerException on error.
   */
  void startLogSearch(String domain, String searchName)
          throws ManagerException;

  /**
   * Delete log search.
   *
   * @param domain domain name.
   * @param searchName search name.
   * @throws ManagerException on error.
   */
  void deleteLogSearch(String domain, String searchName)
          throws ManagerException;

  /**
   * Get dlp rules.
   *
   * @param domain domain name.
   * @return rules.
   * @throws ManagerException on error.
   */
  List<DlpRule> getDlpRules(String domain)
          throws ManagerException;

  /**
   * Create or update dlp rule.
   *
   * @param domain  domain name.
   * @param newRule dlp rule descriptor.
   * @throws ManagerException on error.
   */
  void storeDlpRule(String domain, DlpRule newRule)
          throws ManagerException;

  /**
   * Delete dlp rule.
   *
   * @param domain domain name.
   * @param ruleName rule name.
   * @throws ManagerException on error.
   */
  void deleteDlpRule(String domain, String ruleName)
          throws ManagerException;

  /**
   * Get self registration service configuration.
   *
   * @return self registration service configuration.
   * @throws ManagerException on error.
   */
  SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration()
          throws ManagerException;

  /**
   * Set self registration service configuration.
   *
   * @param configuration self registration service configuration.
   * @throws ManagerException on error.
   */
  void setRegistrationServiceConfiguration(SelfRegistrationServiceDescriptor configuration)
          throws ManagerException;

  /**
   * Get list of AS2 messages infos.
   *
   * @param domain domain name.
   * @return list of AS2 messages infos.
   * @throws ManagerException is thrown if AS2 messages could not be loaded.
   */
  List<AS2MessageInfo> getAs2MessageInfos(String domain) throws ManagerException;

  /**
   * Get page of AS2 messages.
   *
   * @param domain domain name.
   * @param filter AS2 message filter.
   * @return page of AS2 messages.
   * @throws ManagerException is thrown if AS2 messages could not be loaded.
   */
  Page<AS2MessageInfo> getAs2MessageInfos(String domain, AS2MessageFilter filter) throws ManagerException;

  /**
   * Get AS2 message by given id.
   *
   * @param domain   domain name.
   * @param msgId AS2 message id.
   * @return AS2 message for given id.
   * @throws ManagerException is thrown if AS2 message could not be loaded.
   */
  AS2MessageRecord getAs2Message(String domain, String msgId) throws ManagerException;

  /**
   * Delete AS2 messages.
   *
   * @param domain domain name.
   * @param msgIds AS2 message ids.
   * @throws ManagerException is thrown if AS2 message could not be deleted.
   */
  void deleteAs2Messages(String domain, String... msgIds) throws ManagerException;

  /**
   * Resend AS2 message with given id.
   *
   * @param domain domain name.
   * @param msgId id of AS2 message.
   * @throws ManagerException is thrown if error occur in process of resending.
   */
  void resendAs2Message(String domain, String msgId) throws ManagerException;

  /**
   * Create DB for AS2 messages.
   *
   * @param repositoryConfiguration AS2 messages DB configuration.
   * @throws ManagerException is thrown if error occur in process of DB creation.
   */
  void createAs2MessageRepositoryDb(AS2MessageRepositoryConfiguration repositoryConfiguration) throws ManagerException;

  /**
   * Test AS2 messages DB connection.
   *
   * @param configuration AS2 DB configuration.
   * @throws ManagerException is thrown if error occur in process of testing.
   */
  void testAs2MessageRepository(AS2MessageRepositoryConfiguration configuration) throws ManagerException;

  /**
   * Get list of OFTP messages infos.
   *
   * @param domain domain name.
   * @return list of OFTP messages infos.
   * @throws ManagerException is thrown if OFTP messages could not be loaded.
   */
  List<OftpMessageInfo> getOftpMessageInfos(String domain) throws ManagerException;

  /**
   * Get page of OFTP messages.
   *
   * @param domain   domain name.
   * @param settings OFTP message search settings.
   * @return page of OFTP messages.
   * @throws ManagerException is thrown if messages infos could not be loaded.
   */
  Page<OftpMessageInfo> getOftpMessageInfos(String domain, TransferSettings settings) throws ManagerException;

  /**
   * Get OFTP message by given id.
   *
   * @param domain domain name.
   * @param msgId  OFTP message id.
   * @return OFTP message for given id.
   * @throws ManagerException is thrown if OFTP message could not be loaded.
   */
  OftpMessageRecord getOftpMessage(String domain, String msgId) throws ManagerException;

  /**
   * Delete OFTP messages.
   *
   * @param domain domain name.
   * @param msgIds OFTP message ids.
   * @throws ManagerException is thrown if OFTP message could not be deleted.
   */
  void deleteOftpMessages(String domain, String... msgIds) throws ManagerException;

  /**
   * Resend OFTP message with given id.
   *
   * @param domain domain name.
   * @param msgId  id of OFTP message.
   * @throws ManagerException is thrown if error occur in process of resending.
   */
  void resendOftpMessage(String domain, String msgId) throws ManagerException;

  /**
   * Create DB for OFTP messages.
   *
   * @param domain          domain name.
   * @param repositoryConfiguration OFTP messages DB configuration.
   * @throws ManagerException is thrown if error occur in process of DB creation.
   */
  void createOftpMessageRepositoryDb(String domain, OftpMessageRepositoryConfiguration repositoryConfiguration) throws ManagerException;

  /**
   * Test OFTP messages DB connection.
   *
   * @param domain          domain name.
   * @param repositoryConfiguration OFTP DB configuration.
   * @throws ManagerException is thrown if error occur in process of testing.
   */
  void testOftpMessageRepository(String domain, OftpMessageRepositoryConfiguration repositoryConfiguration) throws ManagerException;

  /**
   * Create directory by given path.
   *
   * @param directoryPath directory path
   * @throws ManagerException is thrown if error occur in process of directory creation.
   */
  void createDirectory(String directoryPath) throws ManagerException;

  /**
   * Delete directory by given path.
   *
   * @param directoryPath    directory path
   * @param skipNonEmptyDirs non-empty directory handling flag
   * @throws ManagerException is thrown if error occur in process of directory deletion.
   */
  void deleteDirectory(String directoryPath, boolean skipNonEmptyDirs) throws ManagerException;

  /**
   * Store ad-hoc transfers.
   *
   * @param domain          domain name.
   * @param transferAdvices list of ad-hoc transfer advice.
   * @throws ManagerException is thrown if error occur in process of storing.
   */
  void storeAdHocTransfers(String domain, List<AdHocTransferAdvice> transferAdvices)
          throws ManagerException;

  /**
   * Test connection to ad-hoc data store.
   *
   * @param dbSettings {@link AdHocDbConfiguration} with settings for DB to test.
   * @throws ManagerException is thrown if error occur in process of test.
   */
  void testAdHocStore(AdHocDbConfiguration dbSettings)
          throws ManagerException;

  /**
   * Manager exception for server.
   */
  class ServerException
          extends ManagementService.ManagerException {

    private static final long serialVersionUID = 5919757294253392303L;

    private static final String separator = decode("");

    /**
     * Error code.
     */
    public final ErrorCode code;

    /**
     * Error description.
     */
    public final String description;

    /**
     * Error details.
     */
    public final String details;

    /**
     * Server level exception constructor.
     *
     * @param code        error code.
     * @param description error description.
     * @param details     error details.
     * @param cause       cause.
     */
    public ServerException(ErrorCode code, String description, String details, Throwable cause) {
      super(code + separator + description, cause);
      Preconditions.checkNotNull(code);
      this.code = code;
      Preconditions.checkNotNull((Object) description);
      this.description = description;
      Preconditions.checkNotNull((Object) details);
      this.details = details;
    }

    /**
     * Server level exception constructor.
     *
     * @param code        error code.
     * @param description error description.
     * @param details     error details.
     */
    public ServerException(ErrorCode code, String description, String details) {
      this(code, description, details, null);
    }

    /**
     * Server level exception constructor.
     *
     * @param code        error code.
     * @param description error description.
     * @param cause       cause.
     */
    public ServerException(ErrorCode code, String description, Throwable cause) {
      this(code, description, ExceptionFormatter.format(cause), cause);
    }

    /**
     * Server level exception constructor.
     *
     * @param code  error code.
     * @param cause cause.
     */
    public ServerException(ErrorCode code, Throwable cause) {
      this(code, cause.getMessage() == null ? "" : cause.getMessage(), cause);
    }

    // Decodes an XOR-obfuscated literal with a five-value repeating key.
    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 76;
            break;
          case 1:
            key = 124;
            break;
          case 2:
            key = 127;
            break;
          case 3:
            key = 8;
            break;
          default:
            key = 77;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }
  }

  /**
   * Manager I/O exception.
   */
  class ManagerIOException
          extends ManagementService.ManagerException {

    private static final long serialVersionUID = 2983401724507456726L;

    /**
     * {@link ManagerIOException} class constructor.
     *
     * @param message error message.
     */
    public ManagerIOException(String message) {
      super(message);
    }

    /**
     * {@link ManagerIOException} class constructor.
     *
     * @param cause cause.
     */
    public ManagerIOException(Throwable cause) {
      super(cause);
    }
  }

  class ManagerException
          extends Exception {

    private static final long serialVersionUID = -7815329837790863690L;

    public ManagerException() {
    }

    public ManagerException(String message) {
      super(message);
    }

    public ManagerException(String message, Throwable cause) {
      super(message, cause);
    }

    public ManagerException(Throwable cause) {
      super(cause);
    }
  }
}
