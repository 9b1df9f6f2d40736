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
import com.elrorio.inet.mft.SetEmailConfigurationRequest;
import com.elrorio.inet.mft.SetSearchingConfigurationRequest;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.NonCompliantPasswordException;
import com.elrorio.inet.mft.GetDbDriversRequest;
import com.elrorio.inet.mft.GetServerInfoRequest;
import com.elrorio.inet.mft.ServiceStopRequest;
import com.elrorio.inet.mft.PasswordNotAllowedException;
import com.elrorio.inet.mft.ResourceCreateEvent;
import com.elrorio.inet.mft.SetFailoverConfigurationRequest;
import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.AccountNotAllowedException;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.GetEmailConfigurationRequest;
import com.elrorio.inet.mft.RecordRequest;
import com.elrorio.inet.mft.DescriptorListRequest;
import com.elrorio.inet.mft.SyncServerStateRequest;
import com.elrorio.inet.mft.DeleteReportRequest;
import com.elrorio.inet.mft.PauseTriggerRequest;
import com.elrorio.inet.mft.events.AdHocTransfersChangedEvent;
import com.elrorio.inet.mft.events.AdministratorsUpdatedEvent;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.mft.ServiceConflictException;
import com.elrorio.inet.mft.GetMonitorsRequest;
import com.elrorio.inet.mft.GetFailoverConfigurationRequest;
import com.elrorio.inet.mft.GetConfigurationRequest;
import com.elrorio.inet.mft.PartnerUpdateEvent;
import com.elrorio.inet.mft.AuthenticationRequestEvent;
import com.elrorio.inet.mft.ServiceRemoveRequest;
import com.elrorio.inet.mft.GroupMembersUpdateRequest;
import com.elrorio.inet.mft.FailoverSyncStatusRequest;
import com.elrorio.inet.mft.GetServerManagementConfigurationRequest;
import com.elrorio.inet.mft.SetTriggersRequest;
import com.elrorio.inet.mft.TestDatastoreRequest;
import com.elrorio.inet.mft.WindowCloseListener;
import com.elrorio.inet.mft.TradingPartnerDescComparator;
import com.elrorio.inet.mft.PartnerRequest;
import com.elrorio.inet.mft.GetAccessRulesRequest;
import com.elrorio.inet.mft.TestEmailServerRequest;
import com.elrorio.inet.mft.SetJmxConfigurationRequest;
import com.elrorio.inet.mft.EmptySelectionException;
import com.elrorio.inet.mft.PurgeDropZoneRequest;
import com.elrorio.inet.mft.SetWebConfigurationRequest;
import com.elrorio.inet.mft.DescriptorEvent;
import com.elrorio.inet.mft.MessageDialogView;
import com.elrorio.inet.mft.AccountListRequest;
import com.elrorio.inet.mft.TransferRequest;
import com.elrorio.inet.mft.SetKeysRequest;
import com.elrorio.inet.mft.GetTriggerStatesRequest;
import com.elrorio.inet.mft.StoreWebThemeRequest;
import com.elrorio.inet.mft.ResourceResetEvent;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.QuotaRequest;
import com.elrorio.inet.mft.UsernamesRequest;
import com.elrorio.inet.mft.SetAccessRulesRequest;
import com.elrorio.inet.mft.SetConfigurationRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.AccountDeleteRequest;
import com.elrorio.inet.mft.ConfigurationQuery;
import com.elrorio.inet.mft.GetWebConfigurationRequest;
import com.elrorio.inet.mft.PartnerDeleteEvent;
import com.elrorio.inet.mft.GlobalFlags;
import com.elrorio.inet.mft.AccountCountRequest;
import com.elrorio.inet.mft.StoreAccountTemplateRequest;
import com.elrorio.inet.mft.SetServerManagementConfigurationRequest;
import com.elrorio.inet.mft.InvalidEmailServerParametersException;
import com.elrorio.inet.mft.DeleteAccountTemplateRequest;
import com.elrorio.inet.mft.QuotaEntriesRequest;
import com.elrorio.inet.mft.StoreContactRequest;
import com.elrorio.inet.mft.InvalidTestCredentialsException;
import com.elrorio.inet.mft.CloseUserSessionsRequest;
import com.elrorio.inet.mft.ResumeTriggerRequest;
import com.elrorio.inet.mft.AccountLimitRequest;
import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.SetDbDriversRequest;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageNotFoundException;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageFilter;
import com.elrorio.inet.mft.subsystems.as2.NotFoundException2;
import com.elrorio.inet.mft.subsystems.TransferSettings;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.ServiceNotStartedException;
import com.elrorio.inet.mft.DeleteContactRequest;
import com.elrorio.inet.mft.GetSelfRegistrationServiceRequest;
import com.elrorio.inet.mft.KillTriggerRequest;
import com.elrorio.inet.mft.RunMonitorRequest;
import com.elrorio.inet.mft.GroupDeleteEvent;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.StoreMonitorRequest;
import com.elrorio.inet.mft.ResourceUpdateEvent;
import com.elrorio.inet.mft.DeleteMonitorRequest;
import com.elrorio.inet.mft.RecordQuery;
import com.elrorio.inet.mft.GetJmxConfigurationRequest;
import com.elrorio.inet.mft.GetReportsRequest;
import com.elrorio.inet.mft.RunTriggerRequest;
import com.elrorio.inet.mft.DomainServiceEvent;
import com.elrorio.inet.mft.ConfigurationUpdateRequest;
import com.elrorio.inet.mft.SetSelfRegistrationServiceRequest;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.GetKeysRequest;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.ServiceStartRequest;
import com.elrorio.inet.mft.GroupListEvent;
import com.elrorio.inet.mft.StoreDropZoneRequest;
import com.elrorio.inet.mft.StoreReportRequest;
import com.elrorio.inet.mft.PasswordComplianceChecker;
import com.elrorio.inet.mft.DeleteDropZoneRequest;
import com.elrorio.inet.mft.GetContactsRequest;
import com.elrorio.inet.mft.KeyAliasEvent;
import com.elrorio.inet.mft.GetSearchingConfigurationRequest;
import com.elrorio.inet.mft.GroupUpdateEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.EventException;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.RequestFailedException;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalManagementService implements ManagementService {

    private final EventBus context;

    private final ManagementParameters managementParameters;

    private final TransportAddress localAddress;

    private final TransportAddress remoteAddress;

    private final Administrator administrator;

    private final Logger logger;

    private long lastStatisticsDate;

    private static final String[] messages;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        messages = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            messages[index] = decode(encoded[index]);
        }
    }

    public LocalManagementService(EventBus context, ManagementParameters managementParameters, TransportAddress localAddress, TransportAddress remoteAddress, Administrator administrator) {
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(managementParameters);
        this.managementParameters = managementParameters;
        Preconditions.checkNotNull(localAddress);
        this.localAddress = localAddress;
        Preconditions.checkNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Preconditions.checkNotNull(administrator);
        this.administrator = administrator;
        logger = Logger.getLogger(messages[5]);
    }

    // Reverses the XOR masking applied to the message texts
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 8;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void open() throws ManagerException {

    }

    @Override
    public void close() {

    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public ManagerConfiguration getConfiguration() {
        return null;
    }

    @Override
    public void setConfiguration(ManagerConfiguration managerConfiguration) {

    }

    @Override
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws ManagerException {
        try {
            return context.dispatch(new GetServerManagementConfigurationRequest()).configuration();
        } catch (EventException e) {
            throw new ManagerException(e);
        }
    }

    @Override
    public void setServerManagementServiceConfiguration(ServerManagementServiceConfiguration configuration) throws ManagerException {
        try {
            context.dispatch(new SetServerManagementConfigurationRequest(configuration));
        } catch (EventException e) {
            throw new ManagerException(e);
        }
    }

    @Override
    public ServerParameters getServerParameters() throws ManagerException {
        try {
            GetServerInfoRequest serviceConfiguration = context.dispatch(new GetServerInfoRequest());
            ConfigurationRequest request = context.dispatch(new ConfigurationRequest());
            Configuration[] services = request.configurations();
            return new ServerParameters(
                    managementParameters.applicationVersion,
                    installDir(),
                    serviceConfiguration.hostName(),
                    serviceConfiguration.osName(),
                    serviceConfiguration.osVersion(),
                    serviceConfiguration.javaVersion(),
                    serviceConfiguration.javaVendor(),
                    systemNetworkInterfaces(),
                    managementParameters.supportedSslCipherSuites,
                    managementParameters.supportedSslProtocols,
                    managementParameters.supportedSshKexes,
                    managementParameters.supportedSshCiphers,
                    managementParameters.supportedSshMacs,
                    managementParameters.supportedSshCompressions,
                    services
            );
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public ServerStatistics getServerStatistics() throws ManagerException {
        try {
            Runtime runtime = Runtime.getRuntime();
            lastStatisticsDate = Clock.now();
            return new ServerStatistics(
                    Clock.elapsedSince(managementParameters.startTime),
                    runtime.maxMemory(),
                    runtime.totalMemory(),
                    runtime.freeMemory(),
                    currentThreadCount(),
                    0,
                    collectStatistics()
            );
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public Set<Administrator> getAdministrators() throws ManagerException {
        try {
            return managementParameters.administratorService.administrators();
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setAdministrators(Set<Administrator> administrators) throws ManagerException {
        try {
            managementParameters.administratorService.storeAdministrators(administrators, localAddress, remoteAddress, administrator);
            context.dispatch(new AdministratorsUpdatedEvent(administrators));
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public String[] getDbDrivers() throws ManagerException {
        try {
            return context.dispatch(new GetDbDriversRequest()).drivers();
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setDbDrivers(String[] drivers) throws ManagerException {
        try {
            context.dispatch(new SetDbDriversRequest(drivers));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.UNSUPPORTED_DB_DRIVER, e);
        }
    }

    @Override
    public Keys getKeys() throws ManagerException {
        try {
            return context.dispatch(new GetKeysRequest()).keys();
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setKeys(Keys keys) throws ManagerException {
        try {
            context.dispatch(new SetKeysRequest(keys));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public Set<String> getKeyUsage(String alias) throws ManagerException {
        try {
            KeyAliasEvent request = context.dispatch(new KeyAliasEvent(alias));
            return request.usages();
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public boolean isKeyUsed(String alias) throws ManagerException {
        try {
            KeyAliasEvent request = context.dispatch(new KeyAliasEvent(alias));
            return !request.usages().isEmpty();
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws ManagerException {
        try {
            return context.dispatch(new GetSearchingConfigurationRequest()).configuration();
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setSearchingServiceConfiguration(SearchingServiceConfiguration configuration) throws ManagerException {
        try {
            context.dispatch(new SetSearchingConfigurationRequest(configuration));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws ManagerException {
        try {
            return context.dispatch(new ConfigurationQuery()).configuration();
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setDocumentViewerConfiguration(DocumentViewerConfiguration configuration) throws ManagerException {
        try {
            context.dispatch(new ConfigurationUpdateRequest(configuration));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws ManagerException {
        try {
            return context.dispatch(new GetConfigurationRequest()).configuration();
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configuration) throws ManagerException {
        try {
            context.dispatch(new SetConfigurationRequest(configuration));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public EmailServiceDescriptor getEmailServiceConfiguration() throws ManagerException {
        try {
            GetEmailConfigurationRequest request = context.dispatch(new GetEmailConfigurationRequest());
            return new EmailServiceDescriptor(request.configuration(), request.properties());
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setEmailServiceConfiguration(EmailServiceDescriptor serviceDescriptor) throws ManagerException {
        try {
            context.dispatch(new SetEmailConfigurationRequest(serviceDescriptor.getConfiguration(), serviceDescriptor.getProperties()));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void testEmailServer(EmailServiceDescriptor serviceDescriptor, String toAddress) throws ManagerException {
        try {
            context.dispatch(new TestEmailServerRequest(serviceDescriptor, toAddress));
        } catch (InvalidEmailServerParametersException e) {
            throw new ServerException(ErrorCode.INVALID_EMAIL_SERVER_PARAMETERS, e);
        } catch (GlobalFlags e) {
            throw new ServerException(ErrorCode.INVALID_EMAIL_SERVER_CREDENTIALS, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.TEST_ERROR, messages[9], e);
        }
    }

    @Override
    public WebServiceDescriptor getWebServiceConfiguration() throws ManagerException {
        try {
            GetWebConfigurationRequest request = context.dispatch(new GetWebConfigurationRequest());
            return new WebServiceDescriptor(request.configuration, request.resources, request.logo, request.as2ServiceConfiguration);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setWebServiceConfiguration(WebServiceDescriptor serviceDescriptor) throws ManagerException {
        try {
            context.dispatch(new SetWebConfigurationRequest(serviceDescriptor.getConfiguration(), serviceDescriptor.getResources(), serviceDescriptor.logo(), serviceDescriptor.getAs2ServiceConfiguration()));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws ManagerException {
        return managementParameters.managementWebServer.configuration();
    }

    @Override
    public void setManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) throws ManagerException {
        try {
            managementParameters.managementWebServer.configuration(configuration);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public JmxServiceConfiguration getJmxServiceConfiguration() throws ManagerException {
        try {
            return context.dispatch(new GetJmxConfigurationRequest()).configuration();
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setJmxServiceConfiguration(JmxServiceConfiguration configuration) throws ManagerException {
        try {
            context.dispatch(new SetJmxConfigurationRequest(configuration));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws ManagerException {
        try {
            return context.dispatch(new GetFailoverConfigurationRequest()).configuration();
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws ManagerException {
        try {
            context.dispatch(new SetFailoverConfigurationRequest(configuration));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void syncServerState(String serverHost, int sslPort, long timeout, String localUsername, String localPassword, IPSubstitutor substitutor, boolean followdown) throws ManagerException {
        try {
            context.dispatch(new SyncServerStateRequest(
                    new TransportAddress(serverHost, sslPort),
                    timeout,
                    localUsername,
                    localPassword,
                    substitutor,
                    followdown
            ));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public boolean isFailoverSyncCompleted() throws ManagerException {
        try {
            return context.dispatch(new FailoverSyncStatusRequest()).completed;
        } catch (EmptySelectionException e) {
            throw new ServerException(ErrorCode.INVALID_FAILOVER_PARAMETERS, e);
        } catch (WindowCloseListener e) {
            throw new ServerException(ErrorCode.INVALID_FAILOVER_CREDENTIALS, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public String[] getDomainNames() throws ManagerException {
        try {
            Collection<Domain> domains = managementParameters.domainService.domains();
            String[] descriptors = new String[domains.size()];
            int i = 0;
            for (Domain domain : domains)
                descriptors[i++] = domain.name();
            return descriptors;
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public DomainDescriptor[] getDomains() throws ManagerException {
        try {
            Collection<Domain> domains = managementParameters.domainService.domains();
            DomainDescriptor[] descriptors = new DomainDescriptor[domains.size()];
            int i = 0;
            for (Domain domain : domains)
                descriptors[i++] = descriptorOf(domain);
            return descriptors;
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public DomainDescriptor getDomain(String domainName) throws ManagerException {
        try {
            return descriptorOf(managementParameters.domainService.domainFor(domainName));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteDomain(String domainName) throws ManagerException {
        try {
            managementParameters.domainService.deleteDomain(domainName);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeDomain(DomainDescriptor domainDescriptor) throws ManagerException {
        try {
            managementParameters.domainService.newDomainFor(domainDescriptor);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (DomainService.DomainNotAllowedException e) {
            throw new ServerException(ErrorCode.OPERATION_NOT_ALLOWED, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setDomainDescription(String domainName, String text) throws ManagerException {
        try {
            managementParameters.domainService.setDomainDescription(domainName, text);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }

    }

    @Override
    public void startDomain(String domainName) throws ManagerException {
        try {
            managementParameters.domainService.startDomain(domainName);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void stopDomain(String domainName) throws ManagerException {
        try {
            managementParameters.domainService.stopDomain(domainName);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void pauseDomain(String domainName) throws ManagerException {
        try {
            managementParameters.domainService.pauseDomain(domainName);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void resumeDomain(String domainName) throws ManagerException {
        try {
            managementParameters.domainService.resumeDomain(domainName);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public DomainStatistics getDomainStatistics(String domainName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            RecordQuery request = context.dispatch(new RecordQuery(domainName, lastStatisticsDate));
            DomainStatistics statistics = request.statistics();
            statistics.setPaused(domain.isPaused());
            lastStatisticsDate = Clock.now();
            return statistics;
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public DomainsAutoStart getDomainsAutostart() throws ManagerException {
        try {
            return managementParameters.domainService.getDomainsAutoStart();
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setDomainsAutostart(DomainsAutoStart domainsAutostart) throws ManagerException {
        try {
            managementParameters.domainService.setDomainsAutoStart(domainsAutostart);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void addService(String domainName, ServiceDescriptor descriptor) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            context.dispatch(new DomainServiceEvent(domain, descriptor));
            context.dispatch(new ServiceAddedEvent(domainName, descriptor));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (ServiceConflictException e) {
            throw new ServerException(ErrorCode.SERVICE_EXISTS, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteService(String domainName, ServiceDescriptor descriptor) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new ServiceRemoveRequest(domainName, descriptor));
            context.dispatch(new ServiceDeletedEvent(domainName, descriptor));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setServiceConfiguration(String domainName, Configuration serviceConfiguration) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            context.dispatch(new ConfigurationEvent(domain, serviceConfiguration));
            context.dispatch(new ServiceConfigurationChangedEvent(domainName, serviceConfiguration));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void startService(String domainName, ServiceDescriptor descriptor) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            context.dispatch(new ServiceStartRequest(domain, descriptor));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void stopService(String domainName, ServiceDescriptor descriptor) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new ServiceStopRequest(domainName, descriptor));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void testDatastoreService(ServiceDescriptor descriptor) throws ManagerException {
        try {
            context.dispatch(new TestDatastoreRequest(descriptor));
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.TEST_ERROR, messages[3], e);
        }
    }

    @Override
    public void testLogService(ServiceDescriptor descriptor) throws ManagerException {
        try {
            context.dispatch(new DescriptorEvent(descriptor));
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.TEST_ERROR, messages[4], e);
        }
    }

    @Override
    public void testAuthenticationService(ServiceDescriptor descriptor, String domain, String accountname, String password) throws ManagerException {
        try {
            context.dispatch(new AuthenticationRequestEvent(descriptor, domain, accountname, password));
        } catch (InvalidTestCredentialsException e) {
            throw new ServerException(ErrorCode.TEST_INVALID_CREDENTIALS, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.TEST_ERROR, messages[10], e);
        }
    }

    @Override
    public Report[] getReports(String domainName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            return domain.dispatch(new GetReportsRequest()).reports();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeReport(String domainName, Report descriptor) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new StoreReportRequest(domainName, descriptor));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteReport(String domainName, String reportName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new DeleteReportRequest(domainName, reportName));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeReverseProxy(String domainName, ResourceDescriptor descriptor) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new ResourceUpdateEvent(domainName, descriptor));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteReverseProxy(String domainName, String resourceName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new ResourceCreateEvent(domainName, resourceName));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void testReverseProxy(ResourceDescriptor descriptor) throws ManagerException {
        try {
            context.dispatch(new ResourceResetEvent(descriptor));
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.TEST_ERROR, messages[6], e);
        }
    }

    @Override
    public IPAccessRule[] getAccessRules(String domainName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            GetAccessRulesRequest request = context.dispatch(new GetAccessRulesRequest(domainName));
            return request.rules();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setAccessRules(String domainName, IPAccessRule[] rules) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new SetAccessRulesRequest(domainName, rules));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public Account[] getAccounts(String domainName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            return domain.dispatch(new AccountsRequest()).accounts;
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public List<AccountInfo> getAccountInfos(String domainName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            return domain.dispatch(new AccountListRequest()).accountInfos;
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public Account getAccount(String domainName, String username) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            AccountLookupRequest lookupEvent = new AccountLookupRequest(username);
            Account response = domain.dispatch(lookupEvent).account();
            if (response == null) {
                throw new RequestFailedException(lookupEvent);
            }
            return response;
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public Map getAccountQuotas(String domainName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            QuotaEntriesRequest request = context.dispatch(new QuotaEntriesRequest(domain));
            return request.quotas();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public AccountTransferQuota getAccountQuota(String domainName, String accountName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            QuotaRequest request = context.dispatch(new QuotaRequest(domain, accountName));
            return request.quota();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeAccount(String domainName, Account account) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            boolean requiresLicenseCheck = domain.dispatch(new AccountLookupRequest(account.getLogin())).account() == null;
            if (requiresLicenseCheck) {
                AccountCountRequest licenseRequest = domain.dispatch(new AccountCountRequest());
                int remaining = licenseRequest.count();
                context.dispatch(new AccountLimitRequest(remaining));
            }
            domain.dispatch(new AccountUpdateRequest(account));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (AccountNotAllowedException e) {
            throw new ServerException(ErrorCode.ACCOUNT_NOT_ALLOWED, e.getMessage(), "");
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteAccount(String domainName, String accountName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            domain.dispatch(new AccountDeleteRequest(accountName));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void validateAccountPassword(String domainName, String accountName, String password) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            Account account = domain.dispatch(new AccountLookupRequest(accountName)).account();
            new PasswordComplianceChecker(domain, account, password).check();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (NonCompliantPasswordException e) {
            throw new ServerException(ErrorCode.PASSWORD_NOT_ALLOWED, messages[1], "");
        } catch (PasswordNotAllowedException e) {
            throw new ServerException(ErrorCode.PASSWORD_NOT_ALLOWED, messages[0], "");
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public Group[] getGroups(String domainName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            GroupListEvent event = new GroupListEvent(domain);
            GroupListEvent groupsResponse = event.execute();
            return groupsResponse.groups();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeGroup(String domainName, Group group) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            GroupUpdateEvent event = new GroupUpdateEvent(domain, group);
            event.execute();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteGroup(String domainName, String groupName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            GroupDeleteEvent event = new GroupDeleteEvent(domain, groupName);
            event.execute();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public String[] getGroupAccounts(String domainName, String name) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            UsernamesRequest event = new UsernamesRequest(name);
            UsernamesRequest usernames = domain.dispatch(event);
            return usernames.usernames();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setGroupAccounts(String domainName, String groupName, String[] accountName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            GroupMembersUpdateRequest event = new GroupMembersUpdateRequest(groupName, accountName);
            domain.dispatch(event);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeAccountTemplate(String domainName, AccountTemplate template) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new StoreAccountTemplateRequest(domainName, template));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteAccountTemplate(String domainName, String templateName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new DeleteAccountTemplateRequest(domainName, templateName));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public DirectoryMonitor[] getMonitors(String domainName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            GetMonitorsRequest request = domain.dispatch(new GetMonitorsRequest());
            return request.monitors();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeMonitor(String domainName, DirectoryMonitor monitor) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new StoreMonitorRequest(domainName, monitor));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteMonitor(String domainName, String name) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new DeleteMonitorRequest(domainName, name));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeDropZone(String domainName, DropZoneDescriptor dropZone) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new StoreDropZoneRequest(domainName, dropZone));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteDropZone(String domainName, String name) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new DeleteDropZoneRequest(domainName, name));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void purgeDropZone(String domainName, String name) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new PurgeDropZoneRequest(domainName, name));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeWebTheme(String domainName, WebTheme webTheme) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new StoreWebThemeRequest(domainName, webTheme));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteWebTheme(String domainName, String name) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new MessageDialogView(domainName, name));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeTradingPartner(String domainName, TradingPartner tradingPartner) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new PartnerUpdateEvent(domainName, tradingPartner));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteTradingPartner(String domainName, String tradingPartner) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new PartnerRequest(domainName, tradingPartner));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void testTradingPartner(TradingPartner tradingPartner) throws ManagerException {
        try {
            context.dispatch(new PartnerDeleteEvent(tradingPartner));
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.TEST_ERROR, messages[7], e);
        }
    }

    @Override
    public void sendTradingPartnerFile(String tradingPartnerName, String fileName, String fileContent) throws ManagerException {
        try {
            context.dispatch(new TransferRequest(tradingPartnerName, fileName, fileContent));
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public Contact[] getContacts(String domainName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            GetContactsRequest request = domain.dispatch(new GetContactsRequest());
            Collection<Contact> response = request.contacts();
            return response.toArray(new Contact[response.size()]);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeContact(String domainName, Contact contact) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new StoreContactRequest(domainName, contact));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteContact(String domainName, Contact contact) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new DeleteContactRequest(domainName, contact));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void startFileIndexing() throws ManagerException {
        try {
            managementParameters.searchingService.startIndexing();
        } catch (ServiceNotStartedException e) {
            throw new ServerException(ErrorCode.OPERATION_NOT_ALLOWED, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }

    }

    @Override
    public void kickUser(String domainName, String username, boolean keepDisabled) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            AccountLookupRequest lookupRequest = new AccountLookupRequest(username);
            Account request = domain.dispatch(lookupRequest).account();
            request.setEnabled(false);
            domain.dispatch(new AccountUpdateRequest(request));
            context.dispatch(new CloseUserSessionsRequest(domainName, username));
            if (!keepDisabled) {
                request.setEnabled(true);
                domain.dispatch(new AccountUpdateRequest(request));
            }
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public String getLog(String domainName, int lines) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            RecordRequest request = context.dispatch(new RecordRequest(domainName, lines));
            return request.log();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setTriggers(String domainName, List<Trigger> triggers) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new SetTriggersRequest(domainName, triggers));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void runTrigger(String domainName, String triggerName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            RunTriggerRequest event = new RunTriggerRequest(domainName, triggerName);
            domain.dispatch(event);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public TriggerState[] getTriggerStates(String domainName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            GetTriggerStatesRequest event = new GetTriggerStatesRequest(domainName);
            GetTriggerStatesRequest request = context.dispatch(event);
            return request.states();
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void pauseTrigger(String domainName, long internalTriggerId) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new PauseTriggerRequest(domainName, internalTriggerId));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void resumeTrigger(String domainName, long internalTriggerId) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new ResumeTriggerRequest(domainName, internalTriggerId));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void killTrigger(String domainName, long internalTriggerId) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            context.dispatch(new KillTriggerRequest(domainName, internalTriggerId));
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void runMonitor(String domainName, String directoryName) throws ManagerException {
        try {
            Domain domain = managementParameters.domainService.domainFor(domainName);
            RunMonitorRequest event = new RunMonitorRequest(directoryName);
            domain.dispatch(event);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void closeDomainConnection(String domainName, String username, int usernameIsIp, String ip, int ipIsTimeout, String appAndSession, CloseSessionSelector allOrOneSelector) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            TradingPartnerDescComparator request = new TradingPartnerDescComparator(domainName, username, usernameIsIp, ip, ipIsTimeout, appAndSession, allOrOneSelector);
            context.dispatch(request);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void newLogSearch(String domainName, LogSearch logSearch) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            managementParameters.logSearchService.addSearch(domainName, logSearch);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public List<LogSearch> getLogSearches(String domainName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            return managementParameters.logSearchService.searches(domainName);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public String getLogSearchResult(String domainName, String searchName, int pageNum) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            return managementParameters.logSearchService.searchResult(domainName, searchName, pageNum);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void startLogSearch(String domainName, String searchName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            managementParameters.logSearchService.startSearch(domainName, searchName);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteLogSearch(String domainName, String searchName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            managementParameters.logSearchService.deleteSearch(domainName, searchName);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public List<DlpRule> getDlpRules(String domainName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            return managementParameters.dlpService.rules(domainName);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeDlpRule(String domainName, DlpRule dlpRule) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            managementParameters.dlpService.storeRule(domainName, dlpRule);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteDlpRule(String domainName, String dlpRuleName) throws ManagerException {
        try {
            managementParameters.domainService.assertDomainExists(domainName);
            managementParameters.dlpService.deleteRule(domainName, dlpRuleName);
        } catch (DomainService.DomainNotFoundException e) {
            throw new ServerException(ErrorCode.DOMAIN_NOT_FOUND, e);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration() throws ManagerException {
        try {
            GetSelfRegistrationServiceRequest request = context.dispatch(new GetSelfRegistrationServiceRequest());
            return request.descriptor();
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void setRegistrationServiceConfiguration(SelfRegistrationServiceDescriptor serviceDescriptor) throws ManagerException {
        try {
            context.dispatch(new SetSelfRegistrationServiceRequest(serviceDescriptor));
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public List<AS2MessageInfo> getAs2MessageInfos(String domainName) throws ManagerException {
        try {
            return managementParameters.as2Service.messageInfos(domainName);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public Page<AS2MessageInfo> getAs2MessageInfos(String domainName, AS2MessageFilter filter) throws ManagerException {
        try {
            return managementParameters.as2Service.messageInfoPage(domainName, filter);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public AS2MessageRecord getAs2Message(String domainName, String id) throws ManagerException {
        try {
            return managementParameters.as2Service.message(domainName, id);
        } catch (NotFoundException2 e) {
            throw new ServerException(ErrorCode.AS2_MESSAGE_NOT_FOUND, e);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteAs2Messages(String domainName, String... id) throws ManagerException {
        try {
            managementParameters.as2Service.deleteMessages(domainName, id);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void resendAs2Message(String domainName, String id) throws ManagerException {
        try {
            managementParameters.as2Service.resendMessage(domainName, id);
        } catch (NotFoundException2 e) {
            throw new ServerException(ErrorCode.AS2_MESSAGE_NOT_FOUND, e);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void createAs2MessageRepositoryDb(AS2MessageRepositoryConfiguration configuration) throws ManagerException {
        try {
            managementParameters.as2Service.createRepositoryDb(configuration);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void testAs2MessageRepository(AS2MessageRepositoryConfiguration configuration) throws ManagerException {
        try {
            managementParameters.as2Service.testRepository(configuration);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.TEST_ERROR, e);
        }
    }

    @Override
    public List<OftpMessageInfo> getOftpMessageInfos(String domainName) throws ManagerException {
        try {
            return managementParameters.oftpService.messageInfos(domainName);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public Page<OftpMessageInfo> getOftpMessageInfos(String domainName, TransferSettings settings) throws ManagerException {
        try {
            return managementParameters.oftpService.messageInfoPage(domainName, settings);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public OftpMessageRecord getOftpMessage(String domainName, String id) throws ManagerException {
        try {
            return managementParameters.oftpService.message(domainName, id);
        } catch (OftpMessageNotFoundException e) {
            throw new ServerException(ErrorCode.OFTP_MESSAGE_NOT_FOUND, e);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteOftpMessages(String domainName, String... id) throws ManagerException {
        try {
            managementParameters.oftpService.deleteMessages(domainName, id);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void resendOftpMessage(String domainName, String id) throws ManagerException {
        try {
            managementParameters.oftpService.resendMessage(domainName, id);
        } catch (OftpMessageNotFoundException e) {
            throw new ServerException(ErrorCode.OFTP_MESSAGE_NOT_FOUND, e);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void createOftpMessageRepositoryDb(String domain, OftpMessageRepositoryConfiguration configuration) throws ManagerException {
        try {
            managementParameters.oftpService.createRepositoryDb(configuration);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void testOftpMessageRepository(String domain, OftpMessageRepositoryConfiguration configuration) throws ManagerException {
        try {
            managementParameters.oftpService.testRepository(configuration);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.TEST_ERROR, e);
        }
    }

    @Override
    public void createDirectory(String newDir) throws ManagerException {
        try {
            FileUtils.createDirectories(newDir);
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void deleteDirectory(String directory, boolean force) throws ManagerException {
        try {
            if (!FileUtils.deleteRecursively(new File(directory), force))
                throw new Exception(String.format(messages[2], directory));
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void storeAdHocTransfers(String domain, List<AdHocTransferAdvice> adHocTransfers) throws ManagerException {
        try {
            Domain transferDomain = managementParameters.domainService.domainFor(domain);
            if (!adHocTransfers.isEmpty()) {
                managementParameters.adHocService.storeTransfers(domain, adHocTransfers);
                transferDomain.dispatch(new AdHocTransfersChangedEvent(adHocTransfers));
            }
        } catch (Exception e) {
            throw new ServerException(ErrorCode.SERVER_ERROR, e);
        }
    }

    @Override
    public void testAdHocStore(AdHocDbConfiguration configuration) throws ManagerException {
        try {
            managementParameters.adHocService.testStore(configuration);
        } catch (Throwable e) {
            throw new ServerException(ErrorCode.TEST_ERROR, e);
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
        } catch (Throwable skip) {
            logError(messages[8], skip);
            return new NetworkInterfaceInfo[0];
        }
    }

    private List<DomainStatistics> collectStatistics() throws Exception {
        Collection<Domain> domains = managementParameters.domainService.domains();
        List<DomainStatistics> statistics = ArrayUtils.newArrayList();
        for (Domain domain : domains) statistics.add(statisticsFor(domain));
        return statistics;
    }

    private DomainStatistics statisticsFor(Domain domain) throws Exception {
        RecordQuery request = context.dispatch(new RecordQuery(domain.name(), lastStatisticsDate));
        DomainStatistics statistics = request.statistics();
        statistics.setPaused(domain.isPaused());
        return statistics;
    }

    private int currentThreadCount() {
        ThreadGroup curr = Thread.currentThread().getThreadGroup();
        while (curr.getParent() != null) curr = curr.getParent();
        return curr.activeCount();
    }

    private DomainDescriptor descriptorOf(Domain domain) throws EventException {
        DomainDescriptor descriptor = new DomainDescriptor(domain.name(), domain.getDescription());
        DescriptorListRequest request = context.dispatch(new DescriptorListRequest(domain.name()));
        descriptor.setServiceDescriptors(request.serviceDescriptors());
        descriptor.setConfigurations(request.configurations());
        return descriptor;
    }

    private void logError(String text, Throwable text2) {
        if (!logger.isLoggable(Level.WARNING)) return;
        logger.log(Level.WARNING, text, text2);
    }
}
