package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.filetransfer.BasicRequest;
import com.elrorio.inet.filetransfer.BasicRequestHandler;
import com.elrorio.inet.filetransfer.ClassRequest;
import com.elrorio.inet.filetransfer.DataHandler;
import com.elrorio.inet.filetransfer.KeyRequestHandler;
import com.elrorio.inet.filetransfer.ParameterMapRequest;
import com.elrorio.inet.filetransfer.RemovalHandler;
import com.elrorio.inet.filetransfer.SearchRequest;
import com.elrorio.inet.filetransfer.SearchingConfigurationRequest;
import com.elrorio.inet.filetransfer.SearchingConfigurationRequestHandler;
import com.elrorio.inet.filetransfer.SearchingConfigurationUpdateRequest;
import com.elrorio.inet.filetransfer.ServiceHandler;
import com.elrorio.inet.filetransfer.TaggedFileRequest;
import com.elrorio.inet.filetransfer.TaggedResourceRequest;
import com.elrorio.inet.filetransfer.TaggedResourceRequestHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.subsystems.ResourceCollector;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchIndexService extends AbstractService<EventContext> implements
        KeyRequestHandler, SearchingConfigurationRequestHandler, BasicRequestHandler,
        ServiceHandler, DataHandler, TaggedResourceRequestHandler, RemovalHandler,
        DomainCreatedEvent.Handler, DomainDeletedEvent.Handler,
        AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler,
        GroupUpdatedEvent.Handler, GroupDeletedEvent.Handler,
        FileUploadEvent.Handler, FileDeleteEvent.Handler,
        FileRenameEvent.Handler, DirectoryDeleteEvent.Handler {

    private final DataFile<SearchingServiceConfiguration> configFile;
    private final SearchingServiceConfiguration defaultConfiguration;
    private final SearchIndex searchIndex;
    private final Logger log;
    
    private ExecutorService executor;
    private SearchingServiceConfiguration configuration;
    private TimerTask indexingTask;

    private boolean started;

    public SearchIndexService(DataFile<SearchingServiceConfiguration> configFile,
                              SearchingServiceConfiguration defaultConfiguration,
                              SearchIndex searchIndex) {
        Assert.notNull(configFile);
        this.configFile = configFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(searchIndex);
        this.searchIndex = searchIndex;
        log = Logger.getLogger(strings[26]);
        logCreated();
    }

    public synchronized void readConfiguration(SearchingConfigurationRequest request, EventContext context)
            throws Request.RequestException {
        request.setConfiguration(configuration);
    }

    public synchronized void process(SearchingConfigurationUpdateRequest request, EventContext context)
            throws Request.RequestException {
        SearchingServiceConfiguration configuration = request.getConfiguration();
        logConfigurationUpdate(configuration);
        try {
            saveConfiguration(configuration);
            this.configuration = configuration;
            if (started) {
                scheduleIndexing();
            }
            this.context.post(new SearchingServiceConfigurationChangedEvent(this.configuration));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void rebuildIndex(BasicRequest request, EventContext context)
            throws Request.RequestException {
        logRebuildRequested();
        try {
            executor.submit(new IndexAllTask(this.context, searchIndex));
        } catch (Throwable e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void search(SearchRequest request, EventContext context)
            throws Request.RequestException {
        int depth = eventDepth;
        logSearchRequest(request);
        try {
            FileQuery query = new FileQuery(request.getDomainName(), request.getLogin());
            Collection collection = searchIndex.search(query, request.getQuery());
            for (Group group : request.getGroups()) {
                DirectoryQuery dq = new DirectoryQuery(request.getDomainName(), group.getName());
                collection.addAll(searchIndex.search(dq, request.getQuery()));
                if (depth != 0) {
                    break;
                }
            }
            request.setResults(collection);
        } catch (Throwable e) {
            throw new Request.RequestException(request, e);
        }
        if (AbstractEvent.flag) {
            depth++;
            eventDepth = depth;
        }
    }

    public void handleData(TaggedFileRequest request, EventContext context)
            throws Request.RequestException {
        try {
            FileQuery query = new FileQuery(request.getName(), request.getPath());
            request.setTerms(searchIndex.getTerms(query, request.getFile()));
        } catch (Throwable e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void process(TaggedResourceRequest request, EventContext context)
            throws Request.RequestException {
        logStoreRequest(request);
        try {
            FileQuery query = new FileQuery(request.getName(), request.getDescription());
            searchIndex.indexWithTerms(query, request.getRoot(), request.getTags());
        } catch (Throwable e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void listEntries(ParameterMapRequest request, EventContext context)
            throws Request.RequestException {
        try {
            FileQuery query = new FileQuery(request.getName(), request.getValue());
            request.addParameters(searchIndex.getTermCounts(query));
        } catch (IndexException e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(DomainCreatedEvent event, EventContext context) {
        int depth = eventDepth;
        EventContext domain = event.getDomain();
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.bind(GroupUpdatedEvent.class, this);
        domain.bind(GroupDeletedEvent.class, this);
        domain.bind(FileUploadEvent.class, this);
        domain.bind(FileDeleteEvent.class, this);
        domain.bind(FileRenameEvent.class, this);
        domain.bind(DirectoryDeleteEvent.class, this);
        if (depth != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public synchronized void handle(DomainDeletedEvent event, EventContext context) {
        EventContext domain = event.getDomain();
        domain.unbind(AccountUpdatedEvent.class, this);
        domain.unbind(AccountDeletedEvent.class, this);
        domain.unbind(GroupUpdatedEvent.class, this);
        domain.unbind(GroupDeletedEvent.class, this);
        domain.unbind(FileUploadEvent.class, this);
        domain.unbind(FileDeleteEvent.class, this);
        domain.unbind(FileRenameEvent.class, this);
        domain.unbind(DirectoryDeleteEvent.class, this);
        logDomainRemoved(domain.getName());
        try {
            executor.submit(new IndexLoadTask(searchIndex, new KeywordQuery(domain.getName())));
        } catch (Exception e) {
            logDomainRemoveFailure(domain.getName(), e);
        }
    }

    public void handle(AccountUpdatedEvent event) {
        if (!configuration.isUpdateAccountIndexUponUpdating() || !event.accountsPathsChanged()) {
            return;

        } else {
            logAccountUpdated(event.getDomainName(), event.getLogin());
            try {
                AccountIndexer indexer = new AccountIndexer(event.getDomainName(), searchIndex,
                        new ResourceCollector(event.getContext()));
                Account account = event.getAccount();
                AccountIndexTask task = new AccountIndexTask(this, indexer, account);
                executor.submit(task);
            } catch (Throwable e) {
                logAccountUpdateFailure(e, event.getDomainName(), event.getLogin());
            }
        }
    }

    public void handle(AccountDeletedEvent event) {
        logAccountDeleted(event.getDomainName(), event.getLogin());
        try {
            FileQuery query = new FileQuery(event.getDomainName(), event.getLogin());
            IndexLoadTask task = new IndexLoadTask(searchIndex, query);
            executor.submit(task);
        } catch (Throwable e) {
            logAccountDeleteFailure(e, event.getDomainName(), event.getLogin());
        }
    }

    public void handle(GroupUpdatedEvent event) {
        if (!configuration.isUpdateGroupIndexUponUpdating()) {
            return;
        } else {
            logGroupUpdated(event.getDomainName(), event.getGroupName());
            try {
                GroupIndexer indexer = new GroupIndexer(event.getDomainName(), "", searchIndex,
                        new ResourceCollector(event.getContext()));
                Group group = event.getGroup();
                GroupIndexTask task = new GroupIndexTask(this, indexer, group);
                executor.submit(task);
            } catch (Throwable e) {
                logGroupUpdateFailure(e, event.getDomainName(), event.getGroupName());
            }
        }

    }

    public void handle(GroupDeletedEvent event) {
        logGroupDeleted(event.getDomainName(), event.getGroupName());
        try {
            DirectoryQuery query = new DirectoryQuery(event.getDomainName(), event.getGroupName());
            IndexLoadTask task = new IndexLoadTask(searchIndex, query);
            executor.submit(task);
        } catch (Throwable e) {
            logGroupDeleteFailure(e, event.getDomainName(), event.getGroupName());
        }
    }

    public void handle(FileUploadEvent event) {
        if (!configuration.isUpdateFileIndexUponUpload()) {
            return;
        }
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        if (!file.isWritable()) {
            return;
        }
        logFileUploaded(event.getContext().getName(), event.getUsername(), file);
        try {
            executor.submit(new SearchJob(searchIndex, context, account, file,
                    new ResourceCollector(context, false)));
        } catch (Throwable throwable) {
            logFileUploadFailure(throwable, event.getContext().getName(), event.getUsername(), file);
        }
    }

    public void handle(FileDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        try {
            removeFileFromIndex(file, account, context);
        } catch (Throwable throwable) {
            logFileDeleteFailure(throwable, context.getName(), account.getLogin(), file);
        }
    }

    public void handle(FileRenameEvent event) {
        if (!configuration.isUpdateFileIndexUponRename()) {
            return;
        }
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        VirtualFile newFile = event.getNewFile();
        Account account = event.getAccount();
        if (account == null) {
            return;
        }
        logFileRenamed(context.getName(), account.getLogin(), file);
        try {
            if (file.isWritable()) {
                removeFileFromIndex(file, account, context);
            }
            if (newFile.isWritable()) {
                executor.submit(new SearchJob(searchIndex, context, account, newFile,
                        new ResourceCollector(context, false)));
            }
        } catch (Throwable throwable) {
            logFileRenameFailure(throwable, context.getName(), account.getLogin(), file);
        }
    }

    public void handle(DirectoryDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        try {
            removeFileFromIndex(file, account, context);
        } catch (Throwable throwable) {
            logFileDeleteFailure(throwable, context.getName(), account.getLogin(), file);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[20]).append(configFile)
            .append(strings[22]).append(defaultConfiguration)
            .append(strings[21]).append(configuration)
            .append(strings[23]).append(searchIndex)
            .append('}')
            .toString();
    }

    // internals

    @Override
    protected void actualStart() throws Exception {
        try {
            configuration = loadConfiguration();
            executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(strings[1]));
            context.post(new ClassRequest(getClass()));
            started = true;
            logStarted();
            attachRequestHandlers();
            scheduleIndexing();
        } catch (Request.RequestException e) {
            logStartFailure();
            attachConfigurationHandlers();
        }
    }

    @Override
    protected void actualStop() {
        if (started) {
            started = false;
            detachRequestHandlers();
            cancelIndexing();
            executor.shutdown();
            if (eventDepth != 0) {
                detachConfigurationHandlers();
            }
        } else {
            detachConfigurationHandlers();
        }
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void attachRequestHandlers() {
        attachConfigurationHandlers();
        context.attach(this, BasicRequest.class);
        context.attach(this, SearchRequest.class);
        context.attach(this, TaggedFileRequest.class);
        context.attach(this, TaggedResourceRequest.class);
        context.attach(this, ParameterMapRequest.class);
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, DomainDeletedEvent.class);
    }

    private void attachConfigurationHandlers() {
        context.attach(this, SearchingConfigurationRequest.class);
        context.attach(this, SearchingConfigurationUpdateRequest.class);
    }

    private void detachRequestHandlers() {
        detachConfigurationHandlers();
        context.detach(this, BasicRequest.class);
        context.detach(this, SearchRequest.class);
        context.detach(this, TaggedFileRequest.class);
        context.detach(this, TaggedResourceRequest.class);
        context.detach(this, ParameterMapRequest.class);
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, DomainDeletedEvent.class);
    }

    private void detachConfigurationHandlers() {
        context.detach(this, SearchingConfigurationRequest.class);
        context.detach(this, SearchingConfigurationUpdateRequest.class);
    }

    private SearchingServiceConfiguration loadConfiguration() {
        if (!configFile.readAllowed()) {
            logDefaultConfiguration();
            return defaultConfiguration;
        }
        try {
            return configFile.read();
        } catch (Throwable throwable) {
            logLoadFailure(throwable);
            return defaultConfiguration;
        }
    }

    private void saveConfiguration(SearchingServiceConfiguration configuration) throws Exception {
        configFile.write(configuration);
    }

    private void scheduleIndexing() {
        cancelIndexing();
        Long indexingPeriod = configuration.getIndexingPeriod();
        if (indexingPeriod != null) {
            indexingTask = new PeriodicIndexTask(
                    executor, context, searchIndex, indexingPeriod);
        }
    }

    private void cancelIndexing() {
        if (indexingTask != null) {
            indexingTask.cancel();
            indexingTask = null;
        }
    }

    private void removeFileFromIndex(VirtualFile file, Account account,
                                     EventContext context) throws Exception {
        if (!file.isWritable() || account == null) {
            return;
        }
        logFileDeleted(context.getName(), account.getLogin(), file);
        executor.submit(new IndexTask(searchIndex, new FileQuery(
                context.getName(), account.getLogin()), file));
        if (account.getGroupName() == null) {
            return;
        }
        executor.submit(new IndexTask(searchIndex, new DirectoryQuery(
                context.getName(), account.getGroupName()), file));
    }

    private void logCreated() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, strings[3]);
        }
        if (log.isLoggable(Level.CONFIG)) {
            log.log(Level.CONFIG, toString());
        }
    }

    private void logStarted() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, strings[27]);
        }
        if (log.isLoggable(Level.CONFIG)) {
            log.log(Level.CONFIG, strings[28]+configuration);
        }
    }

    private void logStopped() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, strings[32]);
        }
    }

    private void logDisposed() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, strings[9]);
        }
    }

    private void logStartFailure() {
        if (log.isLoggable(Level.CONFIG)) {
            String s = String.format(strings[18]);
            log.log(Level.CONFIG, s);
        }
    }

    private void logDefaultConfiguration() {
        if (log.isLoggable(Level.CONFIG)) {
            log.log(Level.CONFIG, strings[19]);
        }
    }

    private void logLoadFailure(Throwable throwable) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        log.log(Level.WARNING, strings[10], throwable);
    }

    private void logDomainRemoved(String domainName) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, String.format(strings[0], domainName));
    }

    private void logDomainRemoveFailure(String domainName, Throwable throwable) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        String s = String.format(strings[29], domainName);
        log.log(Level.WARNING, s, throwable);
    }

    private void logConfigurationUpdate(SearchingServiceConfiguration configuration) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, strings[8]+configuration);
    }

    private void logAccountUpdated(String domain, String login) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        String s = String.format(strings[33], login, domain);
        log.log(Level.FINE, s);
    }

    private void logAccountUpdateFailure(Throwable throwable, String domain, String login) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        String s = String.format(strings[15], login, domain);
        log.log(Level.WARNING, s, throwable);
    }

    private void logAccountDeleted(String domain, String login) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        String s = String.format(strings[13], login, domain);
        log.log(Level.FINE, s);
    }

    private void logAccountDeleteFailure(Throwable throwable, String domain, String login) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        String s = String.format(strings[6], login, domain);
        log.log(Level.WARNING, s, throwable);
    }

    private void logGroupUpdated(String domain, String groupName) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        String s = String.format(strings[25], groupName, domain);
        log.log(Level.FINE, s);
    }

    private void logGroupUpdateFailure(Throwable throwable, String domain, String groupName) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        String s = String.format(strings[12], groupName, domain);
        log.log(Level.WARNING, s, throwable);
    }

    private void logGroupDeleted(String domain, String groupName) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        String s = String.format(strings[5], groupName, domain);
        log.log(Level.FINE, s);
    }

    private void logGroupDeleteFailure(Throwable throwable, String domain, String groupName) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        String s = String.format(strings[31], groupName, domain);
        log.log(Level.WARNING, s, throwable);
    }

    private void logFileUploaded(String domain, String login, VirtualFile file) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        String s = String.format(strings[16], file.getPath(), login, domain);
        log.log(Level.FINE, s);
    }

    private void logFileUploadFailure(Throwable throwable, String domain, String login,
                                      VirtualFile file) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        String s = String.format(strings[11], file.getPath(), login, domain);
        log.log(Level.WARNING, s, throwable);
    }

    private void logFileDeleted(String domain, String login, VirtualFile file) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        String s = String.format(strings[2], file.getPath(), login, domain);
        log.log(Level.FINE, s);
    }

    private void logFileDeleteFailure(Throwable throwable, String domain, String login,
                                      VirtualFile file) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        String s = String.format(strings[7], file.getPath(), login, domain);
        log.log(Level.WARNING, s, throwable);
    }

    private void logFileRenamed(String domain, String login, VirtualFile file) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        String s = String.format(strings[17], file.getPath(), login, domain);
        log.log(Level.FINE, s);
    }

    private void logFileRenameFailure(Throwable throwable, String domain, String login,
                                      VirtualFile file) {
        if (!log.isLoggable(Level.WARNING)) {
            return;
        }
        String s = String.format(strings[14], file.getPath(), login, domain);
        log.log(Level.WARNING, s, throwable);
    }

    private void logRebuildRequested() {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        log.log(Level.FINE, strings[4]);
    }

    private void logSearchRequest(SearchRequest request) {
        if (!log.isLoggable(Level.FINER)) {
            return;
        }
        String s = String.format(strings[30], request.getLogin(),
                request.getDomainName(), request.getQuery());
        log.log(Level.FINER, s);
    }

    private void logStoreRequest(TaggedResourceRequest request) {
        if (!log.isLoggable(Level.FINER)) {
            return;
        }
        String s = String.format(strings[24],
                request.getRoot().getPath(), request.getDescription(), request.getName(), request.getTags());
        log.log(Level.FINER, s);
    }

    // Decodes the XOR-masked string constants.
    private static String decode(char[] chars) {
        for (int j = 0; j < chars.length; ++j) {
            int u = j;
            chars[u] = (char) (chars[u] ^ (j % 5 == 0 ? 0x008 : j % 5 == 1 ? 0x036 : j % 5 == 2 ? 0x045 : j % 5 == 3 ? 0x07d : 0x00d));
        }
        String s = new String(chars);
        s = s.intern();
        return s;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static final String[] strings = { decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };

    public static int eventDepth;

}
