package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.managedtransfer.SearchingConfigurationHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;
import com.elrorio.inet.managedtransfer.SearchingServiceConfigurationRequest;
import com.elrorio.inet.managedtransfer.ResultHandler;
import com.elrorio.inet.managedtransfer.EmptyRequest;
import com.elrorio.inet.managedtransfer.FileRequestHandler;
import com.elrorio.inet.managedtransfer.GroupQueryRequest;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.managedtransfer.HostHandler;
import com.elrorio.inet.managedtransfer.ParameterRequest;
import com.elrorio.inet.managedtransfer.ParameterRequestHandler;
import com.elrorio.inet.managedtransfer.FileListRequest;
import com.elrorio.inet.managedtransfer.FileListRequestHandler;
import com.elrorio.inet.managedtransfer.SearchingConfigurationRequest;
import com.elrorio.inet.managedtransfer.ClassRequest;
import com.elrorio.inet.mft.subsystems.DomainFileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchingService extends AbstractService<EventContext> implements SearchingConfigurationHandler, ResultHandler,
        FileRequestHandler, HostHandler, FileListRequestHandler, ParameterRequestHandler,
        DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, AccountUpdatedEvent.Handler,
        AccountDeletedEvent.Handler, GroupUpdatedEvent.Handler, GroupDeletedEvent.Handler,
        FileUploadEvent.Handler, FileDeleteEvent.Handler, FileRenameEvent.Handler, DirectoryDeleteEvent.Handler {

    final SearchIndex indexer;
    final Logger logger;

    private ThreadPoolExecutor executor;

    private SearchingServiceConfiguration configuration;
    private final SearchingServiceConfiguration defaultConfiguration;
    private final DataFile<SearchingServiceConfiguration> configFile;

    private TimerTask indexingTask;

    private boolean running;

    public SearchingService(DataFile<SearchingServiceConfiguration> configFile, SearchingServiceConfiguration defaultConfiguration, SearchIndex indexer) {
        super();
        Assert.notNull(configFile);
        this.configFile = configFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(indexer);
        this.indexer = indexer;
        this.logger = Logger.getLogger(strings[22]);
        logStart();
    }

    public synchronized void onGetConfiguration(SearchingConfigurationRequest request, EventContext context) throws RequestException {
        request.setSearchingServiceConfiguration(
            this.configuration
        );
    }

    public synchronized void onSetConfiguration(SearchingServiceConfigurationRequest request, EventContext context) throws RequestException {
        SearchingServiceConfiguration newConfiguration = request.getConfiguration();
        logConfigUpdate(newConfiguration);
        try {
            saveConfiguration(newConfiguration);
            this.configuration = newConfiguration;
            this.createExecutor();
            if (this.running) {
                this.scheduleIndexing();
            }
            this.context.post(
                new SearchingServiceConfigurationChangedEvent(
                    this.configuration
                )
            );
        } catch (Exception exception) {
            throw new RequestException(
                request,
                exception
            );
        }
    }

    public void visit(EmptyRequest request, EventContext context) throws RequestException {
        logRebuildRequested();
        this.submitTask(new IndexingTask2(this));
    }

    public void onSearch(GroupQueryRequest request, EventContext context) throws RequestException {

        int flag = SearchingService.flag;
        logSearchRequest(request);
        try {
            FileLookup lookup = new FileLookup(
                request.getName(),
                request.getLabel()
            );
            Collection collection = indexer.search(lookup, request.getQuery());
            for (Group group : request.getGroups()) {
                FileQuery query = new FileQuery (request.getName(),
                group.getName());
                collection.addAll(indexer.search(query, request.getQuery()));
                if (flag != 0) {
                    break;
                }
            }
            request.setNames(collection);
        } catch (Throwable exception) {
            throw new RequestException(
                request,
                exception
            );
        }

    }

    public void onAccountSearch(FileListRequest request, EventContext context) throws RequestException {
        try {
            FileLookup lookup = new FileLookup(
                request.getName(),
                request.getAccount().getLogin()
            );
            request.setFiles(indexer.getTerms(lookup, request.getDirectory()));
        } catch (Throwable exception) {
            throw new RequestException(
                request,
                exception
            );
        }
    }

    public void onFileExists(ParameterRequest request, EventContext context) throws RequestException {
        try {
            FileLookup lookup = new FileLookup(
                request.getName(),
                request.getValue()
            );
            request.putParameters(indexer.getTermCounts(lookup));
        } catch (IndexException exception) {
            throw new RequestException(
                request,
                exception
            );
        }
    }

    public synchronized void handle(DomainCreatedEvent event, EventContext context) {
        EventContext domain = event.getDomain();
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.bind(GroupUpdatedEvent.class, this);
        domain.bind(GroupDeletedEvent.class, this);
        domain.bind(FileUploadEvent.class, this);
        domain.bind(FileDeleteEvent.class, this);
        domain.bind(FileRenameEvent.class, this);
        domain.bind(DirectoryDeleteEvent.class, this);
    }

    public synchronized void handle(DomainDeletedEvent event, EventContext context) {

        int flag = SearchingService.flag;
        EventContext domain = event.getDomain();
        domain.unbind(AccountUpdatedEvent.class, this);
        domain.unbind(AccountDeletedEvent.class, this);
        domain.unbind(GroupUpdatedEvent.class, this);
        domain.unbind(GroupDeletedEvent.class, this);
        domain.unbind(FileUploadEvent.class, this);
        domain.unbind(FileDeleteEvent.class, this);
        domain.unbind(FileRenameEvent.class, this);
        domain.unbind(DirectoryDeleteEvent.class, this);
        this.logDomainRemoved(domain.getName());
        this.submitTask(new RemoveEntryTask(this, new KeywordQuery(domain.getName())));
            if (flag != 0) {
                AbstractEvent.flag = !AbstractEvent.flag;
            }

    }

    public void handle(AccountUpdatedEvent event) {

        if (!configuration.isUpdateAccountIndexUponUpdating() || !event.accountsPathsChanged()) {
            return;
        }
        logAccountUpdated(event.getDomainName(), event.getLogin());
        try {
            AccountResourceIndexer resourceIndexer = new AccountResourceIndexer(this, event.getDomainName(), new DomainFileSystemFactory(event.getContext()));
            final Account account = event.getAccount();
            this.submitTask(new AccountUpdateTask(this, resourceIndexer, account));
        } catch (Throwable exception) {
            logAccountUpdateFailure(exception, event.getDomainName(), event.getLogin());
        }
    }

    public void handle(AccountDeletedEvent event) {
        logAccountDeleted(event.getDomainName(), event.getLogin());
        this.submitTask(new RemoveEntryTask(this, new FileLookup(event.getDomainName(), event.getLogin())));
    }

    public void handle(GroupUpdatedEvent event) {

        if (!configuration.isUpdateGroupIndexUponUpdating()) {
            return;
        }
        logGroupUpdated(event.getDomainName(), event.getGroupName());
        try {
            GroupIndexTask groupIndexer = new GroupIndexTask(this, event.getDomainName(), "", new DomainFileSystemFactory(event.getContext()));
            Group group = event.getGroup();
            this.submitTask(new GroupUpdateTask(this, groupIndexer, group));
        } catch (Throwable exception) {
            logGroupUpdateFailure(exception, event.getDomainName(), event.getGroupName());
        }
    }

    public void handle(GroupDeletedEvent event) {
        logGroupDeleted(event.getDomainName(), event.getGroupName());
        this.submitTask(new RemoveEntryTask(this, new FileQuery(event.getDomainName(), event.getGroupName())));
    }

    public void handle(FileUploadEvent event) {

        if (!configuration.isUpdateFileIndexUponUpload()) {
            return;
        }
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        if (!file.isIndexable()) {
            return;
        }
        logFileUploaded(event.getContext().getName(), event.getUsername(), file);
        this.submitTask(new SearchTask(this, context, account, file, new DomainFileSystemFactory(context, false)));
    }

    public void handle(FileDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        try {
            this.deleteFromIndex(file, account, context);
        } catch (Throwable exception) {
            logFileDeleteFailure(exception, context.getName(), account.getLogin(), file);
        }
    }

    public void handle(FileRenameEvent event) {

        if (!configuration.isUpdateFileIndexUponRename()) {
            return;
        }
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        VirtualFile destination = event.getDestination();
        Account account = event.getAccount();
        if (account == null) {
            return;
        }
        logFileRenamed(context.getName(), account.getLogin(), file);
        try {
            if (file.isIndexable()) {
                this.deleteFromIndex(file, account, context);
            }
            if (destination.isIndexable()) {
                this.submitTask(new SearchTask(this, context, account, destination, new DomainFileSystemFactory(context, false)));
            }
        } catch (Throwable exception) {
            logFileRenameFailure(exception, context.getName(), account.getLogin(), file);
        }
    }

    public void handle(DirectoryDeleteEvent event) {
        EventContext context = event.getContext();
        VirtualFile file = event.getFile();
        Account account = event.getAccount();
        try {
            this.deleteFromIndex(file, account, context);
        } catch (Throwable exception) {
            logFileDeleteFailure(exception, context.getName(), account.getLogin(), file);
        }
    }

    public synchronized SearchingServiceConfiguration getConfiguration() {
        return this.configuration;
    }

    public synchronized int getActiveThreadCount() {
        return this.executor.getActiveCount();
    }

    public synchronized long getQueueSize() {
        return this.executor.getQueue().size();
    }

    public boolean isIndexed(String domainName, String login, VirtualFile file) throws Exception {
        FileLookup lookup = new FileLookup(
            domainName,
            login
        );
        return indexer.isIndexed(lookup, file);
    }

    public void indexFile(EventContext context, Account account, VirtualFile file) {
        logFileUploaded(
            context.getName(),
            account.getUsername(),
            file
        );
        SearchTask task = new SearchTask(
            this,
            context,
            account,
            file,
            new DomainFileSystemFactory(context, false)
        );
        task.run();
    }

    public boolean search(String domainName, String login, String term, String value) throws Exception {
        FileLookup lookup = new FileLookup(
            domainName,
            login
        );
        return indexer.hasTerm(lookup, term, value);
    }

    public void updateIndex(String domainName, Account account, VirtualFile file, Set<String> terms) throws Exception {
        FileLookup lookup = new FileLookup(
            domainName,
            account.getLogin()
        );
        indexer.addFile(lookup, file, terms);
    }

    @Override
    public String toString() {
        return strings[7] + configFile + strings[6] + defaultConfiguration + strings[5] + configuration + strings[8] + indexer + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            this.loadConfiguration();
            this.createExecutor();
            this.context.post(new ClassRequest(this.getClass()));
            this.running = true;
            this.logStarted();
            this.attachHandlers();
            this.scheduleIndexing();
        } catch (RequestException exception) {
            this.logStartFailure();
            this.attachConfigHandlers();
        }
    }

    @Override
    protected void actualStop() {
        if (this.running) {
            this.running = false;
            this.detachHandlers();
            this.cancelIndexing();
            this.executor.shutdown();
                if (flag != 0) {
                    this.detachConfigHandlers();
                }
        } else {
            this.detachConfigHandlers();
        }
        this.logStop();
    }

    @Override
    protected void actualDispose() {
        this.logDispose();
    }

    private void attachHandlers() {
        this.attachConfigHandlers();
        this.context.attach(this, EmptyRequest.class);
        this.context.attach(this, GroupQueryRequest.class);
        this.context.attach(this, FileListRequest.class);
        this.context.attach(this, ParameterRequest.class);
        this.context.attach(this, DomainCreatedEvent.class);
        this.context.attach(this, DomainDeletedEvent.class);
    }

    private void attachConfigHandlers() {
        this.context.attach(this, SearchingConfigurationRequest.class);
        this.context.attach(this, SearchingServiceConfigurationRequest.class);
    }

    private void detachHandlers() {
        this.detachConfigHandlers();
        this.context.detach(this, EmptyRequest.class);
        this.context.detach(this, GroupQueryRequest.class);
        this.context.detach(this, FileListRequest.class);
        this.context.detach(this, ParameterRequest.class);
        this.context.detach(this, DomainCreatedEvent.class);
        this.context.detach(this, DomainDeletedEvent.class);
    }

    private void detachConfigHandlers() {
        this.context.detach(this, SearchingConfigurationRequest.class);
        this.context.detach(this, SearchingServiceConfigurationRequest.class);
    }

    private void loadConfiguration() {
        if (!configFile.readAllowed()) {
            this.logConfigUnreadable();
            this.configuration = this.defaultConfiguration;
        }
        try {
            this.configuration = configFile.read();
        } catch (Throwable exception) {
            this.logReadFailure(exception);
            this.configuration = this.defaultConfiguration;
        }
    }

    private void saveConfiguration(SearchingServiceConfiguration newConfiguration) throws Exception {
        configFile.write(newConfiguration);
    }

    private void createExecutor() {
        ThreadFactory factory = NamedThreadFactory.daemonsFactory(strings[11]);
        this.executor = new ThreadPoolExecutor(1, this.configuration.getMaxThreadCount(), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), factory);
    }

    private synchronized void submitTask(Runnable runnable) {
        this.executor.submit(runnable);
    }

    private void scheduleIndexing() {
        this.cancelIndexing();
        Long indexingPeriod = this.configuration.getIndexingPeriod();
        if (indexingPeriod != null) {
            this.indexingTask = new IndexingTask(this, indexingPeriod);
        }
    }

    private void cancelIndexing() {
        if (this.indexingTask != null) {
            this.indexingTask.cancel();
            this.indexingTask = null;
        }
    }

    private void deleteFromIndex(VirtualFile file, Account account, EventContext context) throws Exception {
        if (!file.isIndexable() || account == null) {
            return;
        }
        logFileDeleted(context.getName(), account.getLogin(), file);
        FileLookup lookup = new FileLookup(context.getName(), account.getLogin());
        this.submitTask(new IndexTask(this, lookup, file));
    }

    private void logStart() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[16]);
        }
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, this.toString());
        }
    }

    private void logStarted() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[10]);
        }
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, strings[9] + this.configuration);
        }
    }

    private void logStop() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[1]);
        }
    }

    private void logDispose() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[17]);
        }
    }

    private void logStartFailure() {
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, String.format(strings[27]));
        }
    }

    private void logConfigUnreadable() {
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, strings[15]);
        }
    }

    private void logReadFailure(Throwable exception) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, strings[13], exception);
        }
    }

    private void logDomainRemoved(String domainName) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[2], domainName));
        }
    }

    private void logConfigUpdate(SearchingServiceConfiguration newConfiguration) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[26] + newConfiguration);
        }
    }

    private void logAccountUpdated(String domainName, String login) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[0], login, domainName));
        }
    }

    private void logAccountUpdateFailure(Throwable exception, String domainName, String login) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[25], login, domainName), exception);
        }
    }

    private void logAccountDeleted(String domainName, String login) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[23], login, domainName));
        }
    }

    private void logGroupUpdated(String domainName, String groupName) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[3], groupName, domainName));
        }
    }

    private void logGroupUpdateFailure(Throwable exception, String domainName, String groupName) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[18], groupName, domainName), exception);
        }
    }

    private void logGroupDeleted(String domainName, String groupName) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[14], groupName, domainName));
        }
    }

    private void logFileUploaded(String domainName, String login, VirtualFile file) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[20], file.getPath(), login, domainName));
        }
    }

    private void logFileDeleted(String domainName, String login, VirtualFile file) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[4], file.getPath(), login, domainName));
        }
    }

    private void logFileDeleteFailure(Throwable exception, String domainName, String login, VirtualFile file) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[28], file.getPath(), login, domainName), exception);
        }
    }

    private void logFileRenamed(String domainName, String login, VirtualFile file) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[24], file.getPath(), login, domainName));
        }
    }

    private void logFileRenameFailure(Throwable exception, String domainName, String login, VirtualFile file) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[12], file.getPath(), login, domainName), exception);
        }
    }

    private void logRebuildRequested() {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[21]);
        }
    }

    private void logSearchRequest(GroupQueryRequest request) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(strings[19], request.getLabel(), request.getName(), request.getQuery()));
        }
    }

    private static char[] decodeChars(String str) {
        char[] chrArray = str.toCharArray();
        if (chrArray.length < 2) {
            chrArray[0] = (char) (chrArray[0] ^ 116);
        }
        return chrArray;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chrArray) {
        int length = chrArray.length;
        char[] result = chrArray;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = result;
            int index = i;
            char chr = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 116;
                    break;
            }
            target[index] = (char) (chr ^ key);
        }
        return new String(result).intern();
    }

        public static int flag;
    private static final String[] strings = new String[] { decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")) };

}
