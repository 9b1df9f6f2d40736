package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.MessageListener;
import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.Page;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerKey;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.OftpReceiptReceivedEvent;
import com.elrorio.inet.mft.events.OftpReceiptSentEvent;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpMessageRepositoryManager extends AbstractService<EventBus> implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler {

    private final File directory;
    private final byte[] secondKeyBytes;
    private final byte[] firstKeyBytes;
    private final Map<String, OftpMessageRepositoryConfiguration> configurations;
    private final Map<String, DomainRepository> repositoriesByDomain;
    private final Logger logger;
    private ExecutorService executor;
    private static final String[] strings;

    // Texts are kept XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    public static OftpMessageRepositoryManager open(File directory, byte[] secondKeyBytes, byte[] firstKeyBytes) throws Exception {
        FileUtil.createDirectories(directory);
        return new OftpMessageRepositoryManager(directory, secondKeyBytes, firstKeyBytes);
    }

    public OftpMessageRepositoryManager(File directory, byte[] secondKeyBytes, byte[] firstKeyBytes) {
        Preconditions.checkArgument(directory.isDirectory(), strings[7]);
        this.directory = directory;
        Preconditions.checkNotNull(secondKeyBytes);
        this.secondKeyBytes = secondKeyBytes;
        Preconditions.checkNotNull(firstKeyBytes);
        this.firstKeyBytes = firstKeyBytes;
        configurations = new HashMap<String, OftpMessageRepositoryConfiguration>();
        repositoriesByDomain = new ConcurrentHashMap<String, DomainRepository>();
        logger = Logger.getLogger(strings[6]);
        logConfig();
    }

    @Override
    public void handle(DomainCreatedEvent event, EventBus eventBus) {
        OftpMessageRepositoryConfiguration configuration = configurations.get(event.getDomain().getName());
        openDomain(event.getDomain(), configuration);
    }

    @Override
    public void handle(DomainDeletedEvent event, EventBus eventSource) {
        DomainRepository repository = repositoriesByDomain.remove(event.getDomain().getName());
        if (repository != null) {
            repository.close();
        }
        configurations.remove(event.getDomain().getName());
    }

    public void addDomainConfiguration(String domain, OftpMessageRepositoryConfiguration config) {
        configurations.put(domain, config);
        reopenDomain(domain, config);
    }

    public void validateConfiguration(OftpMessageRepositoryConfiguration config) throws Exception {
        if (config != null) {
            JdbcOftpMessageRepository.validate(config);
        }
    }

    public void applyConfiguration(OftpMessageRepositoryConfiguration config) throws Exception {
        JdbcOftpMessageRepository.initialize(config);
    }

    public OftpFileTransfer.Repository createRepository(String domain, TradingPartner tradingPartner) {
        return OftpRepositoryFactory.forPartner(findDomain(domain), tradingPartner);
    }

    public OftpFileTransfer.Repository createRepository(String domain, OftpReverseProxyDescriptor descriptor) {
        return OftpRepositoryFactory.forProxy(findDomain(domain), descriptor);
    }

    public MessageListener createMessageStore(String domain) {
        DomainRepository repository = findDomain(domain);
        return new OftpMessageListener(repository);
    }

    public List<OftpMessageInfo> listMessages(String domain) throws Exception {
        return findDomain(domain).getMessages();
    }

    public Page<OftpMessageInfo> listMessagesPage(String domain, TransferSettings transferSettings) throws Exception {
        return findDomain(domain).getMessages(transferSettings);
    }

    public OftpMessageRecord getMessage(String domain, String messageId) throws Exception {
        return findDomain(domain).getMessage(messageId);
    }

    public void removeMessages(String domain, String... messageIds) throws Exception {
        findDomain(domain).deleteMessages(messageIds);
    }

    public void retransmitMessage(String domain, String messageId) throws Exception {
        DomainRepository repository = findDomain(domain);
        OftpMessageRecord record = repository.getMessage(messageId);
        if (record instanceof OftpRequestRecord) {
            sendRequest((OftpRequestRecord) record, repository);
            if (OftpMessageInfo.mode == 0) {
                return;
            }
        }
        throw new Exception(strings[3]);
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newCachedThreadPool(ThreadFactories.daemonFactory(strings[4]));
        logStarted();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        executor.shutdownNow();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void registerListeners() {
        config.subscribe(this, DomainCreatedEvent.class);
        config.subscribe(this, DomainDeletedEvent.class);
    }

    private void unregisterListeners() {
        config.unsubscribe(this, DomainCreatedEvent.class);
        config.unsubscribe(this, DomainDeletedEvent.class);
    }

    private DomainRepository findDomain(String domain) {
        return repositoriesByDomain.get(domain);
    }

    private void openDomain(EventBus eventBus, OftpMessageRepositoryConfiguration configuration) {
        try {
            OftpMessageStore repository = buildRepository(eventBus.getName(), configuration);
            DomainRepository domainRepository = repositoriesByDomain.get(eventBus.getName());
            if (domainRepository != null) {
                domainRepository.setEventBus(eventBus);
                domainRepository.setStore(repository);
                if (OftpMessageInfo.mode == 0) {
                    return;
                }
            }
            domainRepository = new DomainRepository(this, eventBus, repository);
            repositoriesByDomain.put(eventBus.getName(), domainRepository);
        } catch (Exception e) {
            logWarning(String.format(strings[1], eventBus.getName()), e);
        }
    }

    private void reopenDomain(String domain, OftpMessageRepositoryConfiguration configuration) {
        try {
            OftpMessageStore repository = buildRepository(domain, configuration);
            DomainRepository domainRepository = findDomain(domain);
            if (domainRepository != null) {
                domainRepository.setStore(repository);
                if (OftpMessageInfo.mode == 0) {
                    return;
                }
            }
            domainRepository = new DomainRepository(this, null, repository);
            repositoriesByDomain.put(domain, domainRepository);
        } catch (Exception e) {
            logWarning(String.format(strings[1], domain), e);
        }
    }

    private OftpMessageStore buildRepository(String domain, OftpMessageRepositoryConfiguration configuration) throws Exception {
        return configuration != null ? buildConfiguredRepository(domain, configuration) : buildDefaultRepository(domain);
    }

    private OftpMessageStore buildDefaultRepository(String domain) throws Exception {
        return FileMessageStore.open(new File(directory, domain), secondKeyBytes, firstKeyBytes);
    }

    private OftpMessageStore buildConfiguredRepository(String domain, OftpMessageRepositoryConfiguration configuration) throws Exception {
        return JdbcOftpMessageRepository.open(domain, configuration);
    }

    private void sendRequest(OftpRequestRecord record, DomainRepository repository) throws Exception {
        checkRequest(record);
        OftpFileTransfer transfer = (OftpFileTransfer) repository.getTransferFactory()
                .create(new TradingPartnerKey(record.getTradingPartner())).get();
        File file = new File(record.getFilePath());
        executor.submit(new OftpRetransmitTask(this, transfer, file));
    }

    private void checkRequest(OftpRequestRecord record) throws Exception {
        if (record.getDirection() != MessageDirection.OUTGOING) {
            throw new Exception(strings[10]);
        }
        if (!hasSourceFile(record)) {
            throw new Exception(strings[9]);
        }
    }

    private OftpReceiptReceivedEvent createReceiptReceivedEvent(String domain, OftpReceiptRecord record) {
        OftpReceiptReceivedEvent event = new OftpReceiptReceivedEvent(
                domain,
                record.getLocalAddress(),
                record.getRemoteAddress(),
                record.getUsername(),
                record.getOriginator(),
                record.getDestination(),
                record.getFilename(),
                record.getFileDate(),
                record.getUserData(),
                record.getErrorCreator(),
                record.getErrorCode(),
                record.getErrorDescription(),
                record.getFileHash()
        );
        return event;
    }

    private OftpReceiptSentEvent createReceiptSentEvent(String domain, OftpReceiptRecord record) {
        OftpReceiptSentEvent event = new OftpReceiptSentEvent(
                domain,
                record.getLocalAddress(),
                record.getRemoteAddress(),
                record.getUsername(),
                record.getOriginator(),
                record.getDestination(),
                record.getFilename(),
                record.getFileDate(),
                record.getUserData(),
                record.getErrorCreator(),
                record.getErrorCode(),
                record.getErrorDescription(),
                record.getFileHash()
        );
        return event;
    }

    private boolean hasSourceFile(OftpRequestRecord record) {
        return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
    }

    private void logConfig() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[8]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ keyAt(index));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 116;
            case 1:
                return 85;
            case 2:
                return 100;
            case 3:
                return 37;
            default:
                return 46;
        }
    }

}
