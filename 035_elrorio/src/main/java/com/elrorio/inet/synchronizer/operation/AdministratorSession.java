package com.elrorio.inet.synchronizer.operation;

import com.elrorio.channel.Channel;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.Protocol;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.operation.account.AccountData;
import com.elrorio.inet.synchronizer.operation.account.AccountRepository;
import com.elrorio.inet.synchronizer.operation.account.AccountService;
import com.elrorio.inet.synchronizer.operation.account.AccountSummary;
import com.elrorio.inet.synchronizer.operation.account.AccountValidator;
import com.elrorio.inet.AdministratorData;
import com.elrorio.inet.synchronizer.operation.administrator.AdministratorDetails;
import com.elrorio.inet.synchronizer.operation.administrator.AdministratorSessionSummary;
import com.elrorio.inet.synchronizer.operation.administrator.AdministratorSummary;
import com.elrorio.inet.synchronizer.operation.administrator.AdministratorValidator;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigurationStore;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigurationValidator;
import com.elrorio.inet.synchronizer.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.AgentValidator;
import com.elrorio.inet.synchronizer.operation.agent.StreamProvider;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentData;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentSessionSummary;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentSummary;
import com.elrorio.inet.synchronizer.operation.authentication.Authenticator;
import com.elrorio.inet.synchronizer.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.synchronizer.operation.command.CommandData;
import com.elrorio.inet.synchronizer.operation.command.CommandProcessData;
import com.elrorio.inet.synchronizer.operation.command.CommandProcessRepository;
import com.elrorio.inet.synchronizer.operation.command.CommandProcessSummary;
import com.elrorio.inet.synchronizer.operation.command.CommandRepository;
import com.elrorio.inet.synchronizer.domain.CommandProcessFactory;
import com.elrorio.inet.synchronizer.operation.command.CommandSummary;
import com.elrorio.inet.synchronizer.operation.command.CommandValidator;
import com.elrorio.inet.synchronizer.operation.email.EmailConfigurationStore;
import com.elrorio.inet.synchronizer.operation.email.EmailService;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.synchronizer.operation.email.EmailValidator;
import com.elrorio.inet.synchronizer.operation.filesystem.FileSystemOperations;
import com.elrorio.inet.synchronizer.operation.filesystem.PathValidator;
import com.elrorio.inet.gateway.operation.key.CertificateGenerationData;
import com.elrorio.inet.gateway.operation.key.CertificateImportData;
import com.elrorio.inet.synchronizer.operation.key.CertificateStore;
import com.elrorio.inet.synchronizer.operation.key.HostCertificateSummary;
import com.elrorio.inet.synchronizer.operation.key.KeyService;
import com.elrorio.inet.synchronizer.operation.key.KeyValidator;
import com.elrorio.inet.gateway.operation.key.ServerKeyGenerationData;
import com.elrorio.inet.gateway.operation.key.ServerKeyImportData;
import com.elrorio.inet.synchronizer.operation.key.ServerKeyRepository;
import com.elrorio.inet.synchronizer.operation.key.ServerKeySummary;
import com.elrorio.inet.gateway.operation.statistics.ServerParameters;
import com.elrorio.inet.synchronizer.operation.statistics.ServerStatistics;
import com.elrorio.inet.synchronizer.operation.statistics.StatisticsCollector;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationData;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationManager;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationRepository;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationSessionRepository;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationSessionSummary;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationSummary;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationValidator;
import com.elrorio.inet.synchronizer.operation.web.WebConfigurationStore;
import com.elrorio.inet.synchronizer.operation.web.WebConfigurationValidator;
import com.elrorio.inet.synchronizer.operation.web.WebServiceConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.sql.pagination.PageRequest;
import com.elrorio.sql.pagination.PageRequestValidator;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Clock2;
import com.elrorio.util.FileService;
import com.elrorio.util.LibraryException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.Connection;

