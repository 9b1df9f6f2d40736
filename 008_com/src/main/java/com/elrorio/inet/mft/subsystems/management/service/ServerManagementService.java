package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.inet.managedtransfer.AdministratorRepository;
import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.managedtransfer.DocumentViewerConfiguration;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.DomainService;
import com.elrorio.inet.managedtransfer.DomainStatistics;
import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.managedtransfer.EmailServiceDescriptor;
import com.elrorio.inet.filetransfer.FailoverSyncState;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.managedtransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.managedtransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.managedtransfer.ServerParameters;
import com.elrorio.inet.managedtransfer.ServerStatistics;
import com.elrorio.inet.managedtransfer.TriggerState;
import com.elrorio.inet.managedtransfer.WebServiceDescriptor;
import com.elrorio.inet.managedtransfer.JmxServiceConfigurationRequest;
import com.elrorio.inet.managedtransfer.ServiceStopRequest;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.managedtransfer.StoreAccountTemplateRequest;
import com.elrorio.inet.managedtransfer.DomainRequestEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.managedtransfer.AccountNotAllowedException;
import com.elrorio.inet.managedtransfer.StringPairRequest;
import com.elrorio.inet.managedtransfer.DomainsAutoStartRequest;
import com.elrorio.inet.managedtransfer.ServiceRequest;
import com.elrorio.inet.managedtransfer.ContactRequest;
import com.elrorio.inet.managedtransfer.GroupEvent;
import com.elrorio.inet.managedtransfer.DuplicateServiceException;
import com.elrorio.inet.managedtransfer.FlagRequest;
import com.elrorio.inet.managedtransfer.DomainRequest;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;
import com.elrorio.inet.mft.events.ManagerConnectedEvent;
import com.elrorio.inet.mft.events.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.managedtransfer.SetDbDriversRequest;
import com.elrorio.inet.managedtransfer.ResourceRequest;
import com.elrorio.inet.managedtransfer.LicenseRequest;
import com.elrorio.inet.managedtransfer.TransferRequest;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.RequestFailureException;
import com.elrorio.inet.managedtransfer.DeleteContactRequest;
import com.elrorio.inet.managedtransfer.DomainStatisticsRequest;
import com.elrorio.inet.managedtransfer.NamedValueRequest;
import com.elrorio.inet.managedtransfer.DirectoryMonitorRequest;
import com.elrorio.inet.managedtransfer.ReportRequest;
import com.elrorio.inet.managedtransfer.StoreGroupEvent;
import com.elrorio.inet.managedtransfer.InvalidCredentialsException;
import com.elrorio.inet.managedtransfer.AccountLookupRequest;
import com.elrorio.inet.managedtransfer.ServiceDescriptorRequest;
import com.elrorio.inet.managedtransfer.NonNegativeIntRequest;
import com.elrorio.inet.managedtransfer.DeleteMonitorRequest;
import com.elrorio.inet.managedtransfer.NamedLimitRequest;
import com.elrorio.inet.managedtransfer.DocumentViewerConfigurationRequest;
import com.elrorio.inet.managedtransfer.SearchingServiceConfigurationRequest;
import com.elrorio.inet.managedtransfer.TestDatastoreRequest;
import com.elrorio.inet.managedtransfer.AddServiceRequest;
import com.elrorio.inet.managedtransfer.NameRequest;
import com.elrorio.inet.managedtransfer.ContactsRequest;
import com.elrorio.inet.managedtransfer.ManagementAccessRequest;
import com.elrorio.inet.managedtransfer.TriggerStatesRequest;
import com.elrorio.inet.managedtransfer.KeyValueRequest;
import com.elrorio.inet.managedtransfer.ConfigurationRequest;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.managedtransfer.TestLogServiceRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.managedtransfer.NameValueRequest;
import com.elrorio.inet.managedtransfer.GetDbDriversRequest;
import com.elrorio.inet.managedtransfer.EmailSettingsRequest;
import com.elrorio.inet.managedtransfer.WebSettingsRequest;
import com.elrorio.inet.managedtransfer.SetDomainsAutoStartRequest;
import com.elrorio.inet.managedtransfer.PartnerRequest;
import com.elrorio.inet.managedtransfer.ResourceDescriptorRequest;
import com.elrorio.inet.managedtransfer.ConfigurationListRequest;
import com.elrorio.inet.managedtransfer.FailoverConfigQuery;
import com.elrorio.inet.managedtransfer.RunTriggerRequest;
import com.elrorio.inet.managedtransfer.StoreDropZoneRequest;
import com.elrorio.inet.managedtransfer.ValidatedKeyValueRequest;
import com.elrorio.inet.managedtransfer.WebConfigurationRequest;
import com.elrorio.inet.managedtransfer.TestTradingPartnerRequest;
import com.elrorio.inet.managedtransfer.DirectoryMonitorsRequest;
import com.elrorio.inet.managedtransfer.FailoverSyncStateRequest;
import com.elrorio.inet.managedtransfer.EmptyRequest;
import com.elrorio.inet.managedtransfer.EmailServiceConfigRequest;
import com.elrorio.inet.managedtransfer.ValidatedPairRequest;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.managedtransfer.WebThemeRequest;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.AdministratorSynchronizer;
import com.elrorio.inet.mft.subsystems.management.ConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.management.messages.AccessRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountQuotasMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AddServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AdministratorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.CloseDomainConnectionMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ContactsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.CreateDirMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DbDriversMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteAccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteAccountTemplateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteContactMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDirMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDlpRuleMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDropZoneMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteGroupMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteLogSearchMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteMonitorMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteReportMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteReverseProxyMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteTradingPartnerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteWebThemeMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DlpRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DocumentViewerConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainNamesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainsAutostartMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.EmailServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ErrorMessage;
import com.elrorio.inet.mft.subsystems.management.messages.FailoverServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.FailoverSyncStateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccessRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountQuotasMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAdministratorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetContactsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDbDriversMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDbDriversMessage$Handler;
import com.elrorio.inet.mft.subsystems.management.messages.GetDlpRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDocumentViewerConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainNamesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainsAutostartMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetEmailServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetFailoverServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetFailoverSyncStateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetGroupsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetJmxServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetKeyUsageMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetKeysMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetLogMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetLogSearchResultMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetLogSearchesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetManagementAccessServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetManagementServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetMonitorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetReportsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetSearchingServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetServerParametersMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetServerStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetTriggerStatesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetWebServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GroupsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.InitMessage;
import com.elrorio.inet.mft.subsystems.management.messages.JmxServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KeyUsageMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KeysMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KickUserMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KillTriggerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.LogMessage;
import com.elrorio.inet.mft.subsystems.management.messages.LogSearchesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.LoginMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ManagementAccessServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ManagementServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.MonitorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.NewLogSearchMessage;
import com.elrorio.inet.mft.subsystems.management.messages.OkMessage;
import com.elrorio.inet.mft.subsystems.management.messages.PauseDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.PurgeDropZoneMessage;
import com.elrorio.inet.mft.subsystems.management.messages.QuitMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ReportsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ResumeDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.RunTriggerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SearchingServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ServerParametersMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ServerStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetAccessRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetAdministratorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDbDriversMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDbDriversMessage$Handler;
import com.elrorio.inet.mft.subsystems.management.messages.SetDocumentViewerConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDomainDescriptionMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDomainsAutostartMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDomainsAutostartMessage$Handler;
import com.elrorio.inet.mft.subsystems.management.messages.SetEmailServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetFailoverServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetJmxServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetKeysMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetManagementAccessServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetManagementServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetSearchingServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetWebServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StartDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StartFileIndexingMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StartLogSearchMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StartServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StopDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StopServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreAccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreAccountTemplateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreContactMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreDlpRuleMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreDropZoneMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreGroupMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreMonitorMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreReportMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreReverseProxyMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreTradingPartnerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreWebThemeMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SyncServerStateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestAuthenticationServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestDatastoreServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestLogServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestReverseProxyMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TestTradingPartnerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.TriggerStatesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.WebServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.managedtransfer.KickUserRequest;
import com.elrorio.inet.managedtransfer.FailoverConfigRequest;
import com.elrorio.inet.managedtransfer.DeleteServiceRequest;
import com.elrorio.inet.managedtransfer.StartDomainRequest;
import com.elrorio.inet.managedtransfer.ReportsRequest;
import com.elrorio.inet.managedtransfer.TimedRequest;
import com.elrorio.inet.managedtransfer.JmxConfigRequest;
import com.elrorio.inet.managedtransfer.DeleteTradingPartnerRequest;
import com.elrorio.inet.managedtransfer.IpRulesRequest;
import com.elrorio.inet.managedtransfer.DomainServiceRequest;
import com.elrorio.inet.managedtransfer.MessageEvent;
import com.elrorio.inet.managedtransfer.CloseConnectionRequest;
import com.elrorio.inet.managedtransfer.KeystoreRequest;
import com.elrorio.inet.managedtransfer.StatusEvent;
import com.elrorio.inet.managedtransfer.DeleteWebThemeRequest;
import com.elrorio.inet.managedtransfer.NotifyRequest;
import com.elrorio.inet.managedtransfer.CountEvent;
import com.elrorio.inet.managedtransfer.AccountQuotasRequest;
import com.elrorio.inet.managedtransfer.DocumentViewerRequest;
import com.elrorio.inet.managedtransfer.SearchingConfigurationRequest;
import com.elrorio.inet.managedtransfer.IPAccessRulesRequest;
import com.elrorio.inet.managedtransfer.SetManagementAccessRequest;
import com.elrorio.inet.managedtransfer.AccountListEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.RemoteHostRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.ExceptionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionClosedException;
import com.elrorio.util.net.ConnectionCloser;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.net.SslConnectionProtector;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SSLContextFactory;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class ServerManagementService extends AbstractService<EventContext> implements AsyncConnector.Listener<AsyncMessageConnection<Message>>, AsyncMessageConnection.Listener<Message>,
        InitMessage.Handler, LoginMessage.Handler, QuitMessage.Handler, GetManagementServiceConfigurationMessage.Handler, SetManagementServiceConfigurationMessage.Handler, GetServerParametersMessage.Handler, GetServerStatisticsMessage.Handler,
        GetDbDriversMessage$Handler, SetDbDriversMessage$Handler, GetKeysMessage.Handler, SetKeysMessage.Handler, GetKeyUsageMessage.Handler,
        GetSearchingServiceConfigurationMessage.Handler, SetSearchingServiceConfigurationMessage.Handler, GetDocumentViewerConfigurationMessage.Handler, SetDocumentViewerConfigurationMessage.Handler, GetManagementAccessServiceConfigurationMessage.Handler, SetManagementAccessServiceConfigurationMessage.Handler,
        GetEmailServiceConfigurationMessage.Handler, SetEmailServiceConfigurationMessage.Handler, GetWebServiceConfigurationMessage.Handler, SetWebServiceConfigurationMessage.Handler, GetJmxServiceConfigurationMessage.Handler, SetJmxServiceConfigurationMessage.Handler, GetDomainNamesMessage.Handler, GetDomainsMessage.Handler, DeleteDomainMessage.Handler,
        StoreDomainMessage.Handler, SetDomainDescriptionMessage.Handler, StartDomainMessage.Handler, StopDomainMessage.Handler, PauseDomainMessage.Handler, ResumeDomainMessage.Handler, GetDomainsAutostartMessage.Handler, SetDomainsAutostartMessage$Handler,
        AddServiceMessage.Handler, DeleteServiceMessage.Handler, SetServiceConfigurationMessage.Handler, StartServiceMessage.Handler, StopServiceMessage.Handler, GetDomainStatisticsMessage.Handler, DeleteAccountMessage.Handler,
        DeleteAccountTemplateMessage.Handler, DeleteGroupMessage.Handler, DeleteMonitorMessage.Handler, DeleteReportMessage.Handler, DeleteReverseProxyMessage.Handler, GetAccessRulesMessage.Handler, GetAccountsMessage.Handler,
        GetAccountMessage.Handler, GetAccountQuotasMessage.Handler, GetMonitorsMessage.Handler, GetFailoverServiceConfigurationMessage.Handler, GetGroupsMessage.Handler, GetLogMessage.Handler, GetReportsMessage.Handler,
        KickUserMessage.Handler, RunTriggerMessage.Handler, SetAccessRulesMessage.Handler, SetFailoverServiceConfigurationMessage.Handler, StartFileIndexingMessage.Handler, StoreAccountMessage.Handler,
        StoreAccountTemplateMessage.Handler, StoreGroupMessage.Handler, StoreMonitorMessage.Handler, StoreReportMessage.Handler, StoreReverseProxyMessage.Handler, StoreDropZoneMessage.Handler,
        DeleteDropZoneMessage.Handler, PurgeDropZoneMessage.Handler, StoreWebThemeMessage.Handler, DeleteWebThemeMessage.Handler, StoreTradingPartnerMessage.Handler, DeleteTradingPartnerMessage.Handler,
        TestTradingPartnerMessage.Handler, SyncServerStateMessage.Handler, GetFailoverSyncStateMessage.Handler, TestAuthenticationServiceMessage.Handler, TestDatastoreServiceMessage.Handler, TestLogServiceMessage.Handler,
        TestReverseProxyMessage.Handler, GetTriggerStatesMessage.Handler, KillTriggerMessage.Handler, CreateDirMessage.Handler,
        DeleteDirMessage.Handler, CloseDomainConnectionMessage.Handler, GetContactsMessage.Handler, StoreContactMessage.Handler, DeleteContactMessage.Handler, GetAdministratorsMessage.Handler,
        SetAdministratorsMessage.Handler, NewLogSearchMessage.Handler, GetLogSearchesMessage.Handler, GetLogSearchResultMessage.Handler, StartLogSearchMessage.Handler, DeleteLogSearchMessage.Handler,
        GetDlpRulesMessage.Handler, StoreDlpRuleMessage.Handler, DeleteDlpRuleMessage.Handler {

    private static final String MANAGEMENT_CONNECTION;

    private final int protocolVersion;
    private final DataFile<ServerManagementServiceConfiguration> file;
    private final ConnectorFactory connectorFactory;
    private final SSLContextFactory sslContextFactory;
    private final SslConnectionProtector connectionProtector;
    private final DomainService domainService;
    private final AdministratorSynchronizer administratorService;
    private final LogSearchService logSearchService;
    private final DlpService dlpService;
    private final String[] supportedSslCipherSuites;
    private final String[] supportedSslProtocols;
    private final Set<Connection> connections;
    private final Logger logger;
    private long startTime;

    private volatile ServerManagementServiceConfiguration configuration;
    private volatile AsyncConnector<AsyncMessageConnection<Message>> connector;

    private static final String[] strings;

    public ServerManagementService(int protocolVersion, DataFile<ServerManagementServiceConfiguration> file, ConnectorFactory connectorFactory, SSLContextFactory sslContextFactory, SslConnectionProtector connectionProtector,
                                   DomainService domainService, AdministratorSynchronizer administratorService, LogSearchService logSearchService, DlpService dlpService,
                                   String[] supportedSslCipherSuites, String[] supportedSslProtocols) {
        this.protocolVersion = protocolVersion;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(connectorFactory);
        this.connectorFactory = connectorFactory;
        Assert.notNull(sslContextFactory);
        this.sslContextFactory = sslContextFactory;
        Assert.notNull(connectionProtector);
        this.connectionProtector = connectionProtector;
        Assert.notNull(domainService);
        this.domainService = domainService;
        Assert.notNull(administratorService);
        this.administratorService = administratorService;
        Assert.notNull(logSearchService);
        this.logSearchService = logSearchService;
        Assert.notNull(dlpService);
        this.dlpService = dlpService;
        Assert.notNull(supportedSslCipherSuites);
        this.supportedSslCipherSuites = supportedSslCipherSuites;
        Assert.notNull(supportedSslProtocols);
        this.supportedSslProtocols = supportedSslProtocols;
        this.connections = CollectionTools.newSet();
        this.logger = Logger.getLogger(strings[23]);
        this.logServiceCreated();
    }

    @Override
    public void onConnection(AsyncConnector<AsyncMessageConnection<Message>> connector, AsyncMessageConnection<Message> connection) {
        logConnectionCreated(connection);
        try {
            postManagerConnectedEvent(connection);
            TransportAddress remoteAddress = connection.getRemoteAddress();
            context.post(new RemoteHostRequest(remoteAddress.getHost(), remoteAddress.getPort(), false));
            synchronized (connections) {
                connections.add(connection);
            }
            connection = protectConnection(connection);
            connection.setAttribute(MANAGEMENT_CONNECTION, new ManagementConnection(connection));
            connection.start(this);
        } catch (Throwable e) {
            logConnectionStartingError(e);
            closeConnection(connection);
        }
    }

    @Override
    public void onError(AsyncConnector<AsyncMessageConnection<Message>> connector, Throwable e) {
        logServiceError(e);
    }

    @Override
    public void onMessage(AsyncMessageConnection<Message> connection, Message message) {
        logIncomingMessage(message, connection);
        dispatchMessage(message, connection);
    }

    @Override
    public void onError(AsyncMessageConnection<Message> connection, Throwable e) {
        if (!(e instanceof ConnectionClosedException)) {
            logConnectionError(connection, e);
            closeConnection(connection);
        }
    }

    @Override
    public void onConnectionClosed(AsyncMessageConnection<Message> connection) {
        synchronized (connections) {
            connections.remove(connection);
        }
    }

    @Override
    public void onIdle(AsyncMessageConnection<Message> connection) {
        logConnectionTimeout(connection);
        closeConnection(connection);
    }

    @Override
    public void handle(InitMessage message, ManagementConnection connection) {
        int supportedVersion = message.getSupportedVersion();
        if (protocolVersion == supportedVersion) {
            sendOkMessage(connection);
        } else {
            sendErrorMessage(ErrorCode.UNSUPPORTED_VERSION, Integer.toString(protocolVersion), connection);
        }
    }

    @Override
    public void handle(LoginMessage message, ManagementConnection connection) {
        try {
            Administrator administrator = administratorService.findAdministrator(message.getUsername(), message.getPassword());
            if (administrator.isEnabled()) {
                connection.setAuthenticated(administrator);
                sendOkMessage(connection);
                postAdministratorLoginEvent(connection, administrator, true);
            } else {
                sendErrorMessage(ErrorCode.BAD_CREDENTIALS, strings[6], connection);
                postAdministratorLoginEvent(connection, administrator, false);
            }
        } catch (AdministratorRepository.AdministratorNotFoundException e) {
            sendErrorMessage(ErrorCode.BAD_CREDENTIALS, strings[6], connection);
            postAdministratorLoginEvent(connection, new Administrator(message.getUsername(), message.getUsername(), message.getPassword(), false), false);
        } catch (Throwable e) {
            sendErrorMessage(strings[5], e, connection);
        }
    }

    @Override
    public void handle(QuitMessage message, ManagementConnection connection) {
        closeConnection(connection);
    }

    @Override
    public void handle(GetManagementServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            send(new ManagementServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(e, connection);
        }
    }

    @Override
    public synchronized void handle(SetManagementServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            ServerManagementServiceConfiguration newConfiguration = message.getConfiguration();
            if (!configuration.isSameBinding(newConfiguration)) {
                startConnector(newConfiguration);
            }
            storeConfiguration(newConfiguration);
            configuration = newConfiguration;
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[43], e, connection);
        }
    }

    @Override
    public void handle(GetServerParametersMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            ServerParameters serverParameters = getServerParameters();
            send(new ServerParametersMessage(serverParameters), connection);
        } catch (Throwable e) {
            processError(strings[30], e, connection);
        }
    }

    @Override
    public void handle(GetServerStatisticsMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            ServerStatistics serverStatistics = getServerStatistics(connection);
            send(new ServerStatisticsMessage(serverStatistics), connection);
            connection.setLastStatisticsDate(System.currentTimeMillis());
        } catch (Throwable e) {
            processError(strings[30], e, connection);
        }
    }

    @Override
    public void handle(GetDbDriversMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            String[] drivers = context.post(new GetDbDriversRequest()).getValues();
            send(new DbDriversMessage(drivers), connection);
        } catch (Throwable e) {
            processError(strings[16], e, connection);
        }
    }

    @Override
    public void handle(SetDbDriversMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            String[] drivers = message.getDrivers();
            context.post(new SetDbDriversRequest(drivers));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[89], ErrorCode.UNSUPPORTED_DB_DRIVER, e, connection);
        }
    }

    @Override
    public void handle(GetKeysMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            DomainRequestEvent domainEvent = context.post(new DomainRequestEvent());
            send(new KeysMessage(domainEvent.getKeys()), connection);
        } catch (Throwable e) {
            processError(strings[115], e, connection);
        }
    }

    @Override
    public void handle(SetKeysMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            Keys keys = message.getKeys();
            context.post(new KeystoreRequest(keys));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[93], e, connection);
        }
    }

    @Override
    public void handle(GetKeyUsageMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            boolean inUse = context.post(new FlagRequest(message.getAlias())).getFlag();
            send(new KeyUsageMessage(inUse), connection);
        } catch (Throwable e) {
            processError(strings[4], e, connection);
        }
    }

    @Override
    public void handle(GetSearchingServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            SearchingServiceConfiguration configuration = context.post(new SearchingConfigurationRequest()).getSearchingServiceConfiguration();
            send(new SearchingServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[40], e, connection);
        }
    }

    @Override
    public void handle(SetSearchingServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            SearchingServiceConfiguration configuration = message.getConfiguration();
            context.post(new SearchingServiceConfigurationRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[84], e, connection);
        }
    }

    @Override
    public void handle(GetDocumentViewerConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            DocumentViewerConfiguration configuration = context.post(new DocumentViewerRequest()).getConfiguration();
            send(new DocumentViewerConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[100], e, connection);
        }
    }

    @Override
    public void handle(SetDocumentViewerConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            DocumentViewerConfiguration configuration = message.getConfiguration();
            context.post(new DocumentViewerConfigurationRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[0], e, connection);
        }
    }

    @Override
    public void handle(GetManagementAccessServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            ManagementAccessServiceConfiguration configuration = context.post(new ManagementAccessRequest()).getConfiguration();
            send(new ManagementAccessServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[25], e, connection);
        }
    }

    @Override
    public void handle(SetManagementAccessServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            ManagementAccessServiceConfiguration configuration = message.getConfiguration();
            context.post(new SetManagementAccessRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[120], e, connection);
        }
    }

    @Override
    public void handle(GetEmailServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            EmailSettingsRequest settings = context.post(new EmailSettingsRequest());
            send(new EmailServiceConfigurationMessage(settings.getConfiguration(), settings.getProperties()), connection);
        } catch (Throwable e) {
            processError(strings[24], e, connection);
        }
    }

    @Override
    public void handle(SetEmailServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            EmailServiceDescriptor descriptor = message.getDescriptor();
            context.post(new EmailServiceConfigRequest(descriptor.getConfiguration(), descriptor.getProperties()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[48], e, connection);
        }
    }

    @Override
    public void handle(GetWebServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            WebSettingsRequest webSettings = context.post(new WebSettingsRequest());
            send(new WebServiceConfigurationMessage(webSettings.getWebConfiguration(), webSettings.getTaggedProperties(), webSettings.getData()), connection);
        } catch (Throwable e) {
            processError(strings[116], e, connection);
        }
    }

    @Override
    public void handle(SetWebServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            WebServiceDescriptor descriptor = message.getDescriptor();
            context.post(new WebConfigurationRequest(descriptor.getConfiguration(), descriptor.getResources(), descriptor.getLogo()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[10], e, connection);
        }
    }

    @Override
    public void handle(GetJmxServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            JmxServiceConfiguration configuration = context.post(new JmxServiceConfigurationRequest()).getConfiguration();
            send(new JmxServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[15], e, connection);
        }
    }

    @Override
    public void handle(SetJmxServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            JmxServiceConfiguration configuration = message.getConfiguration();
            context.post(new JmxConfigRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[60], e, connection);
        }
    }

    @Override
    public void handle(GetFailoverServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            FailoverServiceConfiguration configuration = context.post(new FailoverConfigQuery()).getConfiguration();
            send(new FailoverServiceConfigurationMessage(configuration), connection);
        } catch (Throwable e) {
            processError(strings[75], e, connection);
        }
    }

    @Override
    public void handle(SetFailoverServiceConfigurationMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            FailoverServiceConfiguration configuration = message.getConfiguration();
            context.post(new FailoverConfigRequest(configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[126], e, connection);
        }
    }

    @Override
    public void handle(SyncServerStateMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new TransferRequest(message.getAddress(), message.getTimeout(), message.getUsername(), message.getPassword(), message.getIpSubstitutor(), message.isForceStart()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[47], e, connection);
        }
    }

    @Override
    public void handle(GetFailoverSyncStateMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            FailoverSyncState state = context.post(new FailoverSyncStateRequest()).state;
            send(new FailoverSyncStateMessage(state), connection);
        } catch (Throwable e) {
            processError(strings[52], e, connection);
        }
    }

    @Override
    public void handle(GetDomainNamesMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            Collection domains = domainService.getDomains();
            String[] names = new String[domains.size()];
            int i = 0;
            for (Object domain : domains) {
                Domain aDomain = (Domain) domain;
                names[i++] = aDomain.getName();
            }
            send(new DomainNamesMessage(names), connection);
        } catch (Throwable e) {
            processError(strings[12], e, connection);
        }
    }

    @Override
    public void handle(GetDomainsMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            DomainDescriptor[] descriptors = getDescriptors(domainService.getDomains());
            send(new DomainsMessage(descriptors), connection);
        } catch (Throwable e) {
            processError(strings[123], e, connection);
        }
    }

    @Override
    public void handle(DeleteDomainMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            context.post(new NotifyRequest(domainName));
            context.post(new NameRequest(domainName));
            context.post(new DomainDeletedEvent(domain));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[92], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreDomainMessage message, ManagementConnection connection) {
        DomainDescriptor descriptor = message.getDescriptor();
        String name = descriptor.getName();
        try {
            connection.assertAuthenticated();
            context.post(new NameRequest(name));
            Domain domain = createDomain(descriptor);
            createServices(descriptor);
            context.post(new DomainCreatedEvent(domain, false));
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            deleteDomain(name);
            processError(String.format(strings[41], name), e, connection);
        }
    }

    @Override
    public void handle(SetDomainDescriptionMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            String description = message.getDescription();
            context.post(new KeyValueRequest(domainName, description));
            context.post(new DomainDescriptionChangedEvent(domainName, description));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[9], domainName), e, connection);
        }
    }

    @Override
    public void handle(StartDomainMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            context.post(new StartDomainRequest(domain));
            new DomainStartedEvent(domain).fire();
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            stopDomain(domainName);
            processError(String.format(strings[1], domainName), e, connection);
        }
    }

    @Override
    public void handle(StopDomainMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            new DomainStoppedEvent(domain).fire();
            context.post(new NotifyRequest(domainName));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[11], domainName), e, connection);
        }
    }

    @Override
    public void handle(PauseDomainMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.pauseDomain(domainName);
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            stopDomain(domainName);
            processError(String.format(strings[83], domainName), e, connection);
        }
    }

    @Override
    public void handle(ResumeDomainMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.resumeDomain(domainName);
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            stopDomain(domainName);
            processError(String.format(strings[13], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetDomainsAutostartMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            DomainsAutoStart start = context.post(new DomainsAutoStartRequest()).getDomainsAutoStart();
            send(new DomainsAutostartMessage(start), connection);
        } catch (Throwable e) {
            processError(strings[64], e, connection);
        }
    }

    @Override
    public void handle(SetDomainsAutostartMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            DomainsAutoStart autostart = message.getAutostart();
            context.post(new SetDomainsAutoStartRequest(autostart));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[21], e, connection);
        }
    }

    @Override
    public void handle(AddServiceMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            ServiceDescriptor descriptor = message.getDescriptor();
            context.post(new AddServiceRequest(domain, descriptor));
            context.post(new ServiceAddedEvent(domainName, descriptor));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[97], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteServiceMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            ServiceDescriptor descriptor = message.getDescriptor();
            context.post(new DeleteServiceRequest(domainName, descriptor));
            context.post(new ServiceDeletedEvent(domainName, descriptor));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[101], domainName), e, connection);
        }
    }

    @Override
    public void handle(SetServiceConfigurationMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            Configuration configuration = message.getConfiguration();
            context.post(new ConfigurationRequest(domain, configuration));
            context.post(new ServiceConfigurationChangedEvent(domainName, configuration));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[39], domainName), e, connection);
        }
    }

    @Override
    public void handle(StartServiceMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            ServiceDescriptor descriptor = message.getDescriptor();
            context.post(new DomainServiceRequest(domain, descriptor));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[96], domainName), e, connection);
        }
    }

    @Override
    public void handle(StopServiceMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            ServiceDescriptor descriptor = message.getDescriptor();
            context.post(new ServiceStopRequest(domainName, descriptor));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[114], domainName), e, connection);
        }
    }

    @Override
    public void handle(TestDatastoreServiceMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new TestDatastoreRequest(message.getDescriptor()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[85], e, connection);
        }
    }

    @Override
    public void handle(TestLogServiceMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new TestLogServiceRequest(message.getDescriptor()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[50], e, connection);
        }
    }

    @Override
    public void handle(TestAuthenticationServiceMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new ServiceDescriptorRequest(message.getDescriptor(), message.getLogin(), message.getPassword(), message.getIp()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[117], e, connection);
        }
    }

    @Override
    public void handle(GetDomainStatisticsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            DomainStatistics statistics = context.post(new DomainStatisticsRequest(domainName, connection.getLastStatisticsDate())).getStatistics();
            statistics.setPaused(domain.isPaused());
            send(new DomainStatisticsMessage(statistics), connection);
            connection.setLastStatisticsDate(System.currentTimeMillis());
        } catch (Throwable e) {
            processError(String.format(strings[37], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetReportsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Report[] reports = domainService.getDomain(domainName).post(new ReportsRequest()).getReports();
            send(new ReportsMessage(reports), connection);
        } catch (Throwable e) {
            processError(String.format(strings[57], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreReportMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new ReportRequest(domainName, message.getReport()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[66], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteReportMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new ValidatedPairRequest(domainName, message.getReportName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[59], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreReverseProxyMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new ResourceRequest(domainName, message.getProxy()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[87], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteReverseProxyMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new ValidatedKeyValueRequest(domainName, message.getProxyName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[113], domainName), e, connection);
        }
    }

    @Override
    public void handle(TestReverseProxyMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new ResourceDescriptorRequest(message.getDescriptor()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[107], e, connection);
        }
    }

    @Override
    public void handle(GetAccessRulesMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            IPAccessRule[] rules = context.post(new IpRulesRequest(domainName)).getRules();
            send(new AccessRulesMessage(rules), connection);
        } catch (Throwable e) {
            processError(String.format(strings[55], domainName), e, connection);
        }
    }

    @Override
    public void handle(SetAccessRulesMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new IPAccessRulesRequest(domainName, message.getRules()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[104], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetAccountsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            Account[] accounts = new AccountListEvent(domain).dispatch().getAccounts();
            send(new AccountsMessage(accounts), connection);
        } catch (Throwable e) {
            processError(String.format(strings[45], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetAccountMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        String accountName = message.getAccountName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            AccountLookupRequest accountRequest = new AccountLookupRequest(accountName);
            Account account = domain.post(accountRequest).getAccount();
            if (account == null) {
                throw new Request.RequestNotHandledException(accountRequest);
            }
            send(new AccountMessage(account), connection);
        } catch (Request.RequestNotHandledException e) {
            sendErrorMessage(ErrorCode.ACCOUNT_NOT_FOUND, String.format(strings[125], accountName, domainName), connection);
        } catch (Throwable e) {
            processError(String.format(strings[124], accountName, domainName), e, connection);
        }
    }

    @Override
    public void handle(GetAccountQuotasMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Map accountsQuotas = getAccountsQuotas(domainService.getDomain(domainName));
            send(new AccountQuotasMessage(accountsQuotas), connection);
        } catch (Throwable e) {
            processError(String.format(strings[103], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreAccountMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            Account account = message.getAccount();
            boolean isNew = domain.post(new AccountLookupRequest(account.getLogin())).getAccount() == null;
            if (isNew) {
                int count = new CountEvent(domain).fire().getValue();
                context.post(new NonNegativeIntRequest(count));
            }
            new AccountEvent(domain, account).handle();
            sendOkMessage(connection);
        } catch (AccountNotAllowedException e) {
            sendErrorMessage(ErrorCode.ACCOUNT_NOT_ALLOWED, e.getMessage(), connection);
        } catch (Throwable e) {
            processError(String.format(strings[121], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteAccountMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            new MessageEvent(domain, message.getAccountName()).fire();
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[76], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetGroupsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            Group[] groups = new GroupEvent(domain).dispatch().getGroups();
            send(new GroupsMessage(groups), connection);
        } catch (Throwable e) {
            processError(String.format(strings[110], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreGroupMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            new StoreGroupEvent(domain, message.getGroup()).handle();
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[102], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteGroupMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            new StatusEvent(domain, message.getGroupName()).fire();
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[63], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreAccountTemplateMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new StoreAccountTemplateRequest(domainName, message.getTemplate()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[22], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteAccountTemplateMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new StringPairRequest(domainName, message.getTemplateName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[44], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetMonitorsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            DirectoryMonitor[] monitors = domainService.getDomain(domainName).post(new DirectoryMonitorsRequest()).getMonitors();
            send(new MonitorsMessage(monitors), connection);
        } catch (Throwable e) {
            processError(String.format(strings[20], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreMonitorMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new DirectoryMonitorRequest(domainName, message.getMonitor()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[56], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteMonitorMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new DeleteMonitorRequest(domainName, message.getMonitorName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[14], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreDropZoneMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new StoreDropZoneRequest(domainName, message.getDropZone()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[2], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteDropZoneMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new NameValueRequest(domainName, message.getDropZoneName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[32], domainName), e, connection);
        }
    }

    @Override
    public void handle(PurgeDropZoneMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new NamedValueRequest(domainName, message.getDropZoneName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[54], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreWebThemeMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new WebThemeRequest(domainName, message.getTheme()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[19], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteWebThemeMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new DeleteWebThemeRequest(domainName, message.getThemeName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[106], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreTradingPartnerMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new PartnerRequest(domainName, message.getPartner()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[105], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteTradingPartnerMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new DeleteTradingPartnerRequest(domainName, message.getPartnerName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[94], domainName), e, connection);
        }
    }

    @Override
    public void handle(TestTradingPartnerMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new TestTradingPartnerRequest(message.getPartner()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[42], e, connection);
        }
    }

    @Override
    public void handle(StartFileIndexingMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            context.post(new EmptyRequest());
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[99], e, connection);
        }
    }

    @Override
    public void handle(KickUserMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Domain domain = domainService.getDomain(domainName);
            String accountName = message.getAccountName();
            Account account = domain.post(new AccountLookupRequest(accountName)).getAccount();
            account.setEnabled(false);
            new AccountEvent(domain, account).handle();
            context.post(new KickUserRequest(domainName, accountName));
            if (!message.isDisableAccount()) {
                account.setEnabled(true);
                new AccountEvent(domain, account).handle();
            }
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[112], domainName), e, connection);
        }
    }

    @Override
    public void handle(RunTriggerMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName).post(new RunTriggerRequest(domainName, message.getTriggerName()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[18], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetLogMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            String log = context.post(new NamedLimitRequest(domainName, message.getLines())).getLabel();
            send(new LogMessage(log), connection);
        } catch (Throwable e) {
            processError(strings[26], e, connection);
        }
    }

    @Override
    public void handle(GetTriggerStatesMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            TriggerState[] states = context.post(new TriggerStatesRequest(domainName)).getTriggerStates();
            send(new TriggerStatesMessage(states), connection);
        } catch (Throwable e) {
            processError(strings[88], e, connection);
        }
    }

    @Override
    public void handle(KillTriggerMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new TimedRequest(domainName, message.getId()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[109], e, connection);
        }
    }

    @Override
    public void handle(CreateDirMessage message, ManagementConnection connection) {
        String path = message.getPath();
        try {
            connection.assertAuthenticated();
            FileTools.createDirectory(path);
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[98], path), e, connection);
        }
    }

    @Override
    public void handle(DeleteDirMessage message, ManagementConnection connection) {
        String path = message.getPath();
        boolean recursive = message.getRecursive();
        try {
            connection.assertAuthenticated();
            if (!FileTools.delete(new File(path), recursive)) {
                throw new Exception();
            }
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[62], path), e, connection);
        }
    }

    @Override
    public void handle(CloseDomainConnectionMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new CloseConnectionRequest(domainName, message.getLocalAddress(), message.getLocalPort(),
                                                              message.getRemoteAddress(), message.getRemotePort()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(strings[118], e, connection);
        }
    }

    @Override
    public void handle(GetContactsMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            Collection collection = domainService.getDomain(domainName).post(new ContactsRequest()).getContacts();
            send(new ContactsMessage((Contact[]) collection.toArray(new Contact[collection.size()])), connection);
        } catch (Throwable e) {
            processError(String.format(strings[38], domainName), e, connection);
        }
    }

    @Override
    public void handle(StoreContactMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new ContactRequest(domainName, message.getContact()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[77], domainName), e, connection);
        }
    }

    @Override
    public void handle(DeleteContactMessage message, ManagementConnection connection) {
        String domainName = message.getDomainName();
        try {
            connection.assertAuthenticated();
            domainService.getDomain(domainName);
            context.post(new DeleteContactRequest(domainName, message.getContact()));
            sendOkMessage(connection);
        } catch (Throwable e) {
            processError(String.format(strings[27], domainName), e, connection);
        }
    }

    @Override
    public void handle(GetAdministratorsMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            Set set = administratorService.fetchAdministrators();
            send(new AdministratorsMessage(set), connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[90], e, connection);
        }
    }

    @Override
    public void handle(SetAdministratorsMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            administratorService.synchronize(message.getAdministrators(), connection, connection.getAdministrator());
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[58], e, connection);
        }
    }

    @Override
    public void handle(NewLogSearchMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            logSearchService.startSearch(message.getDomainName(), message.getSearch());
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[31], e, connection);
        }
    }

    @Override
    public void handle(GetLogSearchesMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            List list = logSearchService.getSearches(message.getDomainName());
            send(new LogSearchesMessage(list), connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[61], e, connection);
        }
    }

    @Override
    public void handle(GetLogSearchResultMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            String result = logSearchService.fetchResults(message.getDomainName(), message.getSearchName());
            send(new LogMessage(result), connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[17], e, connection);
        }
    }

    @Override
    public void handle(StartLogSearchMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            logSearchService.createSearch(message.getDomainName(), message.getSearchName());
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[73], e, connection);
        }
    }

    @Override
    public void handle(DeleteLogSearchMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            logSearchService.removeSearch(message.getDomainName(), message.getSearchName());
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[95], e, connection);
        }
    }

    @Override
    public void handle(GetDlpRulesMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            List list = dlpService.getRules(message.getDomainName());
            send(new DlpRulesMessage(list), connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[8], e, connection);
        }
    }

    @Override
    public void handle(StoreDlpRuleMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            dlpService.storeRule(message.getDomainName(), message.getRule());
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[49], e, connection);
        }
    }

    @Override
    public void handle(DeleteDlpRuleMessage message, ManagementConnection connection) {
        try {
            connection.assertAuthenticated();
            dlpService.deleteRule(message.getDomainName(), message.getRuleName());
            sendOkMessage(connection);
        } catch (ManagementConnection.NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(connection);
        } catch (Throwable e) {
            processError(strings[51], e, connection);
        }
    }

    @Override
    public String toString() {
        return strings[79] + file +
                strings[82] + connectorFactory +
                strings[81] + sslContextFactory +
                strings[78] + connectionProtector +
                strings[80] + connections +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        startTime = System.currentTimeMillis();
        configuration = restoreConfiguration();
        logConfiguration();
        startConnector(configuration);
        logServiceStarted();
    }

    @Override
    protected void actualStop() {
        stopConnector();
        closeConnections();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    private ServerManagementServiceConfiguration restoreConfiguration() throws Exception {
        return file.read();
    }

    private void storeConfiguration(ServerManagementServiceConfiguration configuration) {
        try {
            file.write(configuration);
        } catch (Throwable e) {
            logStoreConfigurationError(e);
        }
    }

    private void startConnector(ServerManagementServiceConfiguration configuration) throws Exception {
        TransportAddress address = new TransportAddress(configuration.getHost(), configuration.getPort());
        AsyncConnector connector = connectorFactory.createAcceptor(address, configuration.getConnectionTimeoutMillis());
        connector.start(this);
        stopConnector();
        this.connector = connector;
    }

    private void stopConnector() {
        if (connector != null) {
            connector.stop();
        }
    }

    private AsyncMessageConnection<Message> protectConnection(AsyncMessageConnection<Message> connection) throws Exception {
        SSLContext context = sslContextFactory.create();
        return (AsyncMessageConnection<Message>) connectionProtector.protect(connection, context, null, null, true, false);
    }

    protected void closeConnection(Connection connection) {
        logConnectionClosed(connection);
        connection.close();
        postManagerDisconnectedEvent(connection);
    }

    protected void closeConnections() {
        Set set;
        synchronized (connections) {
            set = CollectionTools.copy(connections);
        }
        Algorithms.forEach(set, new ConnectionCloser());
    }

    protected void dispatchMessage(Message message, AsyncMessageConnection<Message> connection) {
        try {
            message.accept(this, (ManagementConnection) connection.getAttribute(MANAGEMENT_CONNECTION));
        } catch (Throwable e) {
            logUnsupportedMessage(connection, message);
            send(new ErrorMessage(ErrorCode.UNSUPPORTED_MESSAGE, message.toString(), ""), connection);
        }
    }

    protected void send(Message message, AsyncMessageConnection<Message> connection) {
        try {
            logOutgoingMessage(connection, message);
            connection.write(message);
        } catch (Throwable e) {
            logSendingError(e);
        }
    }

    protected void sendOkMessage(AsyncMessageConnection<Message> connection) {
        send(new OkMessage(), connection);
    }

    protected void sendErrorMessage(ErrorCode code, String text, Throwable e, AsyncMessageConnection<Message> connection) {
        send(new ErrorMessage(code, text, ExceptionTools.stackTrace(e)), connection);
    }

    protected void sendErrorMessage(String text, Throwable e, AsyncMessageConnection<Message> connection) {
        sendErrorMessage(ErrorCode.SERVER_ERROR, text, e, connection);
    }

    protected void sendErrorMessage(ErrorCode code, String text, AsyncMessageConnection<Message> connection) {
        send(new ErrorMessage(code, text, ""), connection);
    }

    protected void sendNotAuthenticatedMessage(AsyncMessageConnection<Message> connection) {
        send(new ErrorMessage(ErrorCode.NOT_AUTHENTICATED, strings[70], ""), connection);
    }

    protected void sendDomainNotFoundMessage(String domainName, AsyncMessageConnection<Message> connection) {
        sendErrorMessage(ErrorCode.DOMAIN_NOT_FOUND, String.format(strings[74], domainName), connection);
    }

    private ServerStatistics getServerStatistics(ManagementConnection connection) throws Exception {
        long uptime = System.currentTimeMillis() - startTime;
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        int threadCount = getThreadCount();
        List domainStatistics = getDomainStatistics(connection);
        return new ServerStatistics(uptime, maxMemory, totalMemory, freeMemory, threadCount, domainStatistics);
    }

    private List<DomainStatistics> getDomainStatistics(ManagementConnection connection) throws Exception {
        Collection domains = domainService.getDomains();
        List list = CollectionTools.newLinkedList();
        for (Object domain : domains) {
            Domain aDomain = (Domain) domain;
            DomainStatistics statistics = context.post(new DomainStatisticsRequest(aDomain.getName(), connection.getLastStatisticsDate())).getStatistics();
            statistics.setPaused(aDomain.isPaused());
            list.add(statistics);
        }
        return list;
    }

    // Climbs to the root thread group and counts its active threads.
    private int getThreadCount() {
        ThreadGroup threadGroup;
        for (threadGroup = Thread.currentThread().getThreadGroup(); threadGroup.getParent() != null; threadGroup = threadGroup.getParent()) {
        }
        return threadGroup.activeCount();
    }

    private ServerParameters getServerParameters() throws Exception {
        LicenseRequest licenseRequest = context.post(new LicenseRequest());
        Configuration[] configurations = context.post(new ConfigurationListRequest()).getConfigurations();
        return new ServerParameters(getInstallDir(), licenseRequest.getLicense(), licenseRequest.getClasses(), licenseRequest.isSecure(), licenseRequest.isEnabled(), getSystemNetworkInterfaces(), getSystemInetAddresses(), supportedSslCipherSuites, supportedSslProtocols, configurations);
    }

    protected NetworkInterfaceInfo[] getSystemNetworkInterfaces() {
        try {
            return NetworkInterfaceInfo.getSystemInterfaces();
        } catch (Throwable e) {
            logEnumeratingInterfacesError(e);
            return new NetworkInterfaceInfo[0];
        }
    }

    protected String[] getSystemInetAddresses() {
        try {
            List list = CollectionTools.list(NetworkInterfaceInfo.getSystemInetAddresses());
            list.add(0, strings[108]);
            return (String[]) list.toArray(new String[list.size()]);
        } catch (Throwable e) {
            logEnumeratingInterfacesError(e);
            return new String[0];
        }
    }

    private String getInstallDir() {
        try {
            return new File("").getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
            return new File("").getAbsolutePath().replace('\\', '/');
        }
    }

    private DomainDescriptor[] getDescriptors(Collection<Domain> domains) throws Exception {
        DomainDescriptor[] descriptors = new DomainDescriptor[domains.size()];
        int i = 0;
        for (Object domain1 : domains) {
            Domain domain = (Domain) domain1;
            DomainDescriptor descriptor = new DomainDescriptor(domain.getName(), domain.getDescription());
            ServiceRequest serviceRequest = context.post(new ServiceRequest(domain.getName()));
            descriptor.setServiceDescriptors(serviceRequest.getServiceDescriptors());
            descriptor.setConfigurations(serviceRequest.getConfigurations());
            descriptors[i++] = descriptor;
        }
        return descriptors;
    }

    private Domain createDomain(DomainDescriptor descriptor) throws Request.RequestException {
        Domain domain = new Domain(context, descriptor.getName(), descriptor.getDescription());
        context.post(new DomainRequest(domain));
        return domain;
    }

    private void createServices(DomainDescriptor descriptor) throws Exception {
        String name = descriptor.getName();
        Domain domain = domainService.getDomain(name);
        for (Configuration configuration : descriptor.getConfigurations()) {
            context.post(new ConfigurationRequest(domain, configuration));
        }
        for (ServiceDescriptor serviceDescriptor : descriptor.getServiceDescriptors()) {
            context.post(new AddServiceRequest(domain, serviceDescriptor));
        }
    }

    private void deleteDomain(String domainName) {
        try {
            context.post(new NameRequest(domainName));
        } catch (Throwable e) {
            logError(String.format(strings[92], domainName), e);
        }
    }

    private void stopDomain(String domainName) {
        try {
            context.post(new NotifyRequest(domainName));
        } catch (Throwable e) {
            logError(String.format(strings[11], domainName), e);
        }
    }

    private Map getAccountsQuotas(Domain domain) throws Exception {
        try {
            return context.post(new AccountQuotasRequest(domain)).getAccountQuotas();
        } catch (Request.RequestException e) {
            logError(strings[65], e);
            return new HashMap();
        }
    }

    private void postManagerConnectedEvent(AsyncMessageConnection<Message> connection) {
        Collection domains = domainService.getDomains();
        ManagerConnectedEvent event = new ManagerConnectedEvent(connection.getLocalAddress(), connection.getRemoteAddress());
        for (Object domain : domains) {
            Domain aDomain = (Domain) domain;
            aDomain.post(event);
        }
    }

    private void postManagerDisconnectedEvent(Connection connection) {
        Collection domains = domainService.getDomains();
        ManagerDisconnectedEvent event = new ManagerDisconnectedEvent(connection.getLocalAddress(), connection.getRemoteAddress());
        for (Object domain : domains) {
            Domain aDomain = (Domain) domain;
            aDomain.post(event);
        }
    }

    private void postAdministratorLoginEvent(ManagementConnection connection, Administrator administrator, boolean success) {
        Collection domains = domainService.getDomains();
        AdministratorLoginEvent event = new AdministratorLoginEvent(connection.getLocalAddress(), connection.getRemoteAddress(), administrator, success);
        for (Object domain : domains) {
            Domain aDomain = (Domain) domain;
            aDomain.post(event);
        }
    }

    private void processError(Throwable e, ManagementConnection connection) {
        processError("", ErrorCode.SERVER_ERROR, e, connection);
    }

    private void processError(String text, Throwable e, ManagementConnection connection) {
        processError(text, ErrorCode.SERVER_ERROR, e, connection);
    }

    private void processError(String text, ErrorCode code, Throwable e, ManagementConnection connection) {
        try {
            throw e;
        } catch (ManagementConnection.NotAuthenticatedException x) {
            sendNotAuthenticatedMessage(connection);
        } catch (DomainService.DomainNotFoundException x) {
            sendDomainNotFoundMessage(x.domainName, connection);
        } catch (RequestFailureException x) {
            logError(strings[34], x);
            sendErrorMessage(ErrorCode.OPERATION_NOT_ALLOWED, strings[34], connection);
        } catch (DuplicateServiceException x) {
            sendErrorMessage(ErrorCode.SERVICE_EXISTS, strings[35], connection);
        } catch (InvalidCredentialsException x) {
            sendErrorMessage(ErrorCode.TEST_INVALID_CREDENTIALS, strings[36], connection);
        } catch (Throwable x) {
            logError(text, x);
            sendErrorMessage(code, text, x, connection);
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[28]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[46], e);
        }
    }

    private void logConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[69] + configuration);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[91] + connector.getBoundAddress());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[67]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[68]);
        }
    }

    private void logConnectionCreated(Connection connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[111], connection.getLocalAddress(), connection.getRemoteAddress()));
        }
    }

    private void logConnectionStartingError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[33], e);
        }
    }

    private void logConnectionTimeout(Connection connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[7], connection.getLocalAddress(), connection.getRemoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[119], connection.getLocalAddress(), connection.getRemoteAddress()), e);
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[71], connection.getLocalAddress(), connection.getRemoteAddress()));
        }
    }

    private void logOutgoingMessage(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[29], connection.getLocalAddress(), connection.getRemoteAddress(), message));
        }
    }

    private void logSendingError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[53], e);
        }
    }

    private void logIncomingMessage(Message message, Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[86], connection.getLocalAddress(), connection.getRemoteAddress(), message));
        }
    }

    private void logUnsupportedMessage(Connection connection, Object object) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[3], connection.getLocalAddress(), connection.getRemoteAddress(), object));
        }
    }

    private void logEnumeratingInterfacesError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[122], e);
        }
    }

    private void logStoreConfigurationError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[72], e);
        }
    }

    private void logError(String text, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, text, e);
        }
    }

    private static String decodeString(char[] cs) {
        int length = cs.length;
        char[] decoded = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] chars = decoded;
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(decoded).intern();
    }

    private static char[] toCharBuffer(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 14;
        }
        return chars;
    }

    static {
        String[] values = new String[127];

        values[0] = decodeString(toCharBuffer(""));
        values[1] = decodeString(toCharBuffer(""));
        values[2] = decodeString(toCharBuffer(""));
        values[3] = decodeString(toCharBuffer(""));
        values[4] = decodeString(toCharBuffer(""));
        values[5] = decodeString(toCharBuffer(""));
        values[6] = decodeString(toCharBuffer(""));
        values[7] = decodeString(toCharBuffer(""));
        values[8] = decodeString(toCharBuffer(""));
        values[9] = decodeString(toCharBuffer(""));
        values[10] = decodeString(toCharBuffer(""));
        values[11] = decodeString(toCharBuffer(""));
        values[12] = decodeString(toCharBuffer(""));
        values[13] = decodeString(toCharBuffer(""));
        values[14] = decodeString(toCharBuffer(""));
        values[15] = decodeString(toCharBuffer(""));
        values[16] = decodeString(toCharBuffer(""));
        values[17] = decodeString(toCharBuffer(""));
        values[18] = decodeString(toCharBuffer(""));
        values[19] = decodeString(toCharBuffer(""));
        values[20] = decodeString(toCharBuffer(""));
        values[21] = decodeString(toCharBuffer(""));
        values[22] = decodeString(toCharBuffer(""));
        values[23] = decodeString(toCharBuffer(""));
        values[24] = decodeString(toCharBuffer(""));
        values[25] = decodeString(toCharBuffer(""));
        values[26] = decodeString(toCharBuffer(""));
        values[27] = decodeString(toCharBuffer(""));
        values[28] = decodeString(toCharBuffer(""));
        values[29] = decodeString(toCharBuffer(""));
        values[30] = decodeString(toCharBuffer(""));
        values[31] = decodeString(toCharBuffer(""));
        values[32] = decodeString(toCharBuffer(""));
        values[33] = decodeString(toCharBuffer(""));
        values[34] = decodeString(toCharBuffer(""));
        values[35] = decodeString(toCharBuffer(""));
        values[36] = decodeString(toCharBuffer(""));
        values[37] = decodeString(toCharBuffer(""));
        values[38] = decodeString(toCharBuffer(""));
        values[39] = decodeString(toCharBuffer(""));
        values[40] = decodeString(toCharBuffer(""));
        values[41] = decodeString(toCharBuffer(""));
        values[42] = decodeString(toCharBuffer(""));
        values[43] = decodeString(toCharBuffer(""));
        values[44] = decodeString(toCharBuffer(""));
        values[45] = decodeString(toCharBuffer(""));
        values[46] = decodeString(toCharBuffer(""));
        values[47] = decodeString(toCharBuffer(""));
        values[48] = decodeString(toCharBuffer(""));
        values[49] = decodeString(toCharBuffer(""));
        values[50] = decodeString(toCharBuffer(""));
        values[51] = decodeString(toCharBuffer(""));
        values[52] = decodeString(toCharBuffer(""));
        values[53] = decodeString(toCharBuffer(""));
        values[54] = decodeString(toCharBuffer(""));
        values[55] = decodeString(toCharBuffer(""));
        values[56] = decodeString(toCharBuffer(""));
        values[57] = decodeString(toCharBuffer(""));
        values[58] = decodeString(toCharBuffer(""));
        values[59] = decodeString(toCharBuffer(""));
        values[60] = decodeString(toCharBuffer(""));
        values[61] = decodeString(toCharBuffer(""));
        values[62] = decodeString(toCharBuffer(""));
        values[63] = decodeString(toCharBuffer(""));
        values[64] = decodeString(toCharBuffer(""));
        values[65] = decodeString(toCharBuffer(""));
        values[66] = decodeString(toCharBuffer(""));
        values[67] = decodeString(toCharBuffer(""));
        values[68] = decodeString(toCharBuffer(""));
        values[69] = decodeString(toCharBuffer(""));
        values[70] = decodeString(toCharBuffer(""));
        values[71] = decodeString(toCharBuffer(""));
        values[72] = decodeString(toCharBuffer(""));
        values[73] = decodeString(toCharBuffer(""));
        values[74] = decodeString(toCharBuffer(""));
        values[75] = decodeString(toCharBuffer(""));
        values[76] = decodeString(toCharBuffer(""));
        values[77] = decodeString(toCharBuffer(""));
        values[78] = decodeString(toCharBuffer(""));
        values[79] = decodeString(toCharBuffer(""));
        values[80] = decodeString(toCharBuffer(""));
        values[81] = decodeString(toCharBuffer(""));
        values[82] = decodeString(toCharBuffer(""));
        values[83] = decodeString(toCharBuffer(""));
        values[84] = decodeString(toCharBuffer(""));
        values[85] = decodeString(toCharBuffer(""));
        values[86] = decodeString(toCharBuffer(""));
        values[87] = decodeString(toCharBuffer(""));
        values[88] = decodeString(toCharBuffer(""));
        values[89] = decodeString(toCharBuffer(""));
        values[90] = decodeString(toCharBuffer(""));
        values[91] = decodeString(toCharBuffer(""));
        values[92] = decodeString(toCharBuffer(""));
        values[93] = decodeString(toCharBuffer(""));
        values[94] = decodeString(toCharBuffer(""));
        values[95] = decodeString(toCharBuffer(""));
        values[96] = decodeString(toCharBuffer(""));
        values[97] = decodeString(toCharBuffer(""));
        values[98] = decodeString(toCharBuffer(""));
        values[99] = decodeString(toCharBuffer(""));
        values[100] = decodeString(toCharBuffer(""));
        values[101] = decodeString(toCharBuffer(""));
        values[102] = decodeString(toCharBuffer(""));
        values[103] = decodeString(toCharBuffer(""));
        values[104] = decodeString(toCharBuffer(""));
        values[105] = decodeString(toCharBuffer(""));
        values[106] = decodeString(toCharBuffer(""));
        values[107] = decodeString(toCharBuffer(""));
        values[108] = decodeString(toCharBuffer(""));
        values[109] = decodeString(toCharBuffer(""));
        values[110] = decodeString(toCharBuffer(""));
        values[111] = decodeString(toCharBuffer(""));
        values[112] = decodeString(toCharBuffer(""));
        values[113] = decodeString(toCharBuffer(""));
        values[114] = decodeString(toCharBuffer(""));
        values[115] = decodeString(toCharBuffer(""));
        values[116] = decodeString(toCharBuffer(""));
        values[117] = decodeString(toCharBuffer(""));
        values[118] = decodeString(toCharBuffer(""));
        values[119] = decodeString(toCharBuffer(""));
        values[120] = decodeString(toCharBuffer(""));
        values[121] = decodeString(toCharBuffer(""));
        values[122] = decodeString(toCharBuffer(""));
        values[123] = decodeString(toCharBuffer(""));
        values[124] = decodeString(toCharBuffer(""));
        values[125] = decodeString(toCharBuffer(""));
        values[126] = decodeString(toCharBuffer(""));

        strings = values;

        MANAGEMENT_CONNECTION = decodeString(toCharBuffer(""));
    }

}
