package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.ConnectionCheckRequest;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.IpAccessRulesRequest;
import com.elrorio.inet.mft.ManagementAccessConfigRequest;
import com.elrorio.inet.mft.GroupsEvent;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.ReportsRequest;
import com.elrorio.inet.mft.DomainRequest;
import com.elrorio.inet.mft.AccountTemplateUpdateRequest;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.ServiceExistsException;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.ManagerConnectRequest;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.DirectoryMonitorReloadRequest;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.DbDriversRequest;
import com.elrorio.inet.mft.ReverseProxyRequest;
import com.elrorio.inet.mft.GroupEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.mft.SearchingConfigRequest;
import com.elrorio.inet.mft.ServiceDescriptorRequest;
import com.elrorio.inet.mft.RequestFailure;
import com.elrorio.inet.mft.NamedRequest;
import com.elrorio.inet.mft.StringArrayRequest;
import com.elrorio.inet.mft.FailoverConfigRequest;
import com.elrorio.inet.mft.DirectoryMonitorRequest;
import com.elrorio.inet.mft.ReportRequest;
import com.elrorio.inet.mft.RequestFailureDetailed;
import com.elrorio.inet.mft.ServiceDescriptorRequest2;
import com.elrorio.inet.mft.NonNegativeIntRequest;
import com.elrorio.inet.mft.KeyValueRequest;
import com.elrorio.inet.mft.ConfigurationListRequest;
import com.elrorio.inet.mft.NameValueRequest;
import com.elrorio.inet.mft.SearchingServiceConfigurationRequest;
import com.elrorio.inet.mft.ServiceDescriptorQueryRequest;
import com.elrorio.inet.mft.ServiceRequest2;
import com.elrorio.inet.mft.DirectoryMonitorsQuery;
import com.elrorio.inet.mft.DomainServicesQuery;
import com.elrorio.inet.mft.ConfigurationUpdateRequest;
import com.elrorio.inet.mft.ServiceConfigurationRequest;
import com.elrorio.inet.mft.ReverseProxyDeleteRequest;
import com.elrorio.inet.mft.ConfigurationQuery;
import com.elrorio.inet.mft.ServiceEvent;
import com.elrorio.inet.mft.StringPairRequest;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.DomainDescriptionRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.ValidatedStringRequest;
import com.elrorio.inet.mft.KeystoreRequest;
import com.elrorio.inet.mft.TradingPartnerRequest;
import com.elrorio.inet.mft.TradingPartnerSelectRequest;
import com.elrorio.inet.mft.TriggerStateRequest;
import com.elrorio.inet.mft.RenameRequest;
import com.elrorio.inet.mft.DomainsAutostartRequest;
import com.elrorio.inet.mft.ServiceDescriptorRequest3;
import com.elrorio.inet.mft.LicenseRequest;
import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.DocumentViewerConfigurationRequest;
import com.elrorio.inet.mft.WebConfigurationUpdateRequest;
import com.elrorio.inet.mft.DropZoneRequest2;
import com.elrorio.inet.mft.NameValueRequest3;
import com.elrorio.inet.mft.NamedIndexRequest;
import com.elrorio.inet.mft.ThemeRequest;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.EmailConfigRequest;
import com.elrorio.inet.mft.subsystems.management.ConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection.NotAuthenticatedException;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.management.messages.AccessRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountQuotasMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AccountsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.AddServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DbDriversMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteAccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteAccountTemplateMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteDropZoneMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteGroupMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteMonitorMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteReportMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteReverseProxyMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteTradingPartnerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DeleteWebThemeMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DocumentViewerConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainNamesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainsAutostartMessage;
import com.elrorio.inet.mft.subsystems.management.messages.DomainsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.EmailServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ErrorMessage;
import com.elrorio.inet.mft.subsystems.management.messages.FailoverServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccessRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountQuotasMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetAccountsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDbDriversMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDocumentViewerConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainNamesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainsAutostartMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetDomainsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetEmailServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetFailoverServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetGroupsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetJmxServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetKeysMessage;
import com.elrorio.inet.mft.subsystems.management.messages.GetLogMessage;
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
import com.elrorio.inet.mft.subsystems.management.messages.KeysMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KickUserMessage;
import com.elrorio.inet.mft.subsystems.management.messages.KillTriggerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.LogMessage;
import com.elrorio.inet.mft.subsystems.management.messages.LoginMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ManagementAccessServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ManagementServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.MonitorsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.OkMessage;
import com.elrorio.inet.mft.subsystems.management.messages.PurgeDropZoneMessage;
import com.elrorio.inet.mft.subsystems.management.messages.QuitMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ReportsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.RunTriggerMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SearchingServiceConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ServerParametersMessage;
import com.elrorio.inet.mft.subsystems.management.messages.ServerStatisticsMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetAccessRulesMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDbDriversMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDocumentViewerConfigurationMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDomainDescriptionMessage;
import com.elrorio.inet.mft.subsystems.management.messages.SetDomainsAutostartMessage;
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
import com.elrorio.inet.mft.subsystems.management.messages.StartServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StopDomainMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StopServiceMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreAccountMessage;
import com.elrorio.inet.mft.subsystems.management.messages.StoreAccountTemplateMessage;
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
import com.elrorio.inet.mft.KeyValueRequest2;
import com.elrorio.inet.mft.AccessRulesRequest;
import com.elrorio.inet.mft.ManagementAccessServiceConfigRequest;
import com.elrorio.inet.mft.DomainStartRequest;
import com.elrorio.inet.mft.AccountNameRequest;
import com.elrorio.inet.mft.DomainsAutostartRequest2;
import com.elrorio.inet.mft.PlainRequest;
import com.elrorio.inet.mft.FailoverServiceConfigRequest;
import com.elrorio.inet.mft.LabelEvent;
import com.elrorio.inet.mft.DomainServiceRequest;
import com.elrorio.inet.mft.AccountsEventCount;
import com.elrorio.inet.mft.DomainMapRequest;
import com.elrorio.inet.mft.DomainListRequest;
import com.elrorio.inet.mft.NameValueRequest4;
import com.elrorio.inet.mft.JmxConfigurationRequest;
import com.elrorio.inet.mft.AccountsEvent;
import com.elrorio.inet.mft.NameRequest;
import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.AmountRequest;
import com.elrorio.inet.mft.KeystoreRequest2;
import com.elrorio.inet.mft.ServiceDescriptorRequest5;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionClosedException;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.net.SslConnectionProtector;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SSLContextFactory;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ServerManagementService extends AbstractService<EventContext> implements AsyncConnector.Listener<AsyncMessageConnection<Message>>, AsyncMessageConnection.Listener<Message>, InitMessage.Handler, LoginMessage.Handler, QuitMessage.Handler, GetManagementServiceConfigurationMessage.Handler, SetManagementServiceConfigurationMessage.Handler, GetServerParametersMessage.Handler, GetServerStatisticsMessage.Handler, GetDbDriversMessage.Handler, SetDbDriversMessage.Handler, GetKeysMessage.Handler, SetKeysMessage.Handler, GetSearchingServiceConfigurationMessage.Handler, SetSearchingServiceConfigurationMessage.Handler, GetDocumentViewerConfigurationMessage.Handler, SetDocumentViewerConfigurationMessage.Handler, GetManagementAccessServiceConfigurationMessage.Handler, SetManagementAccessServiceConfigurationMessage.Handler, GetEmailServiceConfigurationMessage.Handler, SetEmailServiceConfigurationMessage.Handler, GetWebServiceConfigurationMessage.Handler, SetWebServiceConfigurationMessage.Handler, GetJmxServiceConfigurationMessage.Handler, SetJmxServiceConfigurationMessage.Handler, GetDomainNamesMessage.Handler, GetDomainsMessage.Handler, DeleteDomainMessage.Handler, StoreDomainMessage.Handler, SetDomainDescriptionMessage.Handler, StartDomainMessage.Handler, StopDomainMessage.Handler, GetDomainsAutostartMessage.Handler, SetDomainsAutostartMessage.Handler, AddServiceMessage.Handler, DeleteServiceMessage.Handler, SetServiceConfigurationMessage.Handler, StartServiceMessage.Handler, StopServiceMessage.Handler, GetDomainStatisticsMessage.Handler, DeleteAccountMessage.Handler, DeleteAccountTemplateMessage.Handler, DeleteGroupMessage.Handler, DeleteMonitorMessage.Handler, DeleteReportMessage.Handler, DeleteReverseProxyMessage.Handler, GetAccessRulesMessage.Handler, GetAccountsMessage.Handler, GetAccountQuotasMessage.Handler, GetMonitorsMessage.Handler, GetFailoverServiceConfigurationMessage.Handler, GetGroupsMessage.Handler, GetLogMessage.Handler, GetReportsMessage.Handler, KickUserMessage.Handler, RunTriggerMessage.Handler, SetAccessRulesMessage.Handler, SetFailoverServiceConfigurationMessage.Handler, StartFileIndexingMessage.Handler, StoreAccountMessage.Handler, StoreAccountTemplateMessage.Handler, StoreGroupMessage.Handler, StoreMonitorMessage.Handler, StoreReportMessage.Handler, StoreReverseProxyMessage.Handler, StoreDropZoneMessage.Handler, DeleteDropZoneMessage.Handler, PurgeDropZoneMessage.Handler, StoreWebThemeMessage.Handler, DeleteWebThemeMessage.Handler, StoreTradingPartnerMessage.Handler, DeleteTradingPartnerMessage.Handler, TestTradingPartnerMessage.Handler, SyncServerStateMessage.Handler, TestAuthenticationServiceMessage.Handler, TestDatastoreServiceMessage.Handler, TestLogServiceMessage.Handler, TestReverseProxyMessage.Handler, GetTriggerStatesMessage.Handler, KillTriggerMessage.Handler {
    
    private static final String MANAGEMENT_CONNECTION = decryptString(toCharArray(""));
    
    private final int protocolVersion;
    private final DataFile<ManagerConfiguration> file;
    private final ConnectorFactory connectorFactory;
    private final SSLContextFactory sslContextFactory;
    private final SslConnectionProtector connectionProtector;
    private final Set<Connection> connections;
    private final Logger logger;
    private long startTime;

    private volatile ManagerConfiguration configuration;
    private volatile AsyncConnector<AsyncMessageConnection<Message>> connector;

    public ServerManagementService(int protocolVersion, DataFile<ManagerConfiguration> file, ConnectorFactory connectorFactory, SSLContextFactory sslContextFactory, SslConnectionProtector connectionProtector) {
        this.protocolVersion = protocolVersion;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(connectorFactory);
        this.connectorFactory = connectorFactory;
        Assert.notNull(sslContextFactory);
        this.sslContextFactory = sslContextFactory;
        Assert.notNull(connectionProtector);
        this.connectionProtector = connectionProtector;
        this.connections = CollectionTools.newSet();
        logger = Logger.getLogger(stringTable[80]);
        logServiceCreated();
    }

    public synchronized void onConnection(AsyncConnector<AsyncMessageConnection<Message>> source, AsyncMessageConnection<Message> messageConnection) {
        logConnectionCreated(messageConnection);
        try {
            postManagerConnectedEvent(messageConnection);
            TransportAddress address = messageConnection.getRemoteAddress();
            context.post(new ConnectionCheckRequest(address.getHost(), address.getPort(), false));
            connections.add(messageConnection);

            messageConnection = protectConnection(messageConnection);
            messageConnection.setAttribute(MANAGEMENT_CONNECTION, new ManagementConnection(messageConnection));
            messageConnection.start(this);
        } catch (Exception e) {
            logConnectionStartingError(e);
            closeConnection(messageConnection);
        }
    }

    public void onError(AsyncConnector<AsyncMessageConnection<Message>> source, Throwable throwable) {
        logServiceError(throwable);
    }

    public synchronized void onMessage(AsyncMessageConnection<Message> source, Message message) {
        logMessageReceived(message, source);
        dispatchMessage(message, source);
    }

    public void onError(AsyncMessageConnection<Message> source, Throwable throwable) {
        if (!(throwable instanceof ConnectionClosedException)) {
            logConnectionError(throwable);
            closeConnection(source);
        }
    }

    public void onConnectionClosed(AsyncMessageConnection<Message> source) {
    }

    public void onIdle(AsyncMessageConnection<Message> source) {
        logConnectionTimeout(source);
        closeConnection(source);
    }

    public void handle(InitMessage message, ManagementConnection source) {
        int clientVersion = message.getSupportedVersion();
        if (protocolVersion == clientVersion) {
            sendOkMessage(source);
        } else {
            sendErrorMessage("", Integer.toString(protocolVersion), source);
        }
    }

    public void handle(LoginMessage message, ManagementConnection source) {
        String password = message.getPassword();
        if (passwordMatches(configuration.getPassword(), password)) {
            source.setAuthenticated(true);
            sendOkMessage(source);
        } else {
            sendErrorMessage("", stringTable[72], source);
        }
    }

    public void handle(QuitMessage message, ManagementConnection source) {
        closeConnection(source);
    }

    private static boolean passwordMatches(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
    }

    public void handle(GetManagementServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            send(new ManagementServiceConfigurationMessage(configuration), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        }
    }

    public void handle(SetManagementServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            ManagerConfiguration newConfiguration = message.getConfiguration();
            if (!configuration.isSameBinding(newConfiguration)) {
                startConnector(newConfiguration);
            }
            storeConfiguration(newConfiguration);
            configuration = newConfiguration;
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[81], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetServerParametersMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            ServerParameters parameters = getServerParameters();
            send(new ServerParametersMessage(parameters), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[13], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetServerStatisticsMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            ServerStatistics statistics = getServerStatistics();
            send(new ServerStatisticsMessage(statistics), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[13], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetDbDriversMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            String[] dbDrivers = context.post(new StringArrayRequest()).a();
            send(new DbDriversMessage(dbDrivers), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[89], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetDbDriversMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            String[] dbDrivers = message.getDrivers();
            context.post(new DbDriversRequest(dbDrivers));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[43], throwable);
            sendErrorMessage(stringTable[44], throwable.toString(), source);
        }
    }

    public void handle(GetKeysMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            KeystoreRequest keystore = context.post(new KeystoreRequest());
            send(new KeysMessage(keystore.a(), keystore.b(), keystore.c(), keystore.d()), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[93], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetKeysMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            Keys keys = message.getKeys();
            context.post(new KeystoreRequest2(keys.getCertificates(), keys.getPublicKeys(), keys.getKeyPairs(), keys.getPgpKeys()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[48], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetSearchingServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            SearchingServiceConfiguration config = context.post(new SearchingConfigRequest()).a();
            send(new SearchingServiceConfigurationMessage(config), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[30], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetSearchingServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            SearchingServiceConfiguration searchingConfiguration = message.getConfiguration();
            context.post(new SearchingServiceConfigurationRequest(searchingConfiguration));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[0], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetDocumentViewerConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            DocumentViewerConfiguration config = context.post(new DocumentViewerConfigurationRequest()).a();
            send(new DocumentViewerConfigurationMessage(config), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[51], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetDocumentViewerConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            DocumentViewerConfiguration documentViewerConfiguration = message.getConfiguration();
            context.post(new ConfigurationUpdateRequest(documentViewerConfiguration));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[38], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetManagementAccessServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            ManagementAccessServiceConfiguration config = context.post(new ManagementAccessServiceConfigRequest()).a();
            send(new ManagementAccessServiceConfigurationMessage(config), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[87], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetManagementAccessServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            ManagementAccessServiceConfiguration managementAccessServiceConfiguration = message.getConfiguration();
            context.post(new ManagementAccessConfigRequest(managementAccessServiceConfiguration));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[11], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetEmailServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            ConfigurationRequest configuration = context.post(new ConfigurationRequest());
            send(new EmailServiceConfigurationMessage(configuration.a(), configuration.b()), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[52], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetEmailServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            EmailServiceDescriptor descriptor = message.getDescriptor();
            context.post(new EmailConfigRequest(descriptor.getConfiguration(), descriptor.getProperties()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[20], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetWebServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            WebConfigurationRequest configurationRequest = context.post(new WebConfigurationRequest());
            send(new WebServiceConfigurationMessage(configurationRequest.a(), configurationRequest.b(), configurationRequest.c()), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[101], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetWebServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            WebServiceDescriptor descriptor = message.getDescriptor();
            context.post(new WebConfigurationUpdateRequest(
    descriptor.getConfiguration(),
    descriptor.getResources(),
    descriptor.getLogo()
   ));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[15], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetJmxServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            JmxServiceConfiguration jmxConfiguration = context.post(new ConfigurationQuery()).a();
            send(new JmxServiceConfigurationMessage(jmxConfiguration), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[12], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetJmxServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            JmxServiceConfiguration jmxConfiguration = message.getConfiguration();
            context.post(new JmxConfigurationRequest(jmxConfiguration));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[98], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetFailoverServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            FailoverServiceConfiguration configuration = context.post(new FailoverConfigRequest()).a();
            send(new FailoverServiceConfigurationMessage(configuration), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[54], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetFailoverServiceConfigurationMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            FailoverServiceConfiguration configuration = message.getConfiguration();
            context.post(new FailoverServiceConfigRequest(configuration));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[2], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SyncServerStateMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            context.post(new ManagerConnectRequest(message.getAddress(), message.getTimeout(), message.getPassword(), message.getSubstitution(), message.isForceStart()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[100], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetDomainNamesMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            Collection<Domain> domains = context.post(new DomainListRequest()).a();
            String[] names = new String[domains.size()];
            int index = 0;
            for (Domain domain : domains) {
                names[index++] = domain.getName();
            }
            send(new DomainNamesMessage(names), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[77], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetDomainsMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            Collection<Domain> domains = context.post(new DomainListRequest()).a();
            DomainDescriptor[] descriptors = getDescriptors(domains);
            send(new DomainsMessage(descriptors), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[36], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteDomainMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            context.post(new NameRequest(domainName));
            context.post(new NamedRequest(domainName));
            context.post(new DomainDeletedEvent(domain));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[34], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreDomainMessage message, ManagementConnection source) {
        DomainDescriptor descriptor = message.getDescriptor();
        String domainName = descriptor.getName();
        try {
            source.assertAuthenticated();
            context.post(new NamedRequest(domainName));
            Domain domain = createDomain(descriptor);
            createServices(descriptor);
            context.post(new DomainCreatedEvent(domain, false));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (RequestFailure e) {
            logError(String.format(stringTable[68]), e);
            sendErrorMessage("", stringTable[68], source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[69], domainName), throwable);
            deleteDomain(domainName);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetDomainDescriptionMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            String description = message.getDescription();
            context.post(new DomainDescriptionRequest(domainName, description));
            context.post(new DomainDescriptionChangedEvent(domainName, description));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[85], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StartDomainMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            context.post(new DomainStartRequest(domain));
            new DomainStartedEvent(domain).fire();
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[4], domainName), throwable);
            stopDomain(domainName);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StopDomainMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            new DomainStoppedEvent(domain).fire();
            context.post(new NameRequest(domainName));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[63], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetDomainsAutostartMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            DomainsAutostart autostart = context.post(new DomainsAutostartRequest2()).a();
            send(new DomainsAutostartMessage(autostart), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[60], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetDomainsAutostartMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            DomainsAutostart autostart = message.getAutostart();
            context.post(new DomainsAutostartRequest(autostart));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[6], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(AddServiceMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            ServiceDescriptor serviceDescriptor = message.getDescriptor();
            context.post(new ServiceRequest2(domainName, serviceDescriptor));
            context.post(new ServiceAddedEvent(domainName, serviceDescriptor));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (ServiceExistsException e) {
            sendErrorMessage("", stringTable[22], source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[21], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteServiceMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            ServiceDescriptor serviceDescriptor = message.getDescriptor();
            context.post(new ServiceDescriptorRequest3(domainName, serviceDescriptor));
            context.post(new ServiceDeletedEvent(domainName, serviceDescriptor));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[91], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetServiceConfigurationMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            Configuration serviceConfiguration = message.getConfiguration();
            context.post(new ServiceConfigurationRequest(domainName, serviceConfiguration));
            context.post(new ServiceConfigurationChangedEvent(domainName, serviceConfiguration));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[17], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StartServiceMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            ServiceDescriptor serviceDescriptor = message.getDescriptor();
            context.post(new DomainServiceRequest(domain, serviceDescriptor));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[66], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StopServiceMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            ServiceDescriptor serviceDescriptor = message.getDescriptor();
            context.post(new ServiceDescriptorRequest5(domainName, serviceDescriptor));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[42], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(TestDatastoreServiceMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            context.post(new ServiceDescriptorRequest2(message.getDescriptor()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[75], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(TestLogServiceMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            context.post(new ServiceDescriptorQueryRequest(message.getDescriptor()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[82], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(TestAuthenticationServiceMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            context.post(new ServiceDescriptorRequest(
    message.getDescriptor(),
    message.getLogin(),
    message.getPassword(),
    message.getIp()
   ));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (RequestFailureDetailed e) {
            sendErrorMessage("", e.toString(), source);
        } catch (Throwable throwable) {
            logError(stringTable[79], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetDomainStatisticsMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            DomainStatistics statistics = context.post(new DomainStatisticsRequest(domainName)).b();
            send(new DomainStatisticsMessage(statistics), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[37], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetReportsMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            Report[] reports = domain.post(new ReportsRequest()).a();
            send(new ReportsMessage(reports), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[18], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreReportMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new ReportRequest(domainName, message.getReport()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[32], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteReportMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new ValidatedStringRequest(domainName, message.getReportName()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[97], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreReverseProxyMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new ReverseProxyRequest(domainName, message.getProxy()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[73], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteReverseProxyMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new ReverseProxyDeleteRequest(domainName, message.getProxyName()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[56], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(TestReverseProxyMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            context.post(new ServiceEvent(message.getDescriptor()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[78], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetAccessRulesMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            IPAccessRule[] rules = context.post(new AccessRulesRequest(domainName)).b();
            send(new AccessRulesMessage(rules), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[29], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(SetAccessRulesMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new IpAccessRulesRequest(domainName, message.getRules()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[9], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetAccountsMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            Account[] accounts = new AccountsEvent(domain).b().a();
            send(new AccountsMessage(accounts), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[33], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetAccountQuotasMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            Map quotas = getAccountsQuotas(domain);
            send(new AccountQuotasMessage(quotas), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[1], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreAccountMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            Account account = message.getAccount();
            boolean newAccount = (domain.post(new AccountLookupRequest(account.getLogin())).b() == null);
            if (newAccount) {
                int count = new AccountsEventCount(domain).b().a();
                context.post(new NonNegativeIntRequest(count));
            }
            new AccountUpdateRequest(domain, account).b();
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[61], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteAccountMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            String accountName = message.getAccountName();
            new AccountNameRequest(domain, accountName).b();
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[10], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetGroupsMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            Group[] groups = new GroupsEvent(domain).b().a();
            send(new GroupsMessage(groups), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[64], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreGroupMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            Group group = message.getGroup();
            new GroupEvent(domain, group).b();
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[57], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteGroupMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            String groupName = message.getGroupName();
            new LabelEvent(domain, groupName).b();
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[19], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreAccountTemplateMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new AccountTemplateUpdateRequest(domainName, message.getTemplate()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[45], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteAccountTemplateMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            String templateName = message.getTemplateName();
            context.post(new StringPairRequest(domainName, templateName));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[3], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetMonitorsMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            DirectoryMonitor[] monitors = domain.post(new DirectoryMonitorsQuery()).a();
            send(new MonitorsMessage(monitors), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[83], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreMonitorMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            DirectoryMonitor monitor = message.getMonitor();
            context.post(new DirectoryMonitorRequest(domainName, monitor));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[53], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteMonitorMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            String monitorName = message.getMonitorName();
            context.post(new DirectoryMonitorReloadRequest(domainName, monitorName));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[84], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreDropZoneMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new DropZoneRequest2(domainName, message.getDropZone()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[41], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteDropZoneMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            String dropZoneName = message.getDropZoneName();
            context.post(new KeyValueRequest(domainName, dropZoneName));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[104], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(PurgeDropZoneMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            String dropZoneName = message.getDropZoneName();
            context.post(new NameValueRequest(domainName, dropZoneName));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[86], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreWebThemeMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new ThemeRequest(domainName, message.getTheme()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[76], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteWebThemeMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            String themeName = message.getThemeName();
            context.post(new KeyValueRequest2(domainName, themeName));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[92], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StoreTradingPartnerMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new TradingPartnerRequest(domainName, message.getPartner()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[94], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(DeleteTradingPartnerMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            String partnerName = message.getPartnerName();
            context.post(new NameValueRequest3(domainName, partnerName));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[28], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(TestTradingPartnerMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            context.post(new TradingPartnerSelectRequest(message.getPartner()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[95], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(StartFileIndexingMessage message, ManagementConnection source) {
        try {
            source.assertAuthenticated();
            context.post(new PlainRequest());
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (Throwable throwable) {
            logError(stringTable[7], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(KickUserMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            String accountName = message.getAccountName();
            Account account = domain.post(new AccountLookupRequest(accountName)).b();
            account.setEnabled(false);
            new AccountUpdateRequest(domain, account).b();
            context.post(new NameValueRequest4(domainName, accountName));
            if (!message.isDisableAccount()) {
                account.setEnabled(true);
                new AccountUpdateRequest(domain, account).b();
            }
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[47], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(RunTriggerMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            Domain domain = findDomain(domainName);
            domain.post(new RenameRequest(domainName, message.getTriggerName()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(String.format(stringTable[35], domainName), throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetLogMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);

            NamedIndexRequest req = context.post(new NamedIndexRequest(domainName, message.getLines()));
            send(new LogMessage(req.c()), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(stringTable[5], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(GetTriggerStatesMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            TriggerState[] states = context.post(new TriggerStateRequest(domainName)).b();
            send(new TriggerStatesMessage(states), source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(stringTable[62], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    public void handle(KillTriggerMessage message, ManagementConnection source) {
        String domainName = message.getDomainName();
        try {
            source.assertAuthenticated();
            findDomain(domainName);
            context.post(new AmountRequest(domainName, message.getId()));
            sendOkMessage(source);
        } catch (NotAuthenticatedException e) {
            sendNotAuthenticatedMessage(source);
        } catch (DomainNotFoundException e) {
            sendDomainNotFoundMessage(domainName, source);
        } catch (Throwable throwable) {
            logError(stringTable[46], throwable);
            sendErrorMessage(throwable, source);
        }
    }

    @Override
    public String toString() {
        return stringTable[24] + file + stringTable[27] + connectorFactory + stringTable[25] + sslContextFactory + stringTable[23] + connectionProtector + stringTable[26] + connections + '}';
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

    private ManagerConfiguration restoreConfiguration() throws Exception {
        return file.read();
    }

    private void storeConfiguration(ManagerConfiguration configuration) {
        try {
            file.write(configuration);
        } catch (Throwable throwable) {
            logStoreConfigurationError(throwable);
        }
    }

    private void startConnector(ManagerConfiguration configuration) throws Exception {
        TransportAddress bindAddress = new TransportAddress(configuration.getHost(), configuration.getPort());
        AsyncConnector<AsyncMessageConnection<Message>> connector = connectorFactory.createAcceptor(bindAddress, configuration.getConnectionTimeout());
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
        return (AsyncMessageConnection<Message>) connectionProtector.protect(connection, context, null, true, false);
    }

    protected void closeConnection(AsyncMessageConnection<Message> connection) {
        logConnectionClosed(connection);
        connection.close();
        postManagerDisconnectedEvent(connection);
    }

    protected void closeConnections() {
        Set<Connection> localConnections;
        synchronized (connections) {
            localConnections = CollectionTools.copy(connections);
        }
        Algorithms.forEach(localConnections, new Connection.Closer());
    }

    protected void dispatchMessage(Message message, AsyncMessageConnection<Message> source) {
        try {
            message.accept(this, (ManagementConnection) source.getAttribute(MANAGEMENT_CONNECTION));
        } catch (Throwable throwable) {
            logUnsupportedMessage(message);
            send(new ErrorMessage("", message.toString()), source);
        }
    }

    protected void send(Message message, AsyncMessageConnection<Message> connection) {
        try {
            connection.write(message);
            logMessageSent(message, connection);
        } catch (Throwable throwable) {
            logSendingError(message, throwable);
        }
    }

    protected void sendOkMessage(AsyncMessageConnection<Message> connection) {
        send(new OkMessage(), connection);
    }

    protected void sendErrorMessage(String title, String details, AsyncMessageConnection<Message> connection) {
        send(new ErrorMessage(title, details), connection);
    }

    protected void sendErrorMessage(Throwable throwable, AsyncMessageConnection<Message> connection) {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        send(new ErrorMessage("", stackTrace.toString()), connection);
    }

    protected void sendNotAuthenticatedMessage(AsyncMessageConnection<Message> connection) {
        send(new ErrorMessage("", stringTable[96]), connection);
    }

    protected void sendDomainNotFoundMessage(String domain, AsyncMessageConnection<Message> source) {
        sendErrorMessage("", String.format(stringTable[103], domain), source);
    }

    private ServerStatistics getServerStatistics() {
        long elapsedTime = System.currentTimeMillis() - startTime;
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        int threads = getThreadCount();
        return new ServerStatistics(elapsedTime, maxMemory, totalMemory, freeMemory, threads);
    }

    private int getThreadCount() {
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        while (tg.getParent() != null) {
            tg = tg.getParent();
        }
        return tg.activeCount();
    }

    private ServerParameters getServerParameters() throws Exception {
        LicenseRequest licenseRequest = context.post(new LicenseRequest());
        Configuration[] configurations = context.post(new ConfigurationListRequest()).a();

        return new ServerParameters(
            getInstallDir(),
            licenseRequest.a(),
            licenseRequest.b(),
            licenseRequest.c(),
            licenseRequest.d(),
            getSystemNetworkInterfaces(),
            getSystemInetAddresses(),
            getSupportedSslCiphers(),
            configurations
        );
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
            return NetworkInterfaceInfo.getSystemInet4Addresses();
        } catch (Throwable e) {
            logEnumeratingInterfacesError(e);
            return new String[0];
        }
    }

    private String[] getSupportedSslCiphers() {
        return ((SSLSocketFactory)SSLSocketFactory.getDefault()).getSupportedCipherSuites();
    }

    private String getInstallDir() {
        try {
            File dir = new File("");
            return dir.getCanonicalPath().replace('\\', '/');
        } catch (IOException ignore) {
            File dir = new File("");
            return dir.getAbsolutePath().replace('\\', '/');
        }
    }

    private DomainDescriptor[] getDescriptors(Collection<Domain> domains) throws Exception {
        DomainDescriptor[] descriptors = new DomainDescriptor[domains.size()];
        int i = 0;
        for (Domain domain : domains) {
            String name = domain.getName();
            DomainDescriptor descriptor = new DomainDescriptor(name, domain.getDescription());
            DomainServicesQuery query = context.post(new DomainServicesQuery(domain.getName()));
            descriptor.setServiceDescriptors(query.b());
            descriptor.setConfigurations(query.c());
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
        for (Configuration configuration : descriptor.getConfigurations()) {
            context.post(new ServiceConfigurationRequest(name, configuration));
        }
        for (ServiceDescriptor serviceDescriptor : descriptor.getServiceDescriptors()) {
            context.post(new ServiceRequest2(name, serviceDescriptor));
        }
    }

    private void deleteDomain(String domainName) {
        try {
            context.post(new NamedRequest(domainName));
        } catch (Throwable throwable) {
            logError(String.format(stringTable[34], domainName), throwable);
        }
    }

    private void stopDomain(String domainName) {
        try {
            context.post(new NameRequest(domainName));
        } catch (Throwable throwable) {
            logError(String.format(stringTable[63], domainName), throwable);
        }
    }

    private Domain findDomain(String name) throws Exception {
        for (Domain domain : context.post(new DomainListRequest()).a()) {
            if (domain.getName().equals(name)) {
                return domain;
            }
        }
        throw new DomainNotFoundException();
    }

    private Map getAccountsQuotas(Domain domain) throws Exception {
        try {
            return context.post(new DomainMapRequest(domain)).b();
        } catch (Request.RequestException e) {
            logError(stringTable[71], e);
            return new HashMap<>();
        }
    }

    private void postManagerConnectedEvent(AsyncMessageConnection<Message> connection) {
        try {
            for (Domain domain : context.post(new DomainListRequest()).a()) {
                new ManagerConnectedEvent(domain, connection.getRemoteAddress().getHost()).fire();
            }
        } catch (Throwable t) {
            logError(stringTable[58], t);
        }
    }

    private void postManagerDisconnectedEvent(AsyncMessageConnection<Message> connection) {
        try {
            for (Domain domain : context.post(new DomainListRequest()).a()) {
                new ManagerDisconnectedEvent(domain, connection.getRemoteAddress().getHost()).fire();
            }
        } catch (Throwable t) {
            logError(stringTable[8], t);
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[74]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[88], throwable);
        }
    }

    private void logConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, stringTable[102] + configuration);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[40] + connector.getBoundAddress());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[55]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[50]);
        }
    }

    private void logConnectionCreated(AsyncMessageConnection<Message> connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[90] + connection);
        }
    }

    private void logConnectionStartingError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[31], throwable);
        }
    }

    private void logConnectionTimeout(AsyncMessageConnection<Message> connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(stringTable[16], connection));
        }
    }

    private void logConnectionError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[49], throwable);
        }
    }

    private void logConnectionClosed(AsyncMessageConnection<Message> connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[99] + connection);
        }
    }

    private void logMessageSent(Message message, AsyncMessageConnection<Message> connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(stringTable[65], message, connection.getRemoteAddress()));
        }
    }

    private void logSendingError(Message message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(stringTable[39], message), throwable);
        }
    }

    private void logMessageReceived(Message message, AsyncMessageConnection<Message> connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(stringTable[59], message, connection.getRemoteAddress()));
        }
    }

    private void logUnsupportedMessage(Object message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[70] + message);
        }
    }

    private void logEnumeratingInterfacesError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[67], throwable);
        }
    }

    private void logStoreConfigurationError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[14], throwable);
        }
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private static char[] toCharArray(String signs) {
        char[] chars = signs.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 80);
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int mask;
            switch (i % 5){
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 80;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] stringTable = new String[105];
    static {
                stringTable[0] = decryptString(toCharArray(""));
                stringTable[1] = decryptString(toCharArray(""));
                stringTable[2] = decryptString(toCharArray(""));
                stringTable[3] = decryptString(toCharArray(""));
                stringTable[4] = decryptString(toCharArray(""));
                stringTable[5] = decryptString(toCharArray(""));
                stringTable[6] = decryptString(toCharArray(""));
                stringTable[7] = decryptString(toCharArray(""));
                stringTable[8] = decryptString(toCharArray(""));
                stringTable[9] = decryptString(toCharArray(""));
                stringTable[10] = decryptString(toCharArray(""));
                stringTable[11] = decryptString(toCharArray(""));
                stringTable[12] = decryptString(toCharArray(""));
                stringTable[13] = decryptString(toCharArray(""));
                stringTable[14] = decryptString(toCharArray(""));
                stringTable[15] = decryptString(toCharArray(""));
                stringTable[16] = decryptString(toCharArray(""));
                stringTable[17] = decryptString(toCharArray(""));
                stringTable[18] = decryptString(toCharArray(""));
                stringTable[19] = decryptString(toCharArray(""));
                stringTable[20] = decryptString(toCharArray(""));
                stringTable[21] = decryptString(toCharArray(""));
                stringTable[22] = decryptString(toCharArray(""));
                stringTable[23] = decryptString(toCharArray(""));
                stringTable[24] = decryptString(toCharArray(""));
                stringTable[25] = decryptString(toCharArray(""));
                stringTable[26] = decryptString(toCharArray(""));
                stringTable[27] = decryptString(toCharArray(""));
                stringTable[28] = decryptString(toCharArray(""));
                stringTable[29] = decryptString(toCharArray(""));
                stringTable[30] = decryptString(toCharArray(""));
                stringTable[31] = decryptString(toCharArray(""));
                stringTable[32] = decryptString(toCharArray(""));
                stringTable[33] = decryptString(toCharArray(""));
                stringTable[34] = decryptString(toCharArray(""));
                stringTable[35] = decryptString(toCharArray(""));
                stringTable[36] = decryptString(toCharArray(""));
                stringTable[37] = decryptString(toCharArray(""));
                stringTable[38] = decryptString(toCharArray(""));
                stringTable[39] = decryptString(toCharArray(""));
                stringTable[40] = decryptString(toCharArray(""));
                stringTable[41] = decryptString(toCharArray(""));
                stringTable[42] = decryptString(toCharArray(""));
                stringTable[43] = decryptString(toCharArray(""));
                stringTable[44] = decryptString(toCharArray(""));
                stringTable[45] = decryptString(toCharArray(""));
                stringTable[46] = decryptString(toCharArray(""));
                stringTable[47] = decryptString(toCharArray(""));
                stringTable[48] = decryptString(toCharArray(""));
                stringTable[49] = decryptString(toCharArray(""));
                stringTable[50] = decryptString(toCharArray(""));
                stringTable[51] = decryptString(toCharArray(""));
                stringTable[52] = decryptString(toCharArray(""));
                stringTable[53] = decryptString(toCharArray(""));
                stringTable[54] = decryptString(toCharArray(""));
                stringTable[55] = decryptString(toCharArray(""));
                stringTable[56] = decryptString(toCharArray(""));
                stringTable[57] = decryptString(toCharArray(""));
                stringTable[58] = decryptString(toCharArray(""));
                stringTable[59] = decryptString(toCharArray(""));
                stringTable[60] = decryptString(toCharArray(""));
                stringTable[61] = decryptString(toCharArray(""));
                stringTable[62] = decryptString(toCharArray(""));
                stringTable[63] = decryptString(toCharArray(""));
                stringTable[64] = decryptString(toCharArray(""));
                stringTable[65] = decryptString(toCharArray(""));
                stringTable[66] = decryptString(toCharArray(""));
                stringTable[67] = decryptString(toCharArray(""));
                stringTable[68] = decryptString(toCharArray(""));
                stringTable[69] = decryptString(toCharArray(""));
                stringTable[70] = decryptString(toCharArray(""));
                stringTable[71] = decryptString(toCharArray(""));
                stringTable[72] = decryptString(toCharArray(""));
                stringTable[73] = decryptString(toCharArray(""));
                stringTable[74] = decryptString(toCharArray(""));
                stringTable[75] = decryptString(toCharArray(""));
                stringTable[76] = decryptString(toCharArray(""));
                stringTable[77] = decryptString(toCharArray(""));
                stringTable[78] = decryptString(toCharArray(""));
                stringTable[79] = decryptString(toCharArray(""));
                stringTable[80] = decryptString(toCharArray(""));
                stringTable[81] = decryptString(toCharArray(""));
                stringTable[82] = decryptString(toCharArray(""));
                stringTable[83] = decryptString(toCharArray(""));
                stringTable[84] = decryptString(toCharArray(""));
                stringTable[85] = decryptString(toCharArray(""));
                stringTable[86] = decryptString(toCharArray(""));
                stringTable[87] = decryptString(toCharArray(""));
                stringTable[88] = decryptString(toCharArray(""));
                stringTable[89] = decryptString(toCharArray(""));
                stringTable[90] = decryptString(toCharArray(""));
                stringTable[91] = decryptString(toCharArray(""));
                stringTable[92] = decryptString(toCharArray(""));
                stringTable[93] = decryptString(toCharArray(""));
                stringTable[94] = decryptString(toCharArray(""));
                stringTable[95] = decryptString(toCharArray(""));
                stringTable[96] = decryptString(toCharArray(""));
                stringTable[97] = decryptString(toCharArray(""));
                stringTable[98] = decryptString(toCharArray(""));
                stringTable[99] = decryptString(toCharArray(""));
                stringTable[100] = decryptString(toCharArray(""));
                stringTable[101] = decryptString(toCharArray(""));
                stringTable[102] = decryptString(toCharArray(""));
                stringTable[103] = decryptString(toCharArray(""));
                stringTable[104] = decryptString(toCharArray(""));
    }
    }
