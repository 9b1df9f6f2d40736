package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AccountByIdRequest;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocSettingsRequest;
import com.elrorio.inet.mft.AdHocSettingsRequestHandler;
import com.elrorio.inet.mft.AdHocSettingsUpdateRequest;
import com.elrorio.inet.mft.AdHocSettingsUpdateRequestHandler;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.AdHocTransferRequest;
import com.elrorio.inet.mft.AdHocTransferRequestHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.PasswordLengthRequest;
import com.elrorio.inet.mft.events.AdHocTransfersChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.subsystems.AdHocTransferNotifier;
import com.elrorio.inet.mft.subsystems.DebugFlags;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdviceVO;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.transport.TransportFileSystem;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSizes;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsAccessChecker;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Callback;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileMetadata;
import com.elrorio.util.Iterators;
import com.elrorio.util.Pair;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.StringUtils;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdHocTransferSubsystem extends AbstractService<EventBus> implements DomainCreatedEvent.Handler, AdHocSettingsRequestHandler, AdHocSettingsUpdateRequestHandler, AdHocTransferRequestHandler {

    private final AdHocTransferNotifier service;

    private final DomainService domainService;

    private final DebugFlags settings;

    private final SearchingService searchService;

    private final AdviceStore adviceStore;

    private final Logger logger;

    private static final String[] strings = new String[16];

    // Decodes the encoded message table.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public AdHocTransferSubsystem(AdHocTransferNotifier service, DomainService domainService, DebugFlags settings, SearchingService searchService, AdviceStore adviceStore) {
        Preconditions.checkNotNull(service);
        this.service = service;
        Preconditions.checkNotNull(domainService);
        this.domainService = domainService;
        Preconditions.checkNotNull(settings);
        this.settings = settings;
        Preconditions.checkNotNull(searchService);
        this.searchService = searchService;
        Preconditions.checkNotNull(adviceStore);
        this.adviceStore = adviceStore;
        logger = Logger.getLogger(strings[4]);
        logCreated();
    }

    public AdHocTransferAdvice getAdvice(String domainId, String adviceId) throws AdHocTransferException {
        try {
            return adviceStore.getAdvice(domainId, adviceId);
        } catch (AdviceNotFoundException e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public AdHocTransferAdvice getAdviceForRecipient(String domainId, String adviceId, String recipient) throws AdHocTransferException {
        try {
            return adviceStore.getAdviceForRecipient(domainId, adviceId, recipient);
        } catch (AdviceNotFoundException e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public AdviceVO getAdviceVO(String domainId, String adviceId) throws AdHocTransferException {
        try {
            return adviceStore.getAdviceVO(domainId, adviceId);
        } catch (AdviceNotFoundException e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public List<AdviceVO> listAdviceVOs(String domainId, String sender) throws AdHocTransferException {
        try {
            return adviceStore.listAdviceVOs(domainId, sender);
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public void saveAdvice(String domainId, Collection<AdHocTransferAdvice> adHocTransferAdvice) throws AdHocTransferException {
        try {
            adviceStore.saveAll(domainId, adHocTransferAdvice);
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public List<AdHocTransferAdvice> listAdvices(String domainId) throws AdHocTransferException {
        try {
            return adviceStore.listAdvices(domainId);
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public void sendAdvice(EventBus eventBus, VirtualFileSystem virtualFileSystem, FileSystemSession fsSession, AdHocTransferDetails details) throws AdHocTransferException, VfsException {
        checkAdHocEnabled();
        try {
            Collection<VfsFile> files = expandFiles(virtualFileSystem, fsSession, details.getFiles());
            checkNotEmpty(files);
            markSessionTransferring(virtualFileSystem, fsSession, files);
            defaultSender(fsSession, details);
            for (String recipient : details.getRecipients()) {
                AdHocTransferAdvice advice = createAdvice(eventBus, fsSession.account, recipient, files, details);
                service.send(advice, details);
                advice.setDispatchTime(Clock.now());
                saveAndNotify(eventBus, advice);
                fireSentEvents(eventBus, fsSession, files, recipient);
            }
        } catch (VfsException e) {
            throw e;
        } catch (Throwable error) {
            throw AdHocTransferException.wrap(error);
        }
    }

    public String sendAdviceAndGetBody(EventBus eventBus, VirtualFileSystem virtualFileSystem, FileSystemSession fsSession, AdHocTransferDetails details) throws AdHocTransferException, VfsException {
        checkAdHocEnabled();
        try {
            Collection<VfsFile> files = expandFiles(virtualFileSystem, fsSession, details.getFiles());
            checkNotEmpty(files);
            markSessionTransferring(virtualFileSystem, fsSession, files);
            defaultSender(fsSession, details);
            StringBuilder bodyStore = new StringBuilder();
            for (String recipient : details.getRecipients()) {
                AdHocTransferAdvice advice = createAdvice(eventBus, fsSession.account, recipient, files, details);
                EmailMessage emailMessage = service.createMessage(advice, details);
                if(emailMessage instanceof HtmlEmailMessage) {
                     emailMessage.getMessage();
                }
                bodyStore.append(emailMessage.getBody());
                advice.setDispatchTime(Clock.now());
                saveAndNotify(eventBus, advice);
                fireSentEvents(eventBus, fsSession, files, recipient);
            }

            return bodyStore.toString();
        } catch (VfsException e) {
            throw e;
        } catch (Throwable error) {
            throw AdHocTransferException.wrap(error);
        }
    }

    public AdHocTransferObject retrieveAdviceObject(EventBus eventBus, FileSystemSession fsSession, String url, char[] password) throws AdHocTransferException {
        checkAdHocEnabled();
        try {
            Pair<AdHocTransferAdvice, AdHocTransferObject> pair = findObject(eventBus, ObjectReferences.parse(url));
            AdHocTransferAdvice advice = pair.first;
            AdHocTransferObject object = pair.second;
            Account account = accountFor(eventBus, advice.getAccount());
            checkAccount(account, advice.getAccount());
            checkObjectAvailable(object);
            checkObjectAccess(object, password);
            fsSession.account = account;
            fsSession.accessChecker = accessFor(eventBus, account);
            fsSession.initialize();
            return object;
        } catch (Throwable error) {
            throw AdHocTransferException.wrap(error);
        }
    }

    public Collection<VfsFile> listFiles(EventBus eventBus, FileSystemSession fsSession, AdHocTransferDetails details) throws AdHocTransferException {
        checkAdHocEnabled();
        try {
            return expandFiles(transportFor(eventBus), fsSession, details.getFiles());
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public void addObjectsToAdvice(EventBus eventBus, AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate,
                                   Date expiration, AdHocTransferDetails details) throws AdHocTransferException {
        checkAdHocEnabled();
        try {
            boolean added = false;
            VfsAccessChecker access = accessFor(eventBus, accountFor(eventBus, advice.getAccount()));
            Iterator<AdHocTransferObject> objects = Iterators.filter(advice.iterator(), predicate);
            while (objects.hasNext()) {
                AdHocTransferObject object = objects.next();
                boolean encrypt = access.permissionsFor(object.getPath()).isEncryptionRequired();
                if (encrypt) {
                    details.setSecure(true);
                }
                extendExpiration(object, expiration);
                added = true;
            }
            if (added) {
                applyPassword(eventBus, advice, details);
                advice.setSendPasswordSeparately(details.isExcludePasswordFromEmail());
                service.send(advice, details);
                saveAndNotify(eventBus, advice);
            }
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public void revokeObjects(EventBus eventBus, AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate) throws AdHocTransferException {
        checkAdHocEnabled();
        try {
            Iterator<AdHocTransferObject> removals = Iterators.filter(advice.iterator(), predicate);
            while (removals.hasNext()) {
                removals.next().setRevoked(true);
            }
            saveAndNotify(eventBus, advice);
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public void cancelTransfer(EventBus eventBus, VirtualFileSystem virtualFileSystem, FileSystemSession fsSession, long filePosition) throws TransferDeniedException {
        try {
            virtualFileSystem.cancelTransfer(fsSession, filePosition);
        } catch (Exception e) {
            throw new TransferDeniedException(e.getMessage());
        }
    }

    public void completeUpload(EventBus eventBus, VirtualFileSystem virtualFileSystem, FileSystemSession fsSession, String url, VfsFile file, long amount) {
        try {
            virtualFileSystem.completeUpload(fsSession, file, amount);
            Pair<AdHocTransferAdvice, AdHocTransferObject> pair = findObject(eventBus, ObjectReferences.parse(url));
            AdHocTransferAdvice advice = pair.first;
            AdHocTransferObject object = pair.second;
            recordDownload(eventBus, advice, object);
            deleteIfRequired(file, object);
            fireRetrievedEvent(eventBus, fsSession, file, advice.getRecipient());
        } catch (Exception ex) {
            logWarning(strings[14], ex);
        }
    }

    public void completeDownload(EventBus eventBus, VirtualFileSystem virtualFileSystem, FileSystemSession fsSession, String url, VfsFile file, long amount) {
        virtualFileSystem.completeDownload(fsSession, file, amount);
    }

    /* ============================================================================================= */
    /*                                     AbstractService Methods                                   */
    /* ============================================================================================= */
    @Override
    protected void actualStart() throws Exception {
        adviceStore.configure(service.getSettings().getAdHocDbConfiguration());
        registerListeners();
        logStarted();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /* ============================================================================================= */
    /*                                         Event Handlers                                        */
    /* ============================================================================================= */
    public void setConfiguration(AdHocDbConfiguration config) throws Exception {
        adviceStore.reconfigure(config);
    }

    @Override
    public void handle(DomainCreatedEvent event, EventBus eventBus) {
        event.getDomain().addHandler((RequestHandler) this, AdHocSettingsRequest.class);
        try {
            adviceStore.initDomain(event.getDomain().domainName(), false);
        } catch (AdviceStoreException e) {
            logWarning(String.format(strings[3],
                    event.getDomain().domainName()), e);
        }
    }

    @Override
    public void addDomainFilter(AdHocSettingsRequest event, EventBus eventBus) {
        event.setResult(service.getSettings(), service.getTemplates());
    }

    @Override
    public void onAdHocDbChanged(AdHocSettingsUpdateRequest event, EventBus eventBus) throws EventException {
        try {
            service.update(event.getSettings(), event.getTemplates());
            adviceStore.configure(service.getSettings().getAdHocDbConfiguration());
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public void onTransferEvent(AdHocTransferRequest event, EventBus eventBus) throws EventException {
        try {
            final Domain domain = domainService.domainFor(event.domainName);
            final TransportFileSystem virtualFileSystem = transportFor(domain);
            FileSystemSession session = createSession(domain, virtualFileSystem, event.account, event.details.isSecure());
            sendAdvice(domain, virtualFileSystem, session, event.details);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    /* ============================================================================================= */
    /*                                       Registrations                                           */
    /* ============================================================================================= */
    private void registerListeners() {
        config.addHandler((Callback<DomainCreatedEvent>) this, DomainCreatedEvent.class);
        config.addHandler((RequestHandler) this, AdHocSettingsRequest.class);
        config.addHandler((RequestHandler) this, AdHocSettingsUpdateRequest.class);
        config.addHandler((RequestHandler) this, AdHocTransferRequest.class);
    }

    private void unregisterListeners() {
        config.removeHandler((RequestHandler) this, AdHocSettingsRequest.class);
        config.removeHandler((RequestHandler) this, AdHocSettingsUpdateRequest.class);
        config.removeHandler((Callback<DomainCreatedEvent>) this, DomainCreatedEvent.class);
        config.removeHandler((RequestHandler) this, AdHocTransferRequest.class);
    }

    /* ============================================================================================= */
    /*                                      Internal Methods                                         */
    /* ============================================================================================= */
    private TransportFileSystem transportFor(EventBus eventBus) {
        return new TransportFileSystem(eventBus, strings[12], settings, searchService);
    }

    private Account accountFor(EventBus eventBus, String accountId) throws AdHocTransferException {
        try {
            return eventBus.process(new AccountLookupRequest(accountId)).getResult();
        } catch (EventException e) {
            throw new AdHocTransferException(e);
        }
    }

    private FileSystemSession createSession(EventBus eventBus, VirtualFileSystem virtualFileSystem, Account owner, boolean secure) throws Exception {
        TransportAddress from = new TransportAddress("", 0);
        TransportAddress to = new TransportAddress("", 0);
        FileSystemSession session = virtualFileSystem.openSession(from, to);
        session.account = owner;
        session.initialize();
        session.secure = secure;
        session.dataSecure = secure;
        session.accessChecker = accessFor(eventBus, owner);
        return session;
    }

    private VfsAccessChecker accessFor(EventBus eventBus, Account account) throws Exception {
        return new DefaultResourceResolver(eventBus).resolve(account, "", groupsOf(eventBus, account), "");
    }

    private List<Group> groupsOf(EventBus eventBus, Account owner) throws Exception {
        List<Group> groups = new LinkedList<Group>();
        for (String groupId : owner.getGroups()) {
            Group group = eventBus.process(new AccountByIdRequest(groupId)).getResult();
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private Collection<VfsFile> expandFiles(VirtualFileSystem virtualFileSystem, FileSystemSession fsSession, String[] names) throws Exception {
        List<VfsFile> files = new ArrayList<VfsFile>();
        for (String each : names) {
            VfsFile file = virtualFileSystem.getFile(fsSession, each);
            if (file.isDirectory()) {
                files.addAll(expandFiles(virtualFileSystem, fsSession, listChildNames(virtualFileSystem, fsSession, file)));
            } else {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * @return the paths of the directory's entries, without the current and parent directory entries
     */
    private String[] listChildNames(VirtualFileSystem virtualFileSystem, FileSystemSession fsSession, VfsFile dir) throws VfsException, TransferDeniedException {
        checkBrowsable(dir);
        Set<String> subDirNames = new LinkedHashSet<String>();
        Iterator<FileMetadata> allMeta = virtualFileSystem.listEntries(fsSession, dir).iterator();
        while (allMeta.hasNext()) {
            FileMetadata metadata = allMeta.next();
            String name = metadata.getName();
            if (!name.equals(FileSystemPaths.currentDirectoryName()) && !name.equals(FileSystemPaths.parentDirectoryName())) {
                subDirNames.add(dir.child(name).getPath());
            }
        }
        return subDirNames.toArray(new String[subDirNames.size()]);
    }

    private AdHocTransferAdvice createAdvice(EventBus eventBus, Account account, String recipient, Collection<VfsFile> files, AdHocTransferDetails details) throws AdHocTransferException {
        AdHocTransferAdvice advice = AdHocTransferFactory.create(eventBus.domainName(), account, files, details);
        advice.setRecipient(recipient);
        applyPassword(eventBus, advice, details);
        return advice;
    }

    private void defaultSender(FileSystemSession fsSession, AdHocTransferDetails details) throws AdHocTransferException {
        if (details.getSender() == null) {
            String ownerEmail = fsSession.account.getEmailAddress();
            details.setSender(StringUtils.isNotEmpty(ownerEmail) ? ownerEmail : service.getSettings().getSender());
        }
    }

    private void applyPassword(EventBus eventBus, AdHocTransferAdvice advice, AdHocTransferDetails details) throws AdHocTransferException {
        PasswordPolicy policy = PasswordPolicy.policyFor(service.getSettings(), details);
        if (policy != PasswordPolicy.NONE) {
            char[] password = policy == PasswordPolicy.CUSTOM ? details.getPassword() : passwordPolicyOf(eventBus).generate().toCharArray();
            details.setPassword(password);
            for (AdHocTransferObject object : advice) {
                object.setPassword(password);
            }
        }
    }

    private PasswordGenerator passwordPolicyOf(EventBus eventBus) {
        try {
            PasswordLengthRequest request = new PasswordLengthRequest();
            request = eventBus.process(request);
            return request.getLength() != null ? PasswordGenerator.withLength(request.getLength().intValue()) : PasswordGenerator.withDefaultLength();
        } catch (EventException e) {
            logger.log(Level.WARNING, strings[9], e);
            return PasswordGenerator.withDefaultLength();
        }
    }

    private void recordDownload(EventBus eventBus, AdHocTransferAdvice advice, AdHocTransferObject object) throws AdHocTransferException {
        object.setDownloadCount(object.getDownloadCount() + 1L);
        saveAndNotify(eventBus, advice);
    }

    private void deleteIfRequired(VfsFile fileToClean, AdHocTransferObject relatedObject) throws IOException {
        if (relatedObject.isDeleteAfterTransfer()) {
            fileToClean.delete(true);
        }
    }

    private Pair<AdHocTransferAdvice, AdHocTransferObject> findObject(EventBus eventBus, ObjectReference objectPath) throws AdHocTransferException {
        try {
            AdHocTransferAdvice advice = adviceStore.getAdvice(eventBus.domainName(), objectPath.adviceId);
            for (AdHocTransferObject object : advice) {
                if (object.getId().equals(objectPath.objectId)) {
                    return Pair.of(advice, object);
                }
            }
            throw new TransferNotFoundException();
        } catch (AdviceNotFoundException e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    private void saveAndNotify(EventBus eventBus, AdHocTransferAdvice advice) throws AdHocTransferException {
        try {
            adviceStore.save(eventBus.domainName(), advice);
            eventBus.process(new AdHocTransfersChangedEvent(advice));
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    private void extendExpiration(AdHocTransferObject object, Date expirationDate) {
        object.getTransferLimits().setExpirationDate(expirationDate);
        object.setRevoked(false);
    }

    private void checkAdHocEnabled() throws AdHocTransferException {
        if (!service.getSettings().isEnableAdHocTransfer()) {
            throw new AdHocTransferDisabledException();
        }
    }

    private void checkAccount(Account account, String accountId) throws AdHocTransferException {
        if (account == null) {
            throw new AdHocTransferException(String.format(strings[6], accountId));
        } else if (account.isExpired()) {
            throw new AdHocTransferException(strings[5]);
        } else if (!account.isEnabled()) {
            throw new AdHocTransferException(strings[7]);
        }
    }

    private void checkObjectAvailable(AdHocTransferObject object) throws AdHocTransferException {
        if (object.isRevoked()) {
            throw new TransferDeniedException(strings[2]);
        } else if (object.isExpired()) {
            throw new TransferDeniedException(strings[1]);
        } else {
            int max = object.getTransferLimits().getMaxDownloads();
            if (max != -1 && object.getDownloadCount() >= max) {
                throw new TransferDeniedException(strings[0]);
            }
        }
    }

    private void checkObjectAccess(AdHocTransferObject object, char[] password) throws InvalidPasswordException {
        if (!object.isAccessGranted(password)) {
            throw new InvalidPasswordException();
        }
    }

    private void checkBrowsable(VfsFile file) throws TransferDeniedException {
        if (!file.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new TransferDeniedException(strings[13]);
        }
    }

    private void checkNotEmpty(Collection<VfsFile> filters) throws TransferNotFoundException {
        if (filters.isEmpty()) {
            throw new TransferNotFoundException();
        }
    }

    private void markSessionTransferring(VirtualFileSystem virtualFileSystem, FileSystemSession fsSession, Collection<VfsFile> files) throws Exception {
        try {
            fsSession.transferring = true;
            for (VfsFile file : files) {
                virtualFileSystem.checkFileAccess(fsSession, file);
                virtualFileSystem.checkReadAccess(fsSession, file);
                virtualFileSystem.checkDownloadAccess(fsSession, file);
            }
        } finally {
            fsSession.transferring = false;
        }
    }

    private void fireSentEvents(EventBus eventBus, FileSystemSession fsSession, Collection<VfsFile> files, String recipient) {
        for (VfsFile file : files) {
            fireSentEvent(eventBus, fsSession, file, recipient);
        }
    }

    private void fireSentEvent(EventBus eventBus, FileSystemSession fsSession, VfsFile relatedFile, String recipient) {
        new EmailFileSentEvent(eventBus, fsSession.localAddress, fsSession.remoteAddress, fsSession.protocol, fsSession.account, relatedFile, FileSizes.sizeOf(relatedFile, 0L), recipient).fire();
    }

    private void fireRetrievedEvent(EventBus eventBus, FileSystemSession fsSession, VfsFile relatedFile, String recipient) {
        new EmailFileRetrievedEvent(eventBus, fsSession.localAddress, fsSession.remoteAddress, fsSession.protocol, fsSession.account, relatedFile, FileSizes.sizeOf(relatedFile, 0L), recipient).fire();
    }

    /* ============================================================================================= */
    /*                                      Logging Methods                                          */
    /* ============================================================================================= */
    private void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[15]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[10]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[8]);
        }
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }
}