import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AdministratorSession extends AbstractService<SessionListener> {

    private final Transport transport;
    private final StateHolder stateHolder;
    private final String serverName;
    private final Connection con;
    private final Channel channel;
    private final long sessionTimestamp;
    private final AdministratorStorage adminStorage;
    private final AdministratorRepository adminRepository;
    private final Authenticator authenticator;
    private final SessionRegistry sessionRegistry;
    private final KeyService keyService;
    private final ServerKeyRepository serverKeyRepository;
    private final CertificateStore hostCertificateRepository;
    private final StatisticsCollector statsCollector;
    private final String administratorName;
    private final Date startDate;
    private final AtomicReference<AgentState> serverConfiguration;
    private final AccountService accountService;
    private final AccountRepository accountRepository;
    private final SynchronizationManager synchronizationService;
    private final SynchronizationRepository synchronizationRepository;
    private final SynchronizationSessionRepository synchronizationSessionRepository;
    private final AgentServiceConfigurable agentServiceConfigurable;
    private final AgentConfigurationStore agentService;
    private final StreamProvider agentSessionService;
    private final SynchronizerAgentService agentRepository;
    private final SynchronizerAgentFactory agentFactory;
    private final AgentSessionRegistry agentSessions;
    private final SynchronizerOperationHandler commonService;
    private final FileSystemOperations fileSystemService;
    private final CommandProcessFactory commandService;
    private final CommandRepository commandRepository;
    private final CommandProcessRepository commandProcessRepository;
    private final EmailService emailService;
    private final EmailConfigurationStore emailRepository;
    private final WebServiceConfigurable webServiceConfigurable;
    private final WebConfigurationStore webService;
    private final Synchronizer processRegistry;
    private final AtomicReference<String> administratorToken = new AtomicReference<String>();
    private final AtomicReference<Administrator> administrator = new AtomicReference<Administrator>();
    private final AtomicReference<Long> lastLogonTime = new AtomicReference<Long>();
    private final AtomicReference<String> tempToken = new AtomicReference<String>();
    private final AtomicBoolean authenticated = new AtomicBoolean();
    private static final String[] errorMessages;

    static {
        // Messages are kept in two packed blocks of length-prefixed entries, each block masked with its own key.
        String[] messages = new String[61];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char entryLength = '\u0019';
        int index = -1;
        int key = 69;
        boolean firstBlock = true;
        while (true) {
            index++;
            messages[count++] = decode(packed.substring(index, index + entryLength), key);
            if ((index += entryLength) < length) {
                entryLength = packed.charAt(index);
                continue;
            }
            if (!firstBlock) {
                break;
            }
            firstBlock = false;
            packed = "";
            length = packed.length();
            entryLength = '\u0011';
            index = -1;
            key = 84;
        }
        errorMessages = messages;
    }

    public AdministratorSession(String administratorName, long sessionTimestamp, Connection con, String serverName, Date startDate, AtomicReference<AgentState> serverConfiguration, Transport transport, StateHolder aStateHolder, Channel channel, Authenticator authenticator, AdministratorStorage adminStorage, AdministratorRepository adminRepository, SessionRegistry sessionRegistry, KeyService keyService, ServerKeyRepository serverKeyRepository, CertificateStore hostCertificateRepository, StatisticsCollector statsCollector, AccountService accountService, AccountRepository accountRepository, SynchronizationManager synchronizationService, SynchronizationRepository synchronizationRepository, SynchronizationSessionRepository synchronizationSessionRepository, AgentServiceConfigurable agentServiceConfigurable, AgentConfigurationStore agentService, StreamProvider agentSessionService, SynchronizerAgentFactory agentServiceFactory, SynchronizerAgentService agentRepository, AgentSessionRegistry agentSessions, SynchronizerOperationHandler aCommonService, FileSystemOperations fileSystemService, CommandProcessFactory commandService, CommandRepository commandRepository, CommandProcessRepository commandProcessRepository, EmailService emailService, EmailConfigurationStore emailRepository, WebServiceConfigurable webServiceConfigurable, WebConfigurationStore aWebService, Synchronizer processRegistry) {
        Preconditions.checkNotNull((Object) administratorName);
        this.administratorName = administratorName;
        this.sessionTimestamp = sessionTimestamp;
        Preconditions.checkNotNull(con);
        this.con = con;
        Preconditions.checkNotNull((Object) serverName);
        this.serverName = serverName;
        Preconditions.checkNotNull(startDate);
        this.startDate = startDate;
        Preconditions.checkNotNull(serverConfiguration);
        this.serverConfiguration = serverConfiguration;
        Preconditions.checkNotNull(transport);
        this.transport = transport;
        Preconditions.checkNotNull(aStateHolder);
        this.stateHolder = aStateHolder;
        Preconditions.checkNotNull(channel);
        this.channel = channel;
        Preconditions.checkNotNull(authenticator);
        this.authenticator = authenticator;
        Preconditions.checkNotNull(adminStorage);
        this.adminStorage = adminStorage;
        Preconditions.checkNotNull(adminRepository);
        this.adminRepository = adminRepository;
        Preconditions.checkNotNull(sessionRegistry);
        this.sessionRegistry = sessionRegistry;
        Preconditions.checkNotNull(keyService);
        this.keyService = keyService;
        Preconditions.checkNotNull(serverKeyRepository);
        this.serverKeyRepository = serverKeyRepository;
        Preconditions.checkNotNull(hostCertificateRepository);
        this.hostCertificateRepository = hostCertificateRepository;
        Preconditions.checkNotNull(statsCollector);
        this.statsCollector = statsCollector;
        Preconditions.checkNotNull(accountService);
        this.accountService = accountService;
        Preconditions.checkNotNull(accountRepository);
        this.accountRepository = accountRepository;
        Preconditions.checkNotNull(synchronizationService);
        this.synchronizationService = synchronizationService;
        Preconditions.checkNotNull(synchronizationRepository);
        this.synchronizationRepository = synchronizationRepository;
        Preconditions.checkNotNull(synchronizationSessionRepository);
        this.synchronizationSessionRepository = synchronizationSessionRepository;
        Preconditions.checkNotNull(agentServiceConfigurable);
        this.agentServiceConfigurable = agentServiceConfigurable;
        Preconditions.checkNotNull(agentService);
        this.agentService = agentService;
        Preconditions.checkNotNull(agentSessionService);
        this.agentSessionService = agentSessionService;
        Preconditions.checkNotNull(agentRepository);
        this.agentRepository = agentRepository;
        Preconditions.checkNotNull(agentServiceFactory);
        this.agentFactory = agentServiceFactory;
        Preconditions.checkNotNull(agentSessions);
        this.agentSessions = agentSessions;
        Preconditions.checkNotNull(aCommonService);
        this.commonService = aCommonService;
        Preconditions.checkNotNull(fileSystemService);
        this.fileSystemService = fileSystemService;
        Preconditions.checkNotNull(commandService);
        this.commandService = commandService;
        Preconditions.checkNotNull(commandRepository);
        this.commandRepository = commandRepository;
        Preconditions.checkNotNull(commandProcessRepository);
        this.commandProcessRepository = commandProcessRepository;
        Preconditions.checkNotNull(emailService);
        this.emailService = emailService;
        Preconditions.checkNotNull(emailRepository);
        this.emailRepository = emailRepository;
        Preconditions.checkNotNull(webServiceConfigurable);
        this.webServiceConfigurable = webServiceConfigurable;
        Preconditions.checkNotNull(aWebService);
        this.webService = aWebService;
        Preconditions.checkNotNull(processRegistry);
        this.processRegistry = processRegistry;
    }

    public String getAdministratorName() {
        return administratorName;
    }

    public boolean isCurrentToken(String aToken) {
        return aToken.equals(administratorToken.get());
    }

    public AdministratorSessionSummary getSessionSummary() {
        return new AdministratorSessionSummary(administratorName, sessionTimestamp, Clock2.format(sessionTimestamp), con.localAddress(), con.remoteAddress(), administratorToken.get());
    }

    public void login(AuthenticationCredentials credentials)
            throws SynchronizerException {
        if (authenticated.get()) throw new ProtocolException(errorMessages[3]);

        try {
            String token = authenticator.authenticate(credentials);
            Administrator admin = adminRepository.getAdministrator(token);
            long logonTime = admin.recordLogin(adminRepository);

            administratorToken.set(token);
            administrator.set(admin);
            lastLogonTime.set(logonTime);
            authenticated.set(true);

        } catch (com.elrorio.inet.synchronizer.operation.authentication.AuthenticationException ex) {
            throw new AuthenticationException(errorMessages[43]);
        } catch (Exception ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public void logout() {
        if (!authenticated.getAndSet(false)) {
            return;
        }

        administratorToken.set(null);
        Administrator admin = administrator.getAndSet(null);
        if (admin != null) {
            admin.endSession();
        }
        lastLogonTime.set(null);
    }

    public void loginAdministrator(String adminName)
            throws SynchronizerException {
        if (authenticated.get()) throw new ProtocolException(errorMessages[33]);

        try {
            Administrator admin = adminRepository.getAdministrator(adminName);
            String token = admin.issuePasswordResetToken(emailService);

            tempToken.set(token);
            administrator.set(admin);
        } catch (LibraryException ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public void changePassword(String token, String password)
            throws SynchronizerException {
        requireTrue(AdministratorValidator.isValidPassword(password), errorMessages[15]);
        if (authenticated.get()) throw new ProtocolException(errorMessages[3]);

        String storedToken = tempToken.getAndSet(null);
        Administrator admin = getCurrentAdministrator();

        if (storedToken == null || admin == null) {
            throw new ProtocolException(errorMessages[56]);
        }

        if (!storedToken.equals(token)) {
            throw new AuthenticationException(errorMessages[17]);
        }

        admin.changePassword(password, adminStorage, adminRepository);
    }

    public ServerParameters getServerParameters()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getServerParameters(serverName, startDate, serverConfiguration.get());
    }

    public String[] getServerNames()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getServerNames();
    }

    public ServerStatistics getServerStatistics()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getServerStatistics(statsCollector);
    }

    public Page<AccountSummary> listAccounts(PageRequest pageRequest)
            throws SynchronizerException {
        ensureAuthenticated();
        validatePageRequest(pageRequest);
        return getCurrentAdministrator().listAccounts(pageRequest, accountRepository);
    }

    public AccountData getAccount(String accountName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AccountValidator.isValidName(accountName), errorMessages[40]);
        return getCurrentAdministrator().getAccount(accountName, accountRepository);
    }

    public AccountSummary createAccount(AccountData account)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AccountValidator.isValid(account), errorMessages[48]);

        try {
            if (serverConfiguration.get().getMaxAccounts() <= accountRepository.count()) {
                throw new ProtocolException(errorMessages[41]);
            }
            return getCurrentAdministrator().createAccount(account, accountService, accountRepository);
        } catch (Exception ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public AccountSummary updateAccount(AccountData account)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AccountValidator.isValid(account), errorMessages[48]);
        return getCurrentAdministrator().updateAccount(account, accountService, accountRepository);
    }

    public Account.TestResult testAccount(AccountData account)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AccountValidator.isValid(account), errorMessages[10]);
        return getCurrentAdministrator().testAccount(account, accountService, commonService);
    }

    public Account.TestResult testAccountByName(String accountName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AccountValidator.isValidName(accountName), errorMessages[40]);
        return getCurrentAdministrator().testAccountByName(accountName, accountRepository, commonService);
    }

    public void deleteAccount(String accountName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AccountValidator.isValidName(accountName), errorMessages[40]);

        try {
            checkAccountNotInUse(accountName);
            getCurrentAdministrator().deleteAccount(accountName, accountRepository);
        } catch (Exception ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public FileService.Entry getAccountFileEntry(String accountName, String path)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue((null == accountName) || AccountValidator.isValidName(accountName), errorMessages[40]);
        requireTrue((null == path) || PathValidator.isValidPath(path), errorMessages[50]);

        return getCurrentAdministrator().getAccountFileEntry(accountName, path, accountRepository, fileSystemService, commonService);
    }

    public void copyAccountFile(String accountName, String source, String target)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue((null == accountName) || AccountValidator.isValidName(accountName), errorMessages[9]);
        requireTrue(PathValidator.isValidPath(source), errorMessages[50]);
        requireTrue(PathValidator.isValidTarget(target), errorMessages[54]);

        getCurrentAdministrator().copyAccountFile(accountName, source, target, accountRepository, fileSystemService, commonService);
    }

    public Page<SynchronizerAgentSummary> listAgents(PageRequest pageRequest)
            throws SynchronizerException {
        ensureAuthenticated();
        validatePageRequest(pageRequest);
        return getCurrentAdministrator().listAgents(pageRequest, agentRepository);
    }

    public String[] getAgentNames()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getAgentNames(agentRepository);
    }

    public SynchronizerAgentData getAgent(String agentName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AgentValidator.isValidName(agentName), errorMessages[28]);
        return getCurrentAdministrator().getAgent(agentName, agentRepository);
    }

    public SynchronizerAgentSummary createAgent(SynchronizerAgentData agent)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AgentValidator.isValid(agent), errorMessages[13]);

        try {
            if (serverConfiguration.get().getMaxAgents() <= agentRepository.count()) {
                throw new ProtocolException(errorMessages[60]);
            }
            return getCurrentAdministrator().createAgent(agent, agentFactory, agentRepository);
        } catch (Exception ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public SynchronizerAgentSummary updateAgent(SynchronizerAgentData agent)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AgentValidator.isValid(agent), errorMessages[37]);
        return getCurrentAdministrator().updateAgent(agent, agentFactory, agentRepository, agentSessions);
    }

    public void deleteAgent(String agentName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AgentValidator.isValidName(agentName), errorMessages[7]);

        try {
            checkAgentNotInUse(agentName);
            getCurrentAdministrator().deleteAgent(agentName, agentRepository, agentSessions);
        } catch (Exception ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public void reconnectAgent(String agentName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AgentValidator.isValidAgentId(agentName), errorMessages[16]);
        getCurrentAdministrator().reconnectAgent(agentName, agentSessions, agentSessionService);
    }

    public void disconnectAgent(String agentName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AgentValidator.isValidAgentId(agentName), errorMessages[51]);
        getCurrentAdministrator().disconnectAgent(agentName, agentSessions);
    }

    public Page<SynchronizationSummary> listSynchronizations(PageRequest pageRequest)
            throws SynchronizerException {
        ensureAuthenticated();
        validatePageRequest(pageRequest);
        return getCurrentAdministrator().listSynchronizations(pageRequest, synchronizationRepository);
    }

    public SynchronizationData getSynchronization(String synchronizationName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(SynchronizationValidator.isValidName(synchronizationName), errorMessages[34]);
        return getCurrentAdministrator().getSynchronization(synchronizationName, synchronizationRepository);
    }

    public SynchronizationSummary createSynchronization(SynchronizationData synchronization)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(SynchronizationValidator.isValid(synchronization, serverConfiguration.get().getSynchronizationFeatures()), errorMessages[38]);

        try {
            if (serverConfiguration.get().getMaxSynchronizations() <= synchronizationRepository.count()) {
                throw new ProtocolException(errorMessages[22]);
            }
            return getCurrentAdministrator().createSynchronization(synchronization, synchronizationService, synchronizationRepository);
        } catch (Exception ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public SynchronizationSummary updateSynchronization(SynchronizationData synchronization)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(SynchronizationValidator.isValid(synchronization, serverConfiguration.get().getSynchronizationFeatures()), errorMessages[19]);
        return getCurrentAdministrator().updateSynchronization(synchronization, synchronizationService, synchronizationRepository);
    }

    public void deleteSynchronization(String synchronizationName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(SynchronizationValidator.isValidName(synchronizationName), errorMessages[34]);
        getCurrentAdministrator().deleteSynchronization(synchronizationName, synchronizationRepository, synchronizationSessionRepository);
    }

    public void runSynchronization(String synchronizationName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(SynchronizationValidator.isValidName(synchronizationName), errorMessages[36]);
        getCurrentAdministrator().runSynchronization(synchronizationName, processRegistry);
    }

    public Page<SynchronizationSessionSummary> listSynchronizationSessions(PageRequest pageRequest)
            throws SynchronizerException {
        ensureAuthenticated();
        validatePageRequest(pageRequest);
        return getCurrentAdministrator().listSynchronizationSessions(pageRequest, synchronizationRepository);
    }

    public SynchronizationSession.Result getSynchronizationResult(String summaryId)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(SynchronizationValidator.isValidSessionId(summaryId), errorMessages[45]);
        return getCurrentAdministrator().getSynchronizationResult(summaryId, synchronizationRepository);
    }

    public void stopSynchronization(String summaryId)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(SynchronizationValidator.isValidSessionId(summaryId), errorMessages[45]);
        getCurrentAdministrator().stopSynchronization(summaryId, synchronizationSessionRepository);
    }

    public void enableSynchronizationSchedule(String synchronizationName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(SynchronizationValidator.isValidSessionId(synchronizationName), errorMessages[32]);
        getCurrentAdministrator().enableSynchronizationSchedule(synchronizationName, synchronizationRepository, synchronizationSessionRepository);
    }

    public void disableSynchronizationSchedule(String synchronizationName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(SynchronizationValidator.isValidName(synchronizationName), errorMessages[34]);
        getCurrentAdministrator().disableSynchronizationSchedule(synchronizationName, synchronizationRepository, synchronizationSessionRepository);
    }

    public void purgeSynchronizationSessions(Long durationSecs)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(durationSecs >= 0, errorMessages[53]);
        getCurrentAdministrator().purgeSynchronizationSessions(durationSecs, synchronizationRepository, synchronizationSessionRepository);
    }

    public Page<AdministratorSummary> listAdministrators(PageRequest pageRequest)
            throws SynchronizerException {
        ensureAuthenticated();
        validatePageRequest(pageRequest);
        return getCurrentAdministrator().listAdministrators(pageRequest, adminRepository);
    }

    public Date getLastLoginTime()
            throws SynchronizerException {
        ensureAuthenticated();
        Long timestamp = lastLogonTime.get();
        return timestamp != null ? new Date(timestamp) : null;
    }

    public AdministratorDetails getCurrentAdministratorDetails()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getDetails(serverConfiguration.get());
    }

    public AdministratorData getAdministrator(String adminName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AdministratorValidator.isValidName(adminName), errorMessages[49]);
        return getCurrentAdministrator().getAdministrator(adminName, adminRepository);
    }

    public AdministratorSummary createAdministrator(AdministratorData admin)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AdministratorValidator.isValid(admin), errorMessages[24]);
        return getCurrentAdministrator().createAdministrator(admin, adminStorage, adminRepository);
    }

    public AdministratorSummary updateAdministrator(AdministratorData admin)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AdministratorValidator.isValid(admin), errorMessages[12]);
        return getCurrentAdministrator().updateAdministrator(admin, adminStorage, adminRepository, sessionRegistry);
    }

    public void deleteAdministrator(String adminName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AdministratorValidator.isValidName(adminName), errorMessages[42]);
        getCurrentAdministrator().deleteAdministrator(adminName, adminRepository, sessionRegistry);
    }

    public AdministratorSessionSummary[] listAdministratorSessions()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().listAdministratorSessions(sessionRegistry);
    }

    public Page<ServerKeySummary> listServerKeys(PageRequest pageRequest)
            throws SynchronizerException {
        ensureAuthenticated();
        validatePageRequest(pageRequest);
        return getCurrentAdministrator().listServerKeys(pageRequest, serverKeyRepository);
    }

    public String[] getServerKeyNames()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getServerKeyNames(serverKeyRepository);
    }

    public ServerKeySummary generateServerKey(ServerKeyGenerationData keyData)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValid(keyData), errorMessages[59]);
        return getCurrentAdministrator().generateServerKey(keyData, keyService, serverKeyRepository);
    }

    public ServerKeySummary importServerKey(ServerKeyImportData keyData, InputStream keyStream)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(keyData.name), errorMessages[59]);
        return getCurrentAdministrator().importServerKey(keyData, keyStream, keyService, serverKeyRepository);
    }

    public ServerKeySummary generateCertificate(String keyName, CertificateGenerationData certificateData)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValid(certificateData), errorMessages[1]);
        return getCurrentAdministrator().generateCertificate(keyName, certificateData, keyService, serverKeyRepository);
    }

    public ServerKeySummary importCertificate(CertificateImportData certificateData, InputStream certificateStream)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(certificateData.name), errorMessages[20]);
        return getCurrentAdministrator().importCertificate(certificateData, certificateStream, keyService, serverKeyRepository);
    }

    public InputStream exportServerKey(String keyName, String password, String privateKeyPassword)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(keyName), errorMessages[25]);
        return getCurrentAdministrator().exportServerKey(keyName, password, privateKeyPassword, keyService, serverKeyRepository);
    }

    public InputStream getServerKeyFile(String keyName, String password)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(keyName), errorMessages[25]);
        return getCurrentAdministrator().getServerKeyFile(keyName, password, keyService, serverKeyRepository);
    }

    public InputStream getCertificateFile(String keyName, String certificatePassword)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(keyName), errorMessages[25]);
        return getCurrentAdministrator().getCertificateFile(keyName, certificatePassword, keyService, serverKeyRepository);
    }

    public InputStream getServerKeyContent(String keyName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(keyName), errorMessages[25]);
        return getCurrentAdministrator().getServerKeyContent(keyName, keyService, serverKeyRepository);
    }

    public void deleteServerKey(String keyName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(keyName), errorMessages[55]);

        try {
            checkKeyNotInUse(keyName);
            getCurrentAdministrator().deleteServerKey(keyName, serverKeyRepository);
        } catch (Exception ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public Page<HostCertificateSummary> listHostCertificates(PageRequest pageRequest)
            throws SynchronizerException {
        ensureAuthenticated();
        validatePageRequest(pageRequest);
        return getCurrentAdministrator().listHostCertificates(pageRequest, hostCertificateRepository);
    }

    public String[] getHostCertificateNames()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getHostCertificateNames(hostCertificateRepository);
    }

    public HostCertificateSummary importHostCertificate(CertificateImportData certificateData, InputStream certificateStream)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(certificateData.name), errorMessages[52]);
        return getCurrentAdministrator().importHostCertificate(certificateData, certificateStream, keyService, hostCertificateRepository);
    }

    public InputStream getHostCertificate(String certificateName, String password)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(certificateName), errorMessages[18]);
        return getCurrentAdministrator().getHostCertificate(certificateName, password, keyService, hostCertificateRepository);
    }

    public InputStream exportHostCertificate(String certificateName, String password)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(certificateName), errorMessages[0]);
        return getCurrentAdministrator().exportHostCertificate(certificateName, password, keyService, hostCertificateRepository);
    }

    public void deleteHostCertificate(String certificateName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(KeyValidator.isValidName(certificateName), errorMessages[18]);

        try {
            checkKeyNotInUse(certificateName);
            getCurrentAdministrator().deleteHostCertificate(certificateName, hostCertificateRepository);
        } catch (Exception ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public Page<CommandSummary> listCommands(PageRequest pageRequest)
            throws SynchronizerException {
        ensureAuthenticated();
        validatePageRequest(pageRequest);
        return getCurrentAdministrator().listCommands(pageRequest, commandRepository);
    }

    public CommandData getCommand(String commandName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValidName(commandName), errorMessages[6]);
        return getCurrentAdministrator().getCommand(commandName, commandRepository);
    }

    public CommandSummary createCommand(CommandData command)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValid(command), errorMessages[21]);
        return getCurrentAdministrator().createCommand(command, commandService, commandRepository);
    }

    public CommandSummary updateCommand(CommandData command)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValid(command), errorMessages[11]);
        return getCurrentAdministrator().updateCommand(command, commandService, commandRepository);
    }

    public void deleteCommand(String commandName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValidName(commandName), errorMessages[2]);

        try {
            checkFileCommandNotInUse(commandName);
            getCurrentAdministrator().deleteCommand(commandName, commandRepository, commandProcessRepository);
        } catch (Exception ex) {
            throw SynchronizerException.wrap(ex);
        }
    }

    public void runCommand(CommandProcessData processData)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValidName(processData.commandName), errorMessages[6]);
        requireTrue((null == processData.accountName) || AccountValidator.isValidName(processData.accountName), errorMessages[40]);
        getCurrentAdministrator().runCommand(processData, processRegistry);
    }

    public Page<CommandProcessSummary> listCommandProcesses(PageRequest pageRequest)
            throws SynchronizerException {
        ensureAuthenticated();
        validatePageRequest(pageRequest);
        return getCurrentAdministrator().listCommandProcesses(pageRequest, commandRepository);
    }

    public CommandProcess.Result getCommandResult(String summaryId)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValidProcessId(summaryId), errorMessages[5]);
        return getCurrentAdministrator().getCommandResult(summaryId, commandRepository);
    }

    public void cancelCommandProcess(String summaryId)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValidProcessId(summaryId), errorMessages[46]);
        getCurrentAdministrator().cancelCommandProcess(summaryId, commandProcessRepository);
    }

    public void resetCommandProcess(String summaryId)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValidProcessId(summaryId), errorMessages[46]);
        getCurrentAdministrator().resetCommandProcess(summaryId, commandRepository, commandProcessRepository);
    }

    public void closeCommandProcess(String commandName)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValidName(commandName), errorMessages[6]);
        getCurrentAdministrator().closeCommandProcess(commandName, commandRepository, commandProcessRepository);
    }

    public void purgeCommandProcesses(Long durationSecs)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(durationSecs >= 0, errorMessages[14]);
        getCurrentAdministrator().purgeCommandProcesses(durationSecs, commandRepository, commandProcessRepository);
    }

    public InputStream getCommandOutput(String summaryId)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValidProcessId(summaryId), errorMessages[46]);
        return getCurrentAdministrator().getCommandOutput(summaryId, commandRepository, accountRepository, commonService);
    }

    public InputStream getCommandLog(String summaryId)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(CommandValidator.isValidProcessId(summaryId), errorMessages[46]);
        return getCurrentAdministrator().getCommandLog(summaryId, commandRepository, accountRepository, commonService);
    }

    public EmailServiceConfiguration getEmailConfiguration()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getEmailConfiguration(emailRepository);
    }

    public EmailServiceConfiguration updateEmailConfiguration(EmailServiceConfiguration config)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(EmailValidator.isValid(config), errorMessages[30]);
        return getCurrentAdministrator().updateEmailConfiguration(config, emailRepository, emailService);
    }

    public void testEmailConfiguration(EmailServiceConfiguration config, String testEmail)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(EmailValidator.isValid(config), errorMessages[29]);
        getCurrentAdministrator().testEmailConfiguration(config, testEmail, emailService);
    }

    public WebServiceConfiguration getWebConfiguration()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getWebConfiguration(webService);
    }

    public WebServiceConfiguration updateWebConfiguration(WebServiceConfiguration config)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(WebConfigurationValidator.isValid(config), errorMessages[58]);
        return getCurrentAdministrator().updateWebConfiguration(config, webService, webServiceConfigurable, processRegistry);
    }

    public AgentServiceConfiguration getAgentConfiguration()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().getAgentConfiguration(agentService);
    }

    public AgentServiceConfiguration updateAgentConfiguration(AgentServiceConfiguration config)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(AgentConfigurationValidator.isValid(config), errorMessages[35]);
        return getCurrentAdministrator().updateAgentConfiguration(config, agentService, agentServiceConfigurable, agentSessions, processRegistry);
    }

    public SynchronizerAgentSessionSummary[] listAgentSessions()
            throws SynchronizerException {
        ensureAuthenticated();
        return getCurrentAdministrator().listAgentSessions(agentSessions);
    }

    public void disconnectAgentSession(String sessionId)
            throws SynchronizerException {
        ensureAuthenticated();
        getCurrentAdministrator().disconnectAgentSession(sessionId, agentSessions);
    }

    public FileService.Entry getFileSystemEntry(String path)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(PathValidator.isValidEntryPath(path), errorMessages[50]);
        return getCurrentAdministrator().getFileSystemEntry(path, fileSystemService);
    }

    public void copyFileSystemEntry(String source, String target)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(PathValidator.isValidPath(source), errorMessages[50]);
        requireTrue(PathValidator.isValidTarget(target), errorMessages[23]);
        getCurrentAdministrator().copyFileSystemEntry(source, target, fileSystemService);
    }

    public FileService.Entry getFileSystemEntryInfo(String path)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(PathValidator.isValidEntryPath(path), errorMessages[39]);
        return getCurrentAdministrator().getFileSystemEntryInfo(path, fileSystemService);
    }

    public void moveFileSystemEntry(String source, String target)
            throws SynchronizerException {
        ensureAuthenticated();
        requireTrue(PathValidator.isValidPath(source), errorMessages[50]);
        requireTrue(PathValidator.isValidTarget(target), errorMessages[23]);
        getCurrentAdministrator().moveFileSystemEntry(source, target, fileSystemService);
    }

    public void sendData(byte[] data)
            throws SynchronizerException {
        ensureAuthenticated();
        getCurrentAdministrator().sendData(data, transport, stateHolder, serverConfiguration, serverName, channel);
    }

    @Override
    protected void actualStart()
            throws Exception {
        sessionListenerRegistry.sessionStarted(this);
    }

    @Override
    protected void actualStop() {
        logout();
        con.close();
        sessionListenerRegistry.sessionStopped(this);
    }

    private void ensureAuthenticated()
            throws SynchronizerException {
        if (!authenticated.get()) {
            throw new ProtocolException(errorMessages[4]);
        }
    }

    private void requireTrue(boolean condition, String message)
            throws AuthenticationException {
        if (!condition) {
            throw new AuthenticationException(message);
        }
    }

    private void validatePageRequest(PageRequest pageRequest)
            throws AuthenticationException {
        requireTrue(PageRequestValidator.isValid(pageRequest), errorMessages[47]);
    }

    private void checkAccountNotInUse(String accountName)
            throws Exception {
        PageRequest pageRequest = PageRequest.allRecords();
        for (SynchronizationSummary sync : synchronizationRepository.pageSummaries(pageRequest).getRecords()) {
            if (accountName.equals(sync.accountA) || accountName.equals(sync.accountB)) {
                throw new UnsupportedException(String.format(errorMessages[44], accountName));
            }
        }
    }

    private void checkFileCommandNotInUse(String commandName)
            throws Exception {
        PageRequest pageRequest = PageRequest.allRecords();
        for (SynchronizationSummary sync : synchronizationRepository.pageSummaries(pageRequest).getRecords()) {
            if (commandName.equals(sync.fileSuccessCommandA) ||
                    commandName.equals(sync.fileSuccessCommandB) ||
                    commandName.equals(sync.successCommandA) ||
                    commandName.equals(sync.successCommandB) ||
                    commandName.equals(sync.failureCommandA) ||
                    commandName.equals(sync.failureCommandB)) {
                throw new UnsupportedException(String.format(errorMessages[8], commandName));
            }
        }
    }

    private void checkKeyNotInUse(String keyName)
            throws Exception {
        PageRequest pageRequest = PageRequest.allRecords();
        for (AccountSummary accountSummary : accountRepository.pageSummaries(pageRequest).getRecords()) {
            if (keyName.equals(accountSummary.privateKeyName)) {
                throw new UnsupportedException(String.format(errorMessages[26], keyName, accountSummary.name));
            }
        }

        WebServiceConfiguration webServerConfig = webService.getConfiguration();
        if (keyName.equals(webServerConfig.getHttpsPrivateKeyName()) && webServerConfig.isHttpsEnabled()) {
            throw new UnsupportedException(String.format(errorMessages[57], keyName));
        }

        AgentServiceConfiguration agentServerConfig = agentService.getConfiguration();
        if (keyName.equals(agentServerConfig.getSslPrivateKeyName()) && agentServerConfig.isEnabled()) {
            throw new UnsupportedException(String.format(errorMessages[31], keyName));
        }
    }

    private void checkAgentNotInUse(String agentName)
            throws Exception {
        PageRequest pageRequest = PageRequest.allRecords();
        for (AccountSummary accountSummary : accountRepository.pageSummaries(pageRequest).getRecords()) {
            if (accountSummary.protocol == Protocol.AGENT) {
                AccountData fullAccount = accountRepository.getAccount(accountSummary.name);
                if (fullAccount.agentConfigurationData.agentName.equals(agentName)) {
                    throw new UnsupportedException(String.format(errorMessages[27], agentName));
                }
            }
        }
    }

    private Administrator getCurrentAdministrator() {
        return administrator.get();
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
