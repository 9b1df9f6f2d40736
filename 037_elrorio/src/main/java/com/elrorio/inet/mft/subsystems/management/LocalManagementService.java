package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainService;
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
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.TradingPartnerUpdatedEvent;
import com.elrorio.inet.mft.SyncServerStateRequest;
import com.elrorio.inet.mft.StoreAccountOperation;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.PasswordValidationException;
import com.elrorio.inet.mft.CloseConnectionRequest;
import com.elrorio.inet.mft.RunMonitorRequest;
import com.elrorio.inet.mft.StoreDropZoneRequest;
import com.elrorio.inet.mft.ConfigurationChangedEvent;
import com.elrorio.inet.mft.StoreGroupOperation;
import com.elrorio.inet.mft.PasswordPolicyException;
import com.elrorio.inet.mft.DeleteWebThemeRequest;
import com.elrorio.inet.mft.AccessRulesRequest;
import com.elrorio.inet.mft.AuthenticationRequest;
import com.elrorio.inet.mft.GroupAccountsRequest;
import com.elrorio.inet.mft.StartFileIndexingRequest;
import com.elrorio.inet.mft.RunTriggerRequest;
import com.elrorio.inet.mft.SetEmailServiceConfigurationRequest;
import com.elrorio.inet.mft.AccountInfosRequest;
import com.elrorio.inet.mft.TradingPartnerChangedEvent;
import com.elrorio.inet.mft.TestDatastoreRequest;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.mft.FailoverCredentialsException;
import com.elrorio.inet.mft.RegistrationServiceConfigurationRequest;
import com.elrorio.inet.mft.KickUserRequest;
import com.elrorio.inet.mft.SetFailoverServiceConfigurationRequest;
import com.elrorio.inet.mft.FailoverParametersException;
import com.elrorio.inet.mft.AccountQuotaRequest;
import com.elrorio.inet.mft.SetTriggersRequest;
import com.elrorio.inet.mft.TestLogServiceRequest;
import com.elrorio.inet.mft.DeleteAccountTemplateRequest;
import com.elrorio.inet.mft.DocumentViewerConfigurationRequest;
import com.elrorio.inet.mft.ReportsRequest;
import com.elrorio.inet.mft.KillTriggerRequest;
import com.elrorio.inet.mft.SetGroupAccountsRequest;
import com.elrorio.inet.mft.SetWebServiceConfigurationRequest;
import com.elrorio.inet.mft.ResourceReleaseEvent;
import com.elrorio.inet.mft.QuotaUsageRequest;
import com.elrorio.inet.mft.SetJmxServiceConfigurationRequest;
import com.elrorio.inet.mft.EmailServerCredentialsException;
import com.elrorio.inet.mft.StoreWebThemeRequest;
import com.elrorio.inet.mft.TradingPartnerTestEvent;
import com.elrorio.inet.mft.EmailServerParametersException;
import com.elrorio.inet.mft.DeleteContactRequest;
import com.elrorio.inet.mft.JmxServiceConfigurationRequest;
import com.elrorio.inet.mft.SearchingServiceConfigurationRequest;
import com.elrorio.inet.mft.SetKeysRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.LicenseUsersCountRequest;
import com.elrorio.inet.mft.MonitorSettingsEvent;
import com.elrorio.inet.mft.KeysRequest;
import com.elrorio.inet.mft.TestEmailServerRequest;
import com.elrorio.inet.mft.SetManagementAccessServiceConfigurationRequest;
import com.elrorio.inet.mft.AddServiceRequest;
import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.KeyUsedRequest;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.SetAccessRulesRequest;
import com.elrorio.inet.mft.DeleteAccountOperation;
import com.elrorio.inet.mft.DeleteDropZoneRequest;
import com.elrorio.inet.mft.LicenseInfoRequest;
import com.elrorio.inet.mft.StoreAccountTemplateRequest;
import com.elrorio.inet.mft.DeleteGroupOperation;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.StartServiceRequest;
import com.elrorio.inet.mft.LicenseCountService;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.ContactsRequest;
import com.elrorio.inet.mft.LogRequest;
import com.elrorio.inet.mft.PurgeDropZoneRequest;
import com.elrorio.inet.mft.StoreContactRequest;
import com.elrorio.inet.mft.ResourceChangedEvent;
import com.elrorio.inet.mft.ListAccountsOperation;
import com.elrorio.inet.mft.ResourceUpdatedEvent;
import com.elrorio.inet.mft.DbDriversRequest;
import com.elrorio.inet.mft.PropertiesRequest;
import com.elrorio.inet.mft.ManagementAccessServiceConfigurationRequest;
import com.elrorio.inet.mft.SetDbDriversRequest;
import com.elrorio.inet.mft.SetRegistrationServiceConfigurationRequest;
import com.elrorio.inet.mft.DeleteReportRequest;
import com.elrorio.inet.mft.StopServiceRequest;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.ConfigurationTarget;
import com.elrorio.inet.mft.FailoverServiceConfigurationRequest;
import com.elrorio.inet.mft.TriggerStatesRequest;
import com.elrorio.inet.mft.MonitorUpdateEvent;
import com.elrorio.inet.mft.StoreReportRequest;
import com.elrorio.inet.mft.DomainGroupsService;
import com.elrorio.inet.mft.DeleteServiceRequest;
import com.elrorio.inet.mft.ValidatePasswordOperation;
import com.elrorio.inet.mft.DirectoryMonitorsRequest;
import com.elrorio.inet.mft.FailoverSyncCompletedRequest;
import com.elrorio.inet.mft.ClientCertificateRequest;
import com.elrorio.inet.mft.SetDocumentViewerConfigurationRequest;
import com.elrorio.inet.mft.SetSearchingServiceConfigurationRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.ServerContext;
import com.elrorio.util.RequestException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Checks;
import com.elrorio.util.Lists;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalManagementService
  implements ManagementService
{
  private final ServerContext context;
  private final ManagementParameters managementParameters;
  private final TransportAddress localAddress;
  private final TransportAddress remoteAddress;
  private final Administrator administrator;
  private final Logger logger;
  private long lastStatisticsDate;
  private static final String[] STRINGS;
  
  // Text constants are kept XOR-encoded and decoded once when the class is loaded.
  static
  {
    String[] strings = new String[4];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    STRINGS = strings;
  }
  
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 19;
        break;
      case 1: 
        key = 84;
        break;
      case 2: 
        key = 13;
        break;
      case 3: 
        key = 74;
        break;
      default: 
        key = 84;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
  
  public LocalManagementService(ServerContext context, ManagementParameters managementParameters, TransportAddress localAddress, TransportAddress remoteAddress, Administrator administrator)
  {
    Checks.notNull(context);
    this.context = context;
    Checks.notNull(managementParameters);
    this.managementParameters = managementParameters;
    Checks.notNull(localAddress);
    this.localAddress = localAddress;
    Checks.notNull(remoteAddress);
    this.remoteAddress = remoteAddress;
    Checks.notNull(administrator);
    this.administrator = administrator;
    this.logger = Logger.getLogger(STRINGS[2]);
  }
  
  public void open()
    throws ManagementService.ManagerException
  {}
  
  public void close() {}
  
  public boolean isOpen()
  {
    return false;
  }
  
  public ManagerConfiguration getConfiguration()
  {
    return null;
  }
  
  public void setConfiguration(ManagerConfiguration configuration) {}
  
  public ServerManagementServiceConfiguration getServerManagementServiceConfiguration()
    throws ManagementService.ManagerException
  {
    return null;
  }
  
  public void setServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration)
    throws ManagementService.ManagerException
  {}
  
  public ServerParameters getServerParameters()
    throws ManagementService.ManagerException
  {
    try
    {
      LicenseInfoRequest request = new LicenseInfoRequest();
      request = this.context.execute(request);
      ConfigurationTarget target = new ConfigurationTarget();
      ConfigurationTarget response = this.context.execute(target);
      Configuration[] configuration = response.configurations();
      return new ServerParameters(this.managementParameters.applicationVersion, 
      
        getInstallDir(), 
        request.licensee(), 
        request.licenseKey(), 
        request.licenseType(), 
        request.licenseExpiration(), 
        request.licenseUsers(), 
        
        getSystemNetworkInterfaces(), 
        
        this.managementParameters.supportedSslCipherSuites, 
        this.managementParameters.supportedSslProtocols, 
        this.managementParameters.supportedSshKexes, 
        this.managementParameters.supportedSshCiphers, 
        this.managementParameters.supportedSshMacs, 
        this.managementParameters.supportedSshCompressions, 
        configuration);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public ServerStatistics getServerStatistics()
    throws ManagementService.ManagerException
  {
    try
    {
      long uptime = System.currentTimeMillis() - this.managementParameters.startTime;
      Runtime runtime = Runtime.getRuntime();
      long maxMemory = runtime.maxMemory();
      long usedMemory = runtime.totalMemory() - runtime.freeMemory();
      int currentThreadCount = currentThreadCount();
      int currentConnectionCount = 0;
      
      List domainStatistics = collectStatistics();
      
      this.lastStatisticsDate = System.currentTimeMillis();
      
      return new ServerStatistics(uptime, maxMemory, usedMemory, currentThreadCount, currentConnectionCount, domainStatistics);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public Set<Administrator> getAdministrators()
    throws ManagementService.ManagerException
  {
    try
    {
      return this.managementParameters.administratorService.administrators();
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setAdministrators(Set<Administrator> admins)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.administratorService.setAdministrators(
        admins, this.localAddress, this.remoteAddress, this.administrator);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public String[] getDbDrivers()
    throws ManagementService.ManagerException
  {
    try
    {
      DbDriversRequest getDbDrivers = new DbDriversRequest();
      DbDriversRequest response = this.context.execute(getDbDrivers);
      return response.drivers();
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setDbDrivers(String[] drivers)
    throws ManagementService.ManagerException
  {
    try
    {
      SetDbDriversRequest setDbDrivers = new SetDbDriversRequest(drivers);
      this.context.execute(setDbDrivers);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public Keys getKeys()
    throws ManagementService.ManagerException
  {
    try
    {
      KeysRequest getKeys = new KeysRequest();
      return this.context.execute(getKeys).keys();
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setKeys(Keys keys)
    throws ManagementService.ManagerException
  {
    try
    {
      SetKeysRequest setKeys = new SetKeysRequest(keys);
      this.context.execute(setKeys);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public boolean isKeyUsed(String key)
    throws ManagementService.ManagerException
  {
    try
    {
      KeyUsedRequest isKeyUsed = new KeyUsedRequest(key);
      return this.context.execute(isKeyUsed).isUsed();
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public SearchingServiceConfiguration getSearchingServiceConfiguration()
    throws ManagementService.ManagerException
  {
    try
    {
      SearchingServiceConfigurationRequest getSearchingServiceConfiguration = new SearchingServiceConfigurationRequest();
      SearchingServiceConfigurationRequest response = this.context.execute(getSearchingServiceConfiguration);
      return response.configuration();
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setSearchingServiceConfiguration(SearchingServiceConfiguration config)
    throws ManagementService.ManagerException
  {
    try
    {
      SetSearchingServiceConfigurationRequest setSearchingServiceConfiguration = new SetSearchingServiceConfigurationRequest(config);
      this.context.execute(setSearchingServiceConfiguration);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public DocumentViewerConfiguration getDocumentViewerConfiguration()
    throws ManagementService.ManagerException
  {
    try
    {
      DocumentViewerConfigurationRequest requestFileViewerConfiguration = new DocumentViewerConfigurationRequest();
      DocumentViewerConfigurationRequest response = this.context.execute(requestFileViewerConfiguration);
      return response.configuration();
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setDocumentViewerConfiguration(DocumentViewerConfiguration config)
    throws ManagementService.ManagerException
  {
    try
    {
      SetDocumentViewerConfigurationRequest setFileViewerConfiguration = new SetDocumentViewerConfigurationRequest(config);
      this.context.execute(setFileViewerConfiguration);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration()
    throws ManagementService.ManagerException
  {
    try
    {
      ManagementAccessServiceConfigurationRequest getManagementAccessServiceConfiguration = new ManagementAccessServiceConfigurationRequest();
      ManagementAccessServiceConfigurationRequest response = this.context.execute(getManagementAccessServiceConfiguration);
      return response.configuration();
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration config)
    throws ManagementService.ManagerException
  {
    try
    {
      SetManagementAccessServiceConfigurationRequest setManagementAccessServiceConfiguration = new SetManagementAccessServiceConfigurationRequest(config);
      this.context.execute(setManagementAccessServiceConfiguration);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public EmailServiceDescriptor getEmailServiceConfiguration()
    throws ManagementService.ManagerException
  {
    try
    {
      PropertiesRequest cr = new PropertiesRequest();
      cr = this.context.execute(cr);
      return new EmailServiceDescriptor(cr.configuration(), cr.properties());
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setEmailServiceConfiguration(EmailServiceDescriptor config)
    throws ManagementService.ManagerException
  {
    try
    {
      SetEmailServiceConfigurationRequest cmd = new SetEmailServiceConfigurationRequest(config.getConfiguration(), config.getProperties());
      this.context.execute(cmd);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void testEmailServer(EmailServiceDescriptor config, String email)
    throws ManagementService.ManagerException
  {
    try
    {
      TestEmailServerRequest cmd = new TestEmailServerRequest(config, email);
      this.context.execute(cmd);
    }
    catch (EmailServerParametersException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.INVALID_EMAIL_SERVER_PARAMETERS, cause);
    }
    catch (EmailServerCredentialsException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.INVALID_EMAIL_SERVER_CREDENTIALS, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public WebServiceDescriptor getWebServiceConfiguration()
    throws ManagementService.ManagerException
  {
    try
    {
      ClientCertificateRequest cr = new ClientCertificateRequest();
      cr = this.context.execute(cr);
      return new WebServiceDescriptor(cr.configuration(), cr.resources(), cr.logo());
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setWebServiceConfiguration(WebServiceDescriptor config)
    throws ManagementService.ManagerException
  {
    try
    {
      SetWebServiceConfigurationRequest cmd = new SetWebServiceConfigurationRequest(config.getConfiguration(), config.getResources(), config.logo());
      this.context.execute(cmd);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public ManagementWebServerConfiguration getManagementWebServerConfiguration()
    throws ManagementService.ManagerException
  {
    return this.managementParameters.managementWebServer.getConfiguration();
  }
  
  public void setManagementWebServerConfiguration(ManagementWebServerConfiguration config)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.managementWebServer.setConfiguration(config);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public JmxServiceConfiguration getJmxServiceConfiguration()
    throws ManagementService.ManagerException
  {
    try
    {
      JmxServiceConfigurationRequest getJmxServiceConfiguration = new JmxServiceConfigurationRequest();
      JmxServiceConfigurationRequest res = this.context.execute(getJmxServiceConfiguration);
      return res.configuration();
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setJmxServiceConfiguration(JmxServiceConfiguration config)
    throws ManagementService.ManagerException
  {
    try
    {
      SetJmxServiceConfigurationRequest setJmxServiceConfiguration = new SetJmxServiceConfigurationRequest(config);
      this.context.execute(setJmxServiceConfiguration);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public FailoverServiceConfiguration getFailoverServiceConfiguration()
    throws ManagementService.ManagerException
  {
    try
    {
      FailoverServiceConfigurationRequest getFailoverServiceConfiguration = new FailoverServiceConfigurationRequest();
      FailoverServiceConfigurationRequest res = 
        this.context.execute(getFailoverServiceConfiguration);
      return res.configuration();
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setFailoverServiceConfiguration(FailoverServiceConfiguration config)
    throws ManagementService.ManagerException
  {
    try
    {
      SetFailoverServiceConfigurationRequest setFailoverServiceConfiguration = new SetFailoverServiceConfigurationRequest(config);
      this.context.execute(setFailoverServiceConfiguration);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void syncServerState(String address, int port, long timeout, String login, String password, IPSubstitutor ips, boolean syncTemplates)
    throws ManagementService.ManagerException
  {
    try
    {
      SyncServerStateRequest syncStateMsg = new SyncServerStateRequest(new TransportAddress(address, port), timeout, login, password, ips, syncTemplates);
      this.context.execute(syncStateMsg);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public boolean isFailoverSyncCompleted()
    throws ManagementService.ManagerException
  {
    try
    {
      FailoverSyncCompletedRequest failoverSyncCompletedMsg = new FailoverSyncCompletedRequest();
      FailoverSyncCompletedRequest response = this.context.execute(failoverSyncCompletedMsg);
      return response.completed;
    }
    catch (FailoverParametersException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.INVALID_FAILOVER_PARAMETERS, cause);
    }
    catch (FailoverCredentialsException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.INVALID_FAILOVER_CREDENTIALS, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public String[] getDomainNames()
    throws ManagementService.ManagerException
  {
    try
    {
      Collection domains = this.managementParameters.domainService.domains();
      String[] names = new String[domains.size()];
      int i = 0;
      for (Domain domain : (Collection<Domain>)domains) {
        names[(i++)] = domain.name();
      }
      return names;
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public DomainDescriptor[] getDomains()
    throws ManagementService.ManagerException
  {
    try
    {
      Collection domains = this.managementParameters.domainService.domains();
      DomainDescriptor[] descriptors = new DomainDescriptor[domains.size()];
      int i = 0;
      for (Domain domain : (Collection<Domain>)domains)
      {
        DomainDescriptor descriptor = descriptorOf(domain);
        descriptors[(i++)] = descriptor;
      }
      return descriptors;
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public DomainDescriptor getDomain(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      DomainDescriptor descriptor = descriptorOf(domain);
      return descriptor;
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteDomain(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.deleteDomain(domainName);
    }
    catch (Exception cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeDomain(DomainDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.newDomainFor(descriptor);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setDomainDescription(String domainName, String description)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.setDomainDescription(domainName, description);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void startDomain(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.startDomain(domainName);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void stopDomain(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.stopDomain(domainName);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void pauseDomain(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.pauseDomain(domainName);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void resumeDomain(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.resumeDomain(domainName);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public DomainStatistics getDomainStatistics(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      DomainStatisticsRequest getStatistics = new DomainStatisticsRequest(domainName, this.lastStatisticsDate);
      DomainStatisticsRequest res = this.context.execute(getStatistics);
      
      DomainStatistics stats = res.statistics();
      
      stats.setPaused(domain.isPaused());
      
      this.lastStatisticsDate = System.currentTimeMillis();
      
      return stats;
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public DomainsAutoStart getDomainsAutostart()
    throws ManagementService.ManagerException
  {
    try
    {
      DomainsAutoStart autoStart = this.managementParameters.domainService.getDomainsAutoStart();
      return autoStart;
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setDomainsAutostart(DomainsAutoStart autoStart)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.setDomainsAutoStart(autoStart);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void addService(String domainName, ServiceDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      AddServiceRequest addService = new AddServiceRequest(domain, descriptor);
      this.context.execute(addService);
      
      this.context.execute(new ServiceAddedEvent(domainName, descriptor));
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteService(String domainName, ServiceDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      DeleteServiceRequest deleteService = new DeleteServiceRequest(domainName, descriptor);
      this.context.execute(deleteService);
      
      this.context.execute(new ServiceDeletedEvent(domainName, descriptor));
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setServiceConfiguration(String domainName, Configuration configuration)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      this.context.execute(new ConfigurationChangedEvent(domain, configuration));
      
      this.context.execute(new ServiceConfigurationChangedEvent(domainName, configuration));
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void startService(String domainName, ServiceDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      StartServiceRequest startService = new StartServiceRequest(domain, descriptor);
      this.context.execute(startService);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void stopService(String domainName, ServiceDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      StopServiceRequest stopService = new StopServiceRequest(domainName, descriptor);
      this.context.execute(stopService);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void testDatastoreService(ServiceDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      TestDatastoreRequest test = new TestDatastoreRequest(descriptor);
      this.context.execute(test);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void testLogService(ServiceDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      TestLogServiceRequest test = new TestLogServiceRequest(descriptor);
      this.context.execute(test);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void testAuthenticationService(ServiceDescriptor descriptor, String userName, String password, String otp)
    throws ManagementService.ManagerException
  {
    try
    {
      AuthenticationRequest test = new AuthenticationRequest(descriptor, userName, password, otp);
      this.context.execute(test);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public Report[] getReports(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      ReportsRequest listReports = new ReportsRequest();
      ReportsRequest response = domain.execute(listReports);
      return response.reports();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeReport(String domainName, Report report)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      StoreReportRequest setReport = new StoreReportRequest(domainName, report);
      this.context.execute(setReport);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteReport(String domainName, String reportName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      DeleteReportRequest deleteReport = new DeleteReportRequest(domainName, reportName);
      this.context.execute(deleteReport);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeReverseProxy(String domainName, ResourceDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      ResourceChangedEvent updateReverseProxy = new ResourceChangedEvent(domainName, descriptor);
      this.context.execute(updateReverseProxy);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteReverseProxy(String domainName, String name)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      ResourceUpdatedEvent deleteReverseProxy = new ResourceUpdatedEvent(domainName, name);
      this.context.execute(deleteReverseProxy);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void testReverseProxy(ResourceDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      ResourceReleaseEvent testReverseProxy = new ResourceReleaseEvent(descriptor);
      this.context.execute(testReverseProxy);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public IPAccessRule[] getAccessRules(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      AccessRulesRequest getAccessRules = new AccessRulesRequest(domainName);
      AccessRulesRequest response = this.context.execute(getAccessRules);
      return response.rules();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setAccessRules(String domainName, IPAccessRule[] rules)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      SetAccessRulesRequest setAccessRules = new SetAccessRulesRequest(domainName, rules);
      this.context.execute(setAccessRules);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public Account[] getAccounts(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      ListAccountsOperation listAccounts = new ListAccountsOperation(domain);
      return listAccounts.execute().accounts;
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public List<AccountInfo> getAccountInfos(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      AccountInfosRequest listAccounts = new AccountInfosRequest();
      AccountInfosRequest response = domain.execute(listAccounts);
      return response.accountInfos;
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public Account getAccount(String domainName, String login)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      AccountRequest getAccount = new AccountRequest(login);
      AccountRequest response = domain.execute(getAccount);
      
      Account account = response.account();
      if (account == null) {
        throw new NotFoundException(getAccount);
      }
      return account;
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public Map getAccountQuotas(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      QuotaUsageRequest quotaUsageRequest = new QuotaUsageRequest(domain);
      QuotaUsageRequest response = this.context.execute(quotaUsageRequest);
      return response.quotas();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public AccountTransferQuota getAccountQuota(String domainName, String userName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      AccountQuotaRequest request = new AccountQuotaRequest(domain, userName);
      AccountQuotaRequest response = 
        this.context.execute(request);
      return response.quota();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeAccount(String domainName, Account account)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      AccountRequest checkAccount = new AccountRequest(account.getLogin());
      AccountRequest checkAccountResponse = domain.execute(checkAccount);
      Account existingAccount = checkAccountResponse.account();
      
      boolean isNewAccount = existingAccount == null;
      if (isNewAccount)
      {
        LicenseCountService countService = new LicenseCountService(domain);
        int count = countService.execute().count();
        this.context.execute(new LicenseUsersCountRequest(count));
      }
      StoreAccountOperation setAccount = new StoreAccountOperation(domain, account);
      setAccount.execute();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteAccount(String domainName, String login)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      DeleteAccountOperation deleteAccount = new DeleteAccountOperation(domain, login);
      deleteAccount.execute();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void validateAccountPassword(String domainName, String login, String password)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      AccountRequest action = new AccountRequest(login);
      
      AccountRequest response = domain.execute(action);
      Account account = response.account();
      if (account != null)
      {
        ValidatePasswordOperation validate = 
        
          new ValidatePasswordOperation(domain, account, password.toCharArray());
        
        validate.validate();
      }
      else
      {
        ValidatePasswordOperation validate = 
        
          new ValidatePasswordOperation(domain, password.toCharArray());
        
        validate.validate();
      }
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (PasswordValidationException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.PASSWORD_NOT_ALLOWED, STRINGS[0], "");
    }
    catch (PasswordPolicyException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.PASSWORD_NOT_ALLOWED, STRINGS[1], "");
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public Group[] getGroups(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      DomainGroupsService domainGroupsService = new DomainGroupsService(domain);
      return domainGroupsService.execute().groups();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeGroup(String domainName, Group group)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      StoreGroupOperation storeGroup = new StoreGroupOperation(domain, group);
      storeGroup.execute();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteGroup(String domainName, String groupName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      DeleteGroupOperation deleteAccount = new DeleteGroupOperation(domain, groupName);
      deleteAccount.execute();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public String[] getGroupAccounts(String domainName, String groupName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      GroupAccountsRequest getGroupAccounts = new GroupAccountsRequest(groupName);
      GroupAccountsRequest res = domain.execute(getGroupAccounts);
      
      return res.accounts();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setGroupAccounts(String domainName, String groupName, String[] usernames)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      SetGroupAccountsRequest setGroupAccounts = new SetGroupAccountsRequest(groupName, usernames);
      domain.execute(setGroupAccounts);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeAccountTemplate(String domainName, AccountTemplate template)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      StoreAccountTemplateRequest setTemplate = new StoreAccountTemplateRequest(domainName, template);
      this.context.execute(setTemplate);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteAccountTemplate(String domainName, String accountTemplateName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      DeleteAccountTemplateRequest deleteAccountTemplate = new DeleteAccountTemplateRequest(domainName, accountTemplateName);
      this.context.execute(deleteAccountTemplate);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public DirectoryMonitor[] getMonitors(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      DirectoryMonitorsRequest getDirectoryMonitors = new DirectoryMonitorsRequest();
      DirectoryMonitorsRequest response = domain.execute(getDirectoryMonitors);
      return response.monitors();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeMonitor(String domainName, DirectoryMonitor directoryMonitor)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      MonitorUpdateEvent updateMonitor = new MonitorUpdateEvent(domainName, directoryMonitor);
      this.context.execute(updateMonitor);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteMonitor(String domainName, String name)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      MonitorSettingsEvent deleteMonitor = new MonitorSettingsEvent(domainName, name);
      this.context.execute(deleteMonitor);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeDropZone(String domainName, DropZoneDescriptor dropZone)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      StoreDropZoneRequest addDropZone = new StoreDropZoneRequest(domainName, dropZone);
      this.context.execute(addDropZone);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteDropZone(String domainName, String dropZoneName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      DeleteDropZoneRequest deleteDropZone = new DeleteDropZoneRequest(domainName, dropZoneName);
      this.context.execute(deleteDropZone);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void purgeDropZone(String domainName, String dropZoneName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      PurgeDropZoneRequest purgeDropZone = new PurgeDropZoneRequest(domainName, dropZoneName);
      this.context.execute(purgeDropZone);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeWebTheme(String domainName, WebTheme theme)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      StoreWebThemeRequest storeWebTheme = new StoreWebThemeRequest(domainName, theme);
      this.context.execute(storeWebTheme);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteWebTheme(String domainName, String themeName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      DeleteWebThemeRequest deleteWebTheme = new DeleteWebThemeRequest(domainName, themeName);
      this.context.execute(deleteWebTheme);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeTradingPartner(String domainName, TradingPartner tradingPartner)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      TradingPartnerChangedEvent updateTradingPartner = new TradingPartnerChangedEvent(domainName, tradingPartner);
      this.context.execute(updateTradingPartner);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteTradingPartner(String domainName, String name)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      TradingPartnerUpdatedEvent deleteTradingPartner = new TradingPartnerUpdatedEvent(domainName, name);
      this.context.execute(deleteTradingPartner);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void testTradingPartner(TradingPartner tradingPartner)
    throws ManagementService.ManagerException
  {
    try
    {
      TradingPartnerTestEvent testTradingPartner = new TradingPartnerTestEvent(tradingPartner);
      this.context.execute(testTradingPartner);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public Contact[] getContacts(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      ContactsRequest listContacts = new ContactsRequest();
      ContactsRequest response = domain.execute(listContacts);
      Collection contacts = response.contacts();
      Contact[] res = new Contact[contacts.size()];
      return (Contact[])contacts.toArray(res);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeContact(String domainName, Contact contact)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      StoreContactRequest updateContact = new StoreContactRequest(domainName, contact);
      this.context.execute(updateContact);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteContact(String domainName, Contact contact)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      DeleteContactRequest deleteContact = new DeleteContactRequest(domainName, contact);
      this.context.execute(deleteContact);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void startFileIndexing()
    throws ManagementService.ManagerException
  {
    try
    {
      StartFileIndexingRequest fileIndexing = new StartFileIndexingRequest();
      this.context.execute(fileIndexing);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void kickUser(String domainName, String login, boolean disabled)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      AccountRequest getAccount = new AccountRequest(login);
      AccountRequest response = domain.execute(getAccount);
      
      Account account = response.account();
      account.setEnabled(false);
      StoreAccountOperation setAccount = new StoreAccountOperation(domain, account);
      setAccount.execute();
      KickUserRequest kickUser = new KickUserRequest(domainName, login);
      this.context.execute(kickUser);
      if (!disabled)
      {
        account.setEnabled(true);
        setAccount = new StoreAccountOperation(domain, account);
        setAccount.execute();
      }
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public String getLog(String domainName, int lineCount)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      LogRequest getLog = new LogRequest(domainName, lineCount);
      LogRequest response = this.context.execute(getLog);
      return response.log();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setTriggers(String domainName, List<Trigger> triggers)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      SetTriggersRequest setTriggers = new SetTriggersRequest(domainName, triggers);
      this.context.execute(setTriggers);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void runTrigger(String domainName, String triggerName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      RunTriggerRequest runTrigger = new RunTriggerRequest(domainName, triggerName);
      domain.execute(runTrigger);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public TriggerState[] getTriggerStates(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      TriggerStatesRequest getTriggerStates = new TriggerStatesRequest(domainName);
      TriggerStatesRequest response = this.context.execute(getTriggerStates);
      return response.states();
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void killTrigger(String domainName, long triggerId)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      KillTriggerRequest killTrigger = new KillTriggerRequest(domainName, triggerId);
      this.context.execute(killTrigger);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void runMonitor(String domainName, String monitorName)
    throws ManagementService.ManagerException
  {
    try
    {
      Domain domain = this.managementParameters.domainService.domainFor(domainName);
      
      RunMonitorRequest runMonitor = new RunMonitorRequest(monitorName);
      domain.execute(runMonitor);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void closeDomainConnection(String domainName, String localHost, int localPort, String remoteHost, int remotePort, String userName, CloseSessionSelector selector)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      CloseConnectionRequest closeConnection = new CloseConnectionRequest(domainName, localHost, localPort, remoteHost, remotePort, userName, selector);
      this.context.execute(closeConnection);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void newLogSearch(String domainName, LogSearch search)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      this.managementParameters.logSearchService.newSearch(domainName, search);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public List<LogSearch> getLogSearches(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      return this.managementParameters.logSearchService.searches(domainName);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public String getLogSearchResult(String domainName, String currentId, int seq)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      return this.managementParameters.logSearchService.searchResult(domainName, currentId, seq);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void startLogSearch(String domainName, String currentId)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      this.managementParameters.logSearchService.startSearch(domainName, currentId);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteLogSearch(String domainName, String currentId)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      this.managementParameters.logSearchService.deleteSearch(domainName, currentId);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public List<DlpRule> getDlpRules(String domainName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      return this.managementParameters.dlpService.rules(domainName);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void storeDlpRule(String domainName, DlpRule rule)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      this.managementParameters.dlpService.storeRule(domainName, rule);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void deleteDlpRule(String domainName, String ruleName)
    throws ManagementService.ManagerException
  {
    try
    {
      this.managementParameters.domainService.assertDomainExists(domainName);
      
      this.managementParameters.dlpService.deleteRule(domainName, ruleName);
    }
    catch (DomainService.DomainNotFoundException cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.DOMAIN_NOT_FOUND, cause);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration()
    throws ManagementService.ManagerException
  {
    try
    {
      RegistrationServiceConfigurationRequest getRegistrationServiceConfiguration = new RegistrationServiceConfigurationRequest();
      RegistrationServiceConfigurationRequest response = 
        this.context.execute(getRegistrationServiceConfiguration);
      return response.configuration();
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  public void setRegistrationServiceConfiguration(SelfRegistrationServiceDescriptor descriptor)
    throws ManagementService.ManagerException
  {
    try
    {
      SetRegistrationServiceConfigurationRequest setRegistrationServiceConfiguration = new SetRegistrationServiceConfigurationRequest(descriptor);
      this.context.execute(setRegistrationServiceConfiguration);
    }
    catch (Throwable cause)
    {
      throw new ManagementService.ManagerCodeException(ErrorCode.SERVER_ERROR, cause);
    }
  }
  
  private String getInstallDir()
  {
    try
    {
      return new File("").getCanonicalPath().replace('\\', '/');
    }
    catch (IOException cause) {}
    return new File("").getAbsolutePath().replace('\\', '/');
  }
  
  private NetworkInterfaceInfo[] getSystemNetworkInterfaces()
  {
    try
    {
      return NetworkInterfaceInfo.getSystemInterfaces();
    }
    catch (Throwable cause)
    {
      logEnumeratingInterfacesError(cause);
    }
    return new NetworkInterfaceInfo[0];
  }
  
  private List<DomainStatistics> collectStatistics()
    throws Exception
  {
    Collection domains = this.managementParameters.domainService.domains();
    List stats = Lists.newList();
    for (Domain domain : (Collection<Domain>)domains) {
      stats.add(statisticsFor(domain));
    }
    return stats;
  }
  
  private DomainStatistics statisticsFor(Domain domain)
    throws Exception
  {
    DomainStatisticsRequest getStatistics = new DomainStatisticsRequest(domain.name(), this.lastStatisticsDate);
    DomainStatisticsRequest res = this.context.execute(getStatistics);
    
    DomainStatistics stats = res.statistics();
    
    stats.setPaused(domain.isPaused());
    
    return stats;
  }
  
  private int currentThreadCount()
  {
    ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();
    while (rootGroup.getParent() != null) {
      rootGroup = rootGroup.getParent();
    }
    return rootGroup.activeCount();
  }
  
  private DomainDescriptor descriptorOf(Domain domain)
    throws RequestException
  {
    DomainDescriptor descriptor = new DomainDescriptor(domain.name(), domain.getDescription());
    
    ConfigurationRequest request = new ConfigurationRequest(domain.name());
    request = this.context.execute(request);
    
    descriptor.setServiceDescriptors(request.serviceDescriptors());
    descriptor.setConfigurations(request.configurations());
    
    return descriptor;
  }
  
  private void logEnumeratingInterfacesError(Throwable cause)
  {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, STRINGS[3], cause);
    }
  }
}
