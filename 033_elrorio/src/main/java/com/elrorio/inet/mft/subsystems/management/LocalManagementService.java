package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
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
import com.elrorio.inet.mft.DropZoneStoreRequest;
import com.elrorio.inet.mft.DropZoneDeleteRequest;
import com.elrorio.inet.mft.ReportStoreRequest;
import com.elrorio.inet.mft.PasswordValidator;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.MouseClickAdapter;
import com.elrorio.inet.mft.PartnerListener;
import com.elrorio.inet.mft.ProtocolComparator;
import com.elrorio.inet.mft.SearchingConfigurationRequest;
import com.elrorio.inet.mft.GroupStoreRequest;
import com.elrorio.inet.mft.PasswordPolicyException;
import com.elrorio.inet.mft.EmailConfigurationUpdateRequest;
import com.elrorio.inet.mft.SearchingConfigurationUpdateRequest;
import com.elrorio.inet.mft.WindowCloseAdapter;
import com.elrorio.inet.mft.DbDriversRequest;
import com.elrorio.inet.mft.ServerParametersRequest;
import com.elrorio.inet.mft.ServiceStopRequest;
import com.elrorio.inet.mft.ReverseProxyDeleteRequest;
import com.elrorio.inet.mft.FailoverConfigurationUpdateRequest;
import com.elrorio.inet.mft.ServiceConfigurationUpdateRequest;
import com.elrorio.inet.mft.events.AdHocTransfersChangedEvent;
import com.elrorio.inet.mft.events.AdministratorsUpdatedEvent;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.mft.ServiceExistsException;
import com.elrorio.inet.mft.ConfigurationsRequest;
import com.elrorio.inet.mft.EmailConfigurationRequest;
import com.elrorio.inet.mft.LogRequest;
import com.elrorio.inet.mft.DomainDetailsRequest;
import com.elrorio.inet.mft.FailoverSyncRequest;
import com.elrorio.inet.mft.ReportDeleteRequest;
import com.elrorio.inet.mft.TriggerPauseRequest;
import com.elrorio.inet.mft.MonitorsRequest;
import com.elrorio.inet.mft.FailoverConfigurationRequest;
import com.elrorio.inet.mft.ManagementAccessConfigurationRequest;
import com.elrorio.inet.mft.TradingPartnerUpdateRequest;
import com.elrorio.inet.mft.AuthenticationTestRequest;
import com.elrorio.inet.mft.FailoverCredentialsException;
import com.elrorio.inet.mft.ServiceDeleteRequest;
import com.elrorio.inet.mft.GroupAccountsUpdateRequest;
import com.elrorio.inet.mft.FailoverParametersException;
import com.elrorio.inet.mft.ServerManagementConfigurationRequest;
import com.elrorio.inet.mft.TriggersUpdateRequest;
import com.elrorio.inet.mft.DatastoreTestRequest;
import com.elrorio.inet.mft.DomainConnectionCloseRequest;
import com.elrorio.inet.mft.TradingPartnerChangeRequest;
import com.elrorio.inet.mft.AccessRulesRequest;
import com.elrorio.inet.mft.FailoverStatusRequest;
import com.elrorio.inet.mft.EmailServerTestRequest;
import com.elrorio.inet.mft.JmxConfigurationUpdateRequest;
import com.elrorio.inet.mft.DropZonePurgeRequest;
import com.elrorio.inet.mft.WebServiceUpdateRequest;
import com.elrorio.inet.mft.LogTestRequest;
import com.elrorio.inet.mft.WebThemeDeleteRequest;
import com.elrorio.inet.mft.AccountInfosRequest;
import com.elrorio.inet.mft.FileTransferRequest;
import com.elrorio.inet.mft.KeysUpdateRequest;
import com.elrorio.inet.mft.TriggerStatesRequest;
import com.elrorio.inet.mft.WebThemeStoreRequest;
import com.elrorio.inet.mft.ReverseProxyTestRequest;
import com.elrorio.inet.mft.EmailCredentialsException;
import com.elrorio.inet.mft.AccountQuotaRequest;
import com.elrorio.inet.mft.GroupAccountsRequest;
import com.elrorio.inet.mft.AccessRulesUpdateRequest;
import com.elrorio.inet.mft.ManagementAccessConfigurationUpdateRequest;
import com.elrorio.inet.mft.EmailParametersException;
import com.elrorio.inet.mft.AccountDeleteRequest;
import com.elrorio.inet.mft.DocumentViewerConfigurationRequest;
import com.elrorio.inet.mft.WebServiceRequest;
import com.elrorio.inet.mft.PartnerDeleteRequest;
import com.elrorio.inet.mft.NextIdRequest;
import com.elrorio.inet.mft.AccountTemplateStoreRequest;
import com.elrorio.inet.mft.AccountTemplateDeleteRequest;
import com.elrorio.inet.mft.ServerManagementConfigurationUpdateRequest;
import com.elrorio.inet.mft.AuthenticationException;
import com.elrorio.inet.mft.NextIdUpdateRequest;
import com.elrorio.inet.mft.AccountQuotasRequest;
import com.elrorio.inet.mft.ContactDeleteRequest;
import com.elrorio.inet.mft.UserKickRequest;
import com.elrorio.inet.mft.TriggerResumeRequest;
import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.DbDriversUpdateRequest;
import com.elrorio.inet.mft.ContactUpdateRequest;
import com.elrorio.inet.mft.RegistrationConfigurationRequest;
import com.elrorio.inet.mft.TriggerKillRequest;
import com.elrorio.inet.mft.MonitorRunRequest;
import com.elrorio.inet.mft.GroupDeleteRequest;
import com.elrorio.inet.mft.ServiceAddRequest;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.MonitorStoreRequest;
import com.elrorio.inet.mft.ReverseProxyStoreRequest;
import com.elrorio.inet.mft.MonitorDeleteRequest;
import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.JmxConfigurationRequest;
import com.elrorio.inet.mft.ReportsRequest;
import com.elrorio.inet.mft.TriggerRunRequest;
import com.elrorio.inet.mft.DocumentViewerConfigurationUpdateRequest;
import com.elrorio.inet.mft.RegistrationConfigurationUpdateRequest;
import com.elrorio.inet.mft.KeysRequest;
import com.elrorio.inet.mft.AccountStoreRequest;
import com.elrorio.inet.mft.ServiceStartRequest;
import com.elrorio.inet.mft.GroupsRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingIndexingException;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.ListFactory;
import com.elrorio.util.NameComparator;
import com.elrorio.util.PartnerPresenter;
import com.elrorio.util.RequestDispatcher;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.RemoteCallException;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Debug;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalManagementService implements ManagementService {

	private final RequestDispatcher context;
	private final ManagementParameters managementParameters;
	private final TransportAddress localAddress;
	private final TransportAddress remoteAddress;
	private final Administrator administrator;
	private final Logger logger;
	private long lastStatisticsDate;
	private static final String[] strings;

	// XOR-decodes the message strings used by this service
	static {
		String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", ""};
		for (int index = 0; index < encoded.length; index++) {
			encoded[index] = decode(encoded[index]);
		}
		strings = encoded;
	}

	public LocalManagementService(RequestDispatcher context, ManagementParameters managementParameters, TransportAddress localAddress, TransportAddress remoteAddress, Administrator administrator) {
		Debug.checkNotNull(context);
		this.context = context;
		Debug.checkNotNull(managementParameters);
		this.managementParameters = managementParameters;
		Debug.checkNotNull(localAddress);
		this.localAddress = localAddress;
		Debug.checkNotNull(remoteAddress);
		this.remoteAddress = remoteAddress;
		Debug.checkNotNull(administrator);
		this.administrator = administrator;
		logger = Logger.getLogger(strings[4]);
	}

	public void open() throws ManagerException {
		// dummy
	}

	public void close() {
		// dummy
	}

	public boolean isOpen() {
		// dummy
		return false;
	}

	public ManagerConfiguration getConfiguration() {
		// dummy
		return null;
	}

	public void setConfiguration(ManagerConfiguration configuration) {
		// dummy
	}

	public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws ManagerException {
		try {
			return context.execute(new ServerManagementConfigurationRequest()).configuration();
		} catch (RemoteCallException e) {
			throw new ManagerException(e);
		}
	}

	public void setServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration) throws ManagerException {
		try {
			context.execute(new ServerManagementConfigurationUpdateRequest(configuration));
		} catch (RemoteCallException e) {
			throw new ManagerException(e);
		}
	}

	public ServerParameters getServerParameters() throws ManagerException {
		try {
			ServerParametersRequest response = context.execute(new ServerParametersRequest());
			Configuration[] serviceConfigurations = context.execute(new ConfigurationsRequest()).configurations();
			return new ServerParameters(managementParameters.applicationVersion, installDir(), response.operatingSystem(), response.javaVersion(), response.javaVendor(), response.hostName(), response.availableProcessors(), systemNetworkInterfaces(), managementParameters.supportedSslCipherSuites, managementParameters.supportedSslProtocols, managementParameters.supportedSshKexes, managementParameters.supportedSshCiphers, managementParameters.supportedSshMacs, managementParameters.supportedSshCompressions, serviceConfigurations);
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public ServerStatistics getServerStatistics() throws ManagerException {
		try {
			long startTime = PartnerPresenter.elapsedSince(managementParameters.startTime);
			Runtime runtime = Runtime.getRuntime();
			long fullHeap = runtime.maxMemory();
			long usedHeap = runtime.totalMemory() - runtime.freeMemory();
			int threads = currentThreadCount();
			List<DomainStatistics> domainStatistics = collectStatistics();
			lastStatisticsDate = PartnerPresenter.now();
			return new ServerStatistics(startTime, fullHeap, usedHeap, threads, 0, domainStatistics);
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public Set<Administrator> getAdministrators() throws ManagerException {
		try {
			return managementParameters.administratorService.getAdministrators();
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void setAdministrators(Set<Administrator> administrators) throws ManagerException {
		try {
			managementParameters.administratorService.storeAdministrators(administrators, localAddress, remoteAddress, administrator);
			context.execute(new AdministratorsUpdatedEvent(administrators));
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public String[] getDbDrivers() throws ManagerException {
		try {
			return context.execute(new DbDriversRequest()).drivers();
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void setDbDrivers(String[] drivers) throws ManagerException {
		try {
			context.execute(new DbDriversUpdateRequest(drivers));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.UNSUPPORTED_DB_DRIVER, e);
		}
	}

	public Keys getKeys() throws ManagerException {
		try {
			return context.execute(new KeysRequest()).keys();
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void setKeys(Keys keys) throws ManagerException {
		try {
			context.execute(new KeysUpdateRequest(keys));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public Set<String> getKeyUsage(String alias) throws ManagerException {
		try {
			return context.execute(new ProtocolComparator(alias)).keyUsage();
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public boolean isKeyUsed(String alias) throws ManagerException {
		try {
			return !context.execute(new ProtocolComparator(alias)).keyUsage().isEmpty();
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public SearchingServiceConfiguration getSearchingServiceConfiguration() throws ManagerException {
		try {
			return context.execute(new SearchingConfigurationRequest()).configuration();
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void setSearchingServiceConfiguration(SearchingServiceConfiguration configuration) throws ManagerException {
		try {
			context.execute(new SearchingConfigurationUpdateRequest(configuration));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public DocumentViewerConfiguration getDocumentViewerConfiguration() throws ManagerException {
		try {
			return context.execute(new DocumentViewerConfigurationRequest()).configuration();
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void setDocumentViewerConfiguration(DocumentViewerConfiguration configuration) throws ManagerException {
		try {
			context.execute(new DocumentViewerConfigurationUpdateRequest(configuration));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws ManagerException {
		try {
			return context.execute(new ManagementAccessConfigurationRequest()).configuration();
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configuration) throws ManagerException {
		try {
			context.execute(new ManagementAccessConfigurationUpdateRequest(configuration));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public EmailServiceDescriptor getEmailServiceConfiguration() throws ManagerException {
		try {
			EmailConfigurationRequest response = context.execute(new EmailConfigurationRequest());
			return new EmailServiceDescriptor(response.configuration(), response.properties());
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void setEmailServiceConfiguration(EmailServiceDescriptor descriptor) throws ManagerException {
		try {
			context.execute(new EmailConfigurationUpdateRequest(descriptor.getConfiguration(), descriptor.getProperties()));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void testEmailServer(EmailServiceDescriptor descriptor, String target) throws ManagerException {
		try {
			context.execute(new EmailServerTestRequest(descriptor, target));
		} catch (EmailParametersException e) {
			throw new ServerException(ErrorCode.INVALID_EMAIL_SERVER_PARAMETERS, e);
		} catch (EmailCredentialsException e) {
			throw new ServerException(ErrorCode.INVALID_EMAIL_SERVER_CREDENTIALS, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.TEST_ERROR, strings[6], t);
		}
	}

	public WebServiceDescriptor getWebServiceConfiguration() throws ManagerException {
		try {
			WebServiceRequest response = context.execute(new WebServiceRequest());
			return new WebServiceDescriptor(response.configuration, response.resources, response.logo, response.as2ServiceConfiguration);
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void setWebServiceConfiguration(WebServiceDescriptor descriptor) throws ManagerException {
		try {
			context.execute(new WebServiceUpdateRequest(descriptor.getConfiguration(), descriptor.getResources(), descriptor.logo(), descriptor.getAs2ServiceConfiguration()));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws ManagerException {
		return managementParameters.managementWebServer.configuration();
	}

	public void setManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) throws ManagerException {
		try {
			managementParameters.managementWebServer.configuration(configuration);
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public JmxServiceConfiguration getJmxServiceConfiguration() throws ManagerException {
		try {
			return context.execute(new JmxConfigurationRequest()).configuration();
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void setJmxServiceConfiguration(JmxServiceConfiguration configuration) throws ManagerException {
		try {
			context.execute(new JmxConfigurationUpdateRequest(configuration));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public FailoverServiceConfiguration getFailoverServiceConfiguration() throws ManagerException {
		try {
			return context.execute(new FailoverConfigurationRequest()).configuration();
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void setFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws ManagerException {
		try {
			context.execute(new FailoverConfigurationUpdateRequest(configuration));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void syncServerState(String host, int port, long expires, String username, String password, IPSubstitutor substitutor, boolean downloadFiles) throws ManagerException {
		try {
			context.execute(new FailoverSyncRequest(new TransportAddress(host, port), expires, username, password, substitutor, downloadFiles));
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public boolean isFailoverSyncCompleted() throws ManagerException {
		try {
			FailoverStatusRequest response = context.execute(new FailoverStatusRequest());
			return response.completed;
		} catch (FailoverParametersException e) {
			throw new ServerException(ErrorCode.INVALID_FAILOVER_PARAMETERS, e);
		} catch (FailoverCredentialsException e) {
			throw new ServerException(ErrorCode.INVALID_FAILOVER_CREDENTIALS, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public String[] getDomainNames() throws ManagerException {
		try {
			Collection<Domain> domains = managementParameters.domainService.domains();
			String[] names = new String[domains.size()];
			int index = 0;
			for (Domain each : domains) {
				names[index++] = each.getName();
			}
			return names;
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public DomainDescriptor[] getDomains() throws ManagerException {
		try {
			Collection<Domain> domains = managementParameters.domainService.domains();
			DomainDescriptor[] descriptors = new DomainDescriptor[domains.size()];
			int index = 0;
			for (Domain domain : domains) {
				DomainDescriptor each = descriptorOf(domain);
				descriptors[index++] = each;
			}
			return descriptors;
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public DomainDescriptor getDomain(String domainName) throws ManagerException {
		try {
			return descriptorOf(managementParameters.domainService.domainFor(domainName));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteDomain(String domainName) throws ManagerException {
		try {
			managementParameters.domainService.deleteDomain(domainName);
		} catch (Exception e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void storeDomain(DomainDescriptor descriptor) throws ManagerException {
		try {
			managementParameters.domainService.newDomainFor(descriptor);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (DomainService.DomainNotAllowedException e) {
			throw new ServerException(ErrorCode.OPERATION_NOT_ALLOWED, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void setDomainDescription(String domainName, String description) throws ManagerException {
		try {
			managementParameters.domainService.setDomainDescription(domainName, description);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void startDomain(String domainName) throws ManagerException {
		try {
			managementParameters.domainService.startDomain(domainName);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void stopDomain(String domainName) throws ManagerException {
		try {
			managementParameters.domainService.stopDomain(domainName);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void pauseDomain(String domainName) throws ManagerException {
		try {
			managementParameters.domainService.pauseDomain(domainName);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void resumeDomain(String domainName) throws ManagerException {
		try {
			managementParameters.domainService.resumeDomain(domainName);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public DomainStatistics getDomainStatistics(String domainName) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			DomainStatistics origin = context.execute(new DomainStatisticsRequest(domainName, lastStatisticsDate)).statistics();
			DomainStatistics toReturn = origin;
			toReturn.setPaused(domain.isPaused());
			lastStatisticsDate = PartnerPresenter.now();
			return toReturn;
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public DomainsAutoStart getDomainsAutostart() throws ManagerException {
		try {
			return managementParameters.domainService.getDomainsAutoStart();
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void setDomainsAutostart(DomainsAutoStart autostart) throws ManagerException {
		try {
			managementParameters.domainService.setDomainsAutoStart(autostart);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void addService(String domainName, ServiceDescriptor descriptor) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			context.execute(new ServiceAddRequest(domain, descriptor));
			context.execute(new ServiceAddedEvent(domainName, descriptor));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (ServiceExistsException e) {
			throw new ServerException(ErrorCode.SERVICE_EXISTS, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteService(String domainName, ServiceDescriptor descriptor) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new ServiceDeleteRequest(domainName, descriptor));
			context.execute(new ServiceDeletedEvent(domainName, descriptor));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void setServiceConfiguration(String domainName, Configuration configuration) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			context.execute(new ServiceConfigurationUpdateRequest(domain, configuration));
			context.execute(new ServiceConfigurationChangedEvent(domainName, configuration));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void startService(String domainName, ServiceDescriptor descriptor) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			context.execute(new ServiceStartRequest(domain, descriptor));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void stopService(String domainName, ServiceDescriptor descriptor) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new ServiceStopRequest(domainName, descriptor));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void testDatastoreService(ServiceDescriptor descriptor) throws ManagerException {
		try {
			context.execute(new DatastoreTestRequest(descriptor));
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.TEST_ERROR, strings[11], t);
		}
	}

	public void testLogService(ServiceDescriptor descriptor) throws ManagerException {
		try {
			context.execute(new LogTestRequest(descriptor));
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.TEST_ERROR, strings[0], t);
		}
	}

	public void testAuthenticationService(ServiceDescriptor descriptor, String login, String password, String token) throws ManagerException {
		try {
			context.execute(new AuthenticationTestRequest(descriptor, login, password, token));
		} catch (AuthenticationException e) {
			throw new ServerException(ErrorCode.TEST_INVALID_CREDENTIALS, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.TEST_ERROR, strings[2], t);
		}
	}

	public Report[] getReports(String domainName) throws ManagerException {
		try {
			ReportsRequest response = managementParameters.domainService.domainFor(domainName).execute(new ReportsRequest());
			return response.reports();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeReport(String domainName, Report report) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new ReportStoreRequest(domainName, report));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteReport(String domainName, String report) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new ReportDeleteRequest(domainName, report));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeReverseProxy(String domainName, ResourceDescriptor resourceDescriptor) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new ReverseProxyStoreRequest(domainName, resourceDescriptor));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteReverseProxy(String domainName, String reverseProxy) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new ReverseProxyDeleteRequest(domainName, reverseProxy));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void testReverseProxy(ResourceDescriptor resourceDescriptor) throws ManagerException {
		try {
			context.execute(new ReverseProxyTestRequest(resourceDescriptor));
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.TEST_ERROR, strings[5], t);
		}
	}

	public IPAccessRule[] getAccessRules(String domainName) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			AccessRulesRequest response = context.execute(new AccessRulesRequest(domainName));
			return response.rules();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void setAccessRules(String domainName, IPAccessRule[] rules) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new AccessRulesUpdateRequest(domainName, rules));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public Account[] getAccounts(String domainName) throws ManagerException {
		try {
			AccountsRequest response = managementParameters.domainService.domainFor(domainName).execute(new AccountsRequest());
			return response.accounts;
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public List<AccountInfo> getAccountInfos(String domainName) throws ManagerException {
		try {
			AccountInfosRequest response = managementParameters.domainService.domainFor(domainName).execute(new AccountInfosRequest());
			return response.accountInfos;
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public Account getAccount(String domainName, String username) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			AccountLookupRequest request = new AccountLookupRequest(username);
			AccountLookupRequest response = domain.execute(request);
			Account account = response.account();
			if (account == null) {
				throw new NotFoundException(request);
			}
			return account;
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public Map getAccountQuotas(String domainName) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			return context.execute(new AccountQuotasRequest(domain)).quotas();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public AccountTransferQuota getAccountQuota(String domainName, String username) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			return context.execute(new AccountQuotaRequest(domain, username)).quota();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeAccount(String domainName, Account account) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			AccountLookupRequest checkRequest = new AccountLookupRequest(account.getLogin());
			boolean newAccount = domain.execute(checkRequest).account() == null;
			if (newAccount) {
				NextIdRequest response = domain.execute(new NextIdRequest());
				int nextId = response.nextId();
				context.execute(new NextIdUpdateRequest(nextId));
			}
			domain.execute(new AccountStoreRequest(account));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (WindowCloseAdapter e) {
			throw new ServerException(ErrorCode.ACCOUNT_NOT_ALLOWED, e.getMessage(), "");
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteAccount(String domainName, String username) throws ManagerException {
		try {
			managementParameters.domainService.domainFor(domainName).execute(new AccountDeleteRequest(username));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void validateAccountPassword(String domainName, String username, String password) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			Account account = domain.execute(new AccountLookupRequest(username)).account();
			new PasswordValidator(domain, account, password).validate();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (MouseClickAdapter e) {
			throw new ServerException(ErrorCode.PASSWORD_NOT_ALLOWED, strings[9], "");
		} catch (PasswordPolicyException e) {
			throw new ServerException(ErrorCode.PASSWORD_NOT_ALLOWED, strings[10], "");
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public Group[] getGroups(String domainName) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			return new GroupsRequest(domain).run().groups();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeGroup(String domainName, Group group) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			new GroupStoreRequest(domain, group).run();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteGroup(String domainName, String group) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			new GroupDeleteRequest(domain, group).run();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public String[] getGroupAccounts(String domainName, String groupName) throws ManagerException {
		try {
			GroupAccountsRequest response = managementParameters.domainService.domainFor(domainName).execute(new GroupAccountsRequest(groupName));
			return response.accounts();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void setGroupAccounts(String domainName, String groupName, String[] usernames) throws ManagerException {
		try {
			managementParameters.domainService.domainFor(domainName).execute(new GroupAccountsUpdateRequest(groupName, usernames));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeAccountTemplate(String domainName, AccountTemplate template) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new AccountTemplateStoreRequest(domainName, template));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteAccountTemplate(String domainName, String templateName) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new AccountTemplateDeleteRequest(domainName, templateName));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public DirectoryMonitor[] getMonitors(String domainName) throws ManagerException {
		try {
			return managementParameters.domainService.domainFor(domainName).execute(new MonitorsRequest()).monitors();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeMonitor(String domainName, DirectoryMonitor monitor) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new MonitorStoreRequest(domainName, monitor));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteMonitor(String domainName, String monitorLabel) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new MonitorDeleteRequest(domainName, monitorLabel));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeDropZone(String domainName, DropZoneDescriptor dropZone) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new DropZoneStoreRequest(domainName, dropZone));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteDropZone(String domainName, String dropZoneLabel) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new DropZoneDeleteRequest(domainName, dropZoneLabel));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void purgeDropZone(String domainName, String dropZoneLabel) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new DropZonePurgeRequest(domainName, dropZoneLabel));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeWebTheme(String domainName, WebTheme theme) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new WebThemeStoreRequest(domainName, theme));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteWebTheme(String domainName, String themeName) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new WebThemeDeleteRequest(domainName, themeName));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeTradingPartner(String domainName, TradingPartner tradingPartner) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new TradingPartnerUpdateRequest(domainName, tradingPartner));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteTradingPartner(String domainName, String tradingPartnerName) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new TradingPartnerChangeRequest(domainName, tradingPartnerName));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void testTradingPartner(TradingPartner tradingPartner) throws ManagerException {
		try {
			context.execute(new PartnerDeleteRequest(tradingPartner));
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.TEST_ERROR, strings[1], t);
		}
	}

	public void sendTradingPartnerFile(String tradingPartnerName, String file, String path) throws ManagerException {
		try {
			context.execute(new FileTransferRequest(tradingPartnerName, file, path));
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public Contact[] getContacts(String domainName) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			Collection<Contact> contacts = domain.execute(new PartnerListener()).contacts();
			return contacts.toArray(new Contact[contacts.size()]);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void storeContact(String domainName, Contact contact) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new ContactDeleteRequest(domainName, contact));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void deleteContact(String domainName, Contact contact) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new ContactUpdateRequest(domainName, contact));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void startFileIndexing() throws ManagerException {
		try {
			managementParameters.searchingService.startIndexing();
		} catch (SearchingIndexingException e) {
			throw new ServerException(ErrorCode.OPERATION_NOT_ALLOWED, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void kickUser(String domainName, String user, boolean disableAccount) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			Account account = domain.execute(new AccountLookupRequest(user)).account();
			account.setEnabled(false);
			domain.execute(new AccountStoreRequest(account));
			context.execute(new UserKickRequest(domainName, user));
			if (!disableAccount) {
				account.setEnabled(true);
				domain.execute(new AccountStoreRequest(account));
			}
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public String getLog(String domainName, int count) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			return context.execute(new LogRequest(domainName, count)).log();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void setTriggers(String domainName, List<Trigger> triggers) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new TriggersUpdateRequest(domainName, triggers));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void runTrigger(String domainName, String triggerLabel) throws ManagerException {
		try {
			managementParameters.domainService.domainFor(domainName).execute(new TriggerRunRequest(domainName, triggerLabel));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public TriggerState[] getTriggerStates(String domainName) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			return context.execute(new TriggerStatesRequest(domainName)).states();
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void pauseTrigger(String domainName, long triggerId) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new TriggerPauseRequest(domainName, triggerId));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void resumeTrigger(String domainName, long triggerId) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new TriggerResumeRequest(domainName, triggerId));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void killTrigger(String domainName, long triggerId) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new TriggerKillRequest(domainName, triggerId));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void runMonitor(String domainName, String monitorLabel) throws ManagerException {
		try {
			managementParameters.domainService.domainFor(domainName).execute(new MonitorRunRequest(monitorLabel));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void closeDomainConnection(String domainName, String localHost, int localPort, String remoteHost, int remotePort, String username, CloseSessionSelector closeSessionSelector) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domainName);
			context.execute(new DomainConnectionCloseRequest(domainName, localHost, localPort, remoteHost, remotePort, username, closeSessionSelector));
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void newLogSearch(String domain, LogSearch logSearch) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domain);
			managementParameters.logSearchService.newSearch(domain, logSearch);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public List<LogSearch> getLogSearches(String domain) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domain);
			return managementParameters.logSearchService.searches(domain);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public String getLogSearchResult(String domain, String searchName, int encoding) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domain);
			return managementParameters.logSearchService.searchResult(domain, searchName, encoding);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void startLogSearch(String domain, String searchName) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domain);
			managementParameters.logSearchService.startSearch(domain, searchName);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void deleteLogSearch(String domain, String searchName) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domain);
			managementParameters.logSearchService.deleteSearch(domain, searchName);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public List<DlpRule> getDlpRules(String domain) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domain);
			return managementParameters.dlpService.rules(domain);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void storeDlpRule(String domain, DlpRule rule) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domain);
			managementParameters.dlpService.storeRule(domain, rule);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public void deleteDlpRule(String domain, String ruleName) throws ManagerException {
		try {
			managementParameters.domainService.assertDomainExists(domain);
			managementParameters.dlpService.deleteRule(domain, ruleName);
		} catch (DomainService.DomainNotFoundException e) {
			throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
		} catch (Throwable e) {
			throw new ServerException(ErrorCode.SERVER_ERROR, e);
		}
	}

	public SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration() throws ManagerException {
		try {
			RegistrationConfigurationRequest response = context.execute(new RegistrationConfigurationRequest());
			return response.configuration();
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public void setRegistrationServiceConfiguration(SelfRegistrationServiceDescriptor registrationConfiguration) throws ManagerException {
		try {
			context.execute(new RegistrationConfigurationUpdateRequest(registrationConfiguration));
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.SERVER_ERROR, t);
		}
	}

	public List<AS2MessageInfo> getAs2MessageInfos(String host) throws ManagerException {
		try {
			return managementParameters.as2Service.messageInfos(host);
		} catch (Exception ex) {
			throw new ServerException(ErrorCode.SERVER_ERROR, ex);
		}
	}

	public AS2MessageRecord getAs2Message(String host, String messageRecordId) throws ManagerException {
		try {
			return managementParameters.as2Service.message(host, messageRecordId);
		} catch (Exception ex) {
			throw new ServerException(ErrorCode.SERVER_ERROR, ex);
		}
	}

	public void deleteAs2Messages(String host, String... messageRecordIds) throws ManagerException {
		try {
			managementParameters.as2Service.deleteMessages(host, messageRecordIds);
		} catch (Exception ex) {
			throw new ServerException(ErrorCode.SERVER_ERROR, ex);
		}
	}

	public void resendAs2Message(String host, String messageRecordId) throws ManagerException {
		try {
			managementParameters.as2Service.resendMessage(host, messageRecordId);
		} catch (Exception ex) {
			throw new ServerException(ErrorCode.SERVER_ERROR, ex);
		}
	}

	public void createDirectory(String path) throws ManagerException {
		try {
			NameComparator.createDirectory(path);
		} catch (Exception ex) {
			throw new ServerException(ErrorCode.SERVER_ERROR, ex);
		}
	}

	public void deleteDirectory(String path, boolean recursive) throws ManagerException {
		try {
			if (!NameComparator.deleteDirectory(new File(path), recursive)) {
				throw new Exception(String.format(strings[7], path));
			}
		} catch (Exception ex) {
			throw new ServerException(ErrorCode.SERVER_ERROR, ex);
		}
	}

	public void storeAdHocTransfers(String domainName, List<AdHocTransferAdvice> adHocTransfers) throws ManagerException {
		try {
			Domain domain = managementParameters.domainService.domainFor(domainName);
			if (!adHocTransfers.isEmpty()) {
				managementParameters.adHocService.storeTransfers(domainName, adHocTransfers);
				domain.execute(new AdHocTransfersChangedEvent(adHocTransfers));
			}
		} catch (Exception ex) {
			throw new ServerException(ErrorCode.SERVER_ERROR, ex);
		}
	}

	public void testAdHocStore(AdHocDbConfiguration configuration) throws ManagerException {
		try {
			managementParameters.adHocService.testStore(configuration);
		} catch (Throwable t) {
			throw new ServerException(ErrorCode.TEST_ERROR, strings[8], t);
		}
	}

	private String installDir() {
		try {
			return new File("").getCanonicalPath().replace('\\', '/');
		} catch (IOException e) {
			return new File("").getAbsolutePath().replace('\\', '/');
		}
	}

	private NetworkInterfaceInfo[] systemNetworkInterfaces() {
		try {
			return NetworkInterfaceInfo.getSystemInterfaces();
		} catch (Throwable t) {
			logError(strings[3], t);
			return new NetworkInterfaceInfo[0];
		}
	}

	private List<DomainStatistics> collectStatistics() throws Exception {
		Collection<Domain> domains = managementParameters.domainService.domains();
		List<DomainStatistics> statistics = ListFactory.newList();
		for (Domain each : domains) {
			statistics.add(statisticsFor(each));
		}
		return statistics;
	}

	private DomainStatistics statisticsFor(Domain domain) throws Exception {
		DomainStatistics origin = context.execute(new DomainStatisticsRequest(domain.getName(), lastStatisticsDate)).statistics();
		DomainStatistics toReturn = origin;
		toReturn.setPaused(domain.isPaused());
		return toReturn;
	}

	private int currentThreadCount() {
		ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
		while (threadGroup.getParent() != null) {
			threadGroup = threadGroup.getParent();
		}
		return threadGroup.activeCount();
	}

	private DomainDescriptor descriptorOf(Domain domain) throws RemoteCallException {
		DomainDescriptor descriptor = new DomainDescriptor(domain.getName(), domain.getDescription());
		DomainDetailsRequest response = context.execute(new DomainDetailsRequest(domain.getName()));
		descriptor.setServiceDescriptors(response.serviceDescriptors());
		descriptor.setConfigurations(response.configurations());
		return descriptor;
	}

	private void logError(String message, Throwable cause) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, cause);
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
