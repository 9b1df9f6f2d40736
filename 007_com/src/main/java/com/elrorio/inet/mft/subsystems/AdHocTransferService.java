package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.AdHocTransferSubmit;
import com.elrorio.inet.mft.AdHocTransferSubmitHandler;
import com.elrorio.inet.mft.BaseUriRequest;
import com.elrorio.inet.mft.EmailConfigurationRequest;
import com.elrorio.inet.mft.EmailConfigurationRequestHandler;
import com.elrorio.inet.mft.GroupVisitable;
import com.elrorio.inet.mft.PasswordGeneratorRequest;
import com.elrorio.inet.mft.events.AdHocTransfersUpdatedEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SortOrder;
import com.elrorio.inet.mft.operation.Sorting;
import com.elrorio.inet.mft.operation.TransferJob;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.NotificationException;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.mftserver.operation.ServerOperationException;
import com.elrorio.inet.mftserver.operation.TransferStatus;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VfsProperties;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.Iterators;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.UnhandledEventException;
import com.elrorio.util.UtilException;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.functors.AnyPredicate;

/**
 * Service responsible for conducting Ad Hoc transfers.
 */
public class AdHocTransferService extends AbstractService<ServerContext> implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, EmailConfigurationRequestHandler, AdHocTransferSubmitHandler {

    private final AdviceStore transferStore;

    private final Logger logger;

    /**
     * Create an {@link AdHocTransferService} object
     *
     * @param transferStore Store transfer advices
     */
    public AdHocTransferService(AdviceStore transferStore) {
        Parameters.assertNotNull(transferStore);
        this.transferStore = transferStore;
        logger = Logger.getLogger(strings[9]);
    }

    public AdHocTransferSummary getSummary(String domainId, String id) throws AdHocTransferException {
        return toSummary(getAdvice(domainId, id));
    }

    /**
     * Builds a link for recipients to download Ad Hoc Transfers.
     *
     * @param secure <code>true</code> to request a secure link
     * @return download link or an empty string if no link is available
     * @throws AdHocTransferException
     */
    public String getDownloadUrl(String ctx, boolean secure) throws AdHocTransferException {
        try {
            return server.query(new BaseUriRequest(secure)).getUri().toASCIIString();
        } catch (UnhandledEventException e) {
            return "";
        } catch (EventHandlingException e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public AdHocTransferAdvice getAdvice(String domainId, String id) throws AdHocTransferException {
        try {
            return transferStore.getAdvice(id);
        } catch (NotFoundException2 e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public AdHocTransferAdvice getAdviceForDomain(String domainId, String id, String domain) throws AdHocTransferException {
        try {
            AdHocTransferAdvice advice = transferStore.getAdviceInDomain(id, domain);
            if (advice.getDomain() == null) {
                advice.setDomain(domainId);
            }
            return advice;
        } catch (NotFoundException2 e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public void saveAdvices(String domainId, Collection<AdHocTransferAdvice> advices) throws AdHocTransferException {
        try {
            for (AdHocTransferAdvice advice : advices) {
                if (!StringUtils.hasText(advice.getDomain())) {
                    advice.setDomain(domainId);
                }
                transferStore.saveAdvice(domainId, advice);
            }
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public List<AdHocTransferAdvice> listAdvices(String domainId, String account) throws AdHocTransferException {
        try {
            return transferStore.listAdvicesForSender(domainId, account);
        } catch (UtilException e) {
            throw new AdHocTransferException(e);
        }
    }

    public Page<AdHocTransferAdvice> pageAdvicesByRecipient(String domainId, PageRequest request, String recipientId) throws AdHocTransferException {
        try {
            List<AdHocTransferAdvice> advices = transferStore.listAdvicesByType(domainId, AdHocTransferType.INTERNAL);
            advices = filterAdvices(advices, new SearchQuery(AdviceField.RECIPIENT.name(), null, null, recipientId, false));
            long totalRecords = advices.size();
            advices = sortAdvices(advices, request.sorting);
            advices = advices.subList(request.recordIndex, Math.min(request.recordIndex + request.count, advices.size()));
            return new Page<>(request.recordIndex, totalRecords, advices);
        } catch (UtilException e) {
            throw new AdHocTransferException(e);
        }
    }

    public AdHocTransferAdvice getAdviceForItem(String domainId, String id, String recipientId) throws AdHocTransferException {
        try {
            AdHocTransferAdvice advice = transferStore.getAdvice(id);
            checkRecipient(advice, recipientId);
            return advice;
        } catch (UtilException e) {
            throw new AdHocTransferException(e);
        }
    }

    public void sendEmailTransfers(String context, VfsOperations operations, TransferSession session, AdHocTransferDetails details) throws AdHocTransferException, OperationException2 {
        checkAdHocEnabled();
        try {
            EventContext eventContext = server.agentOperations.get(context).getEventContext();
            Collection<VirtualFile> files = collectFiles(operations, session, details.getFiles());
            checkNotEmpty(files);
            verifyFiles(operations, session, files);
            assignSender(session, details);
            for (String recipientId : details.getRecipients()) {
                AdHocTransferAdvice advice = AdHocTransferFactory.create(AdHocTransferType.EMAIL, eventContext.getName(), session.account, files, details);
                assignPassword(eventContext, advice, details, session.account);
                advice.setRecipient(recipientId);
                sendNotification(context, advice, details);
                advice.setDispatchTime(TimeUtils.now());
                saveAdvice(eventContext, advice);
                fireFilesSent(eventContext, session, files, recipientId);
            }
        } catch (OperationException2 e) {
            throw e;
        } catch (Throwable e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public void sendInternalTransfers(String context, VfsOperations operations, TransferSession session, AdHocTransferDetails details) throws AdHocTransferException, OperationException2 {
        checkAdHocEnabled();
        try {
            EventContext eventContext = server.agentOperations.get(context).getEventContext();
            Collection<VirtualFile> files = collectFiles(operations, session, details.getFiles());
            checkNotEmpty(files);
            verifyFiles(operations, session, files);
            assignSender(session, details);
            for (String recipientId : details.getRecipients()) {
                AdHocTransferAdvice advice = AdHocTransferFactory.create(AdHocTransferType.INTERNAL, eventContext.getName(), session.account, files, details);
                advice.setRecipient(recipientId);
                sendNotification(context, advice, details);
                advice.setDispatchTime(TimeUtils.now());
                saveAdvice(eventContext, advice);
                fireFilesSent(eventContext, session, files, recipientId);
            }
        } catch (OperationException2 e) {
            throw e;
        } catch (Throwable e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public AdHocTransferAdvice createLinkTransfer(String context, VfsOperations operations, TransferSession session, AdHocTransferDetails details) throws AdHocTransferException, OperationException2 {
        checkAdHocEnabled();
        try {
            EventContext eventContext = server.agentOperations.get(context).getEventContext();
            Collection<VirtualFile> files = collectFiles(operations, session, details.getFiles());
            checkNotEmpty(files);
            verifyFiles(operations, session, files);
            assignSender(session, details);
            AdHocTransferAdvice advice = AdHocTransferFactory.create(AdHocTransferType.LINK, eventContext.getName(), session.account, files, details);
            advice.setRecipient(strings[13]);
            advice.setDispatchTime(TimeUtils.now());
            saveAdvice(eventContext, advice);
            fireFilesSent(eventContext, session, files, advice.getRecipient());
            return advice;
        } catch (OperationException2 e) {
            throw e;
        } catch (Throwable e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public String sendEmailTransfersWithBody(String context, VfsOperations operations, TransferSession session, AdHocTransferDetails details) throws AdHocTransferException, OperationException2 {
        checkAdHocEnabled();
        try {
            EventContext eventContext = server.agentOperations.get(context).getEventContext();
            Collection<VirtualFile> files = collectFiles(operations, session, details.getFiles());
            checkNotEmpty(files);
            verifyFiles(operations, session, files);
            assignSender(session, details);
            StringBuilder result = new StringBuilder();
            for (String recipientId : details.getRecipients()) {
                AdHocTransferAdvice advice = AdHocTransferFactory.create(AdHocTransferType.EMAIL, eventContext.getName(), session.account, files, details);
                assignPassword(eventContext, advice, details, session.account);
                advice.setRecipient(recipientId);
                EmailMessage message = server.emailService.createMessage(recipientId, advice, details);
                if (message instanceof HtmlEmailMessage) {
                    message.getMessage();
                }
                result.append(message.getBody());
                advice.setDispatchTime(TimeUtils.now());
                saveAdvice(eventContext, advice);
                fireFilesSent(eventContext, session, files, recipientId);
            }
            return result.toString();
        } catch (OperationException2 e) {
            throw e;
        } catch (Throwable e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    /**
     * Opens a file for reading using its encoded identifier.
     *
     * @param context       Context name
     * @param key           Key identifying the advice and the item
     * @param password      Password to grant access to the requested file
     * @param session       {@link TransferSession} to be used by the underlying {@link VfsOperations}.
     * @return {@link TransferOperation.Read} for the requested file.
     * @throws Exception
     */
    public TransferOperation.Read openDownload(String context, String key, char[] password, TransferSession session, VfsOperations vfsOperations) throws Exception {
        checkAdHocEnabled();
        DomainService operation = server.agentOperations.get(context);
        Recipient recipient = RecipientFormatter.parse(key);
        Pair<AdHocTransferAdvice, AdHocTransferObject> pair = findItem(recipient);
        AdHocTransferAdvice advice = pair.first;
        AdHocTransferObject object = pair.second;
        Account account = getAccount(operation.getEventContext(), advice.getAccount());
        checkAccount(account, advice.getAccount());
        checkObjectUsable(object);
        checkAccessGranted(object, password);
        session.account = account;
        session.rootFolder = buildDirectoryTree(operation, account);
        session.secure = true;
        session.initialize();
        try {
            VirtualFile file = vfsOperations.getFile(session, object.getPath());
            InputStream stream = vfsOperations.openFileForRead(session, file, 0L);
            return new TransferState(this, stream, file, vfsOperations, session, context, advice, object);
        } catch (Throwable e) {
            session.secure = false;
            throw e;
        }
    }

    /**
     * Opens all files of the advice with the specified ID for reading.
     *
     * @param context       Context name
     * @param advId         Advice's identifier
     * @param password      Password to grant access to the advice's files
     * @param session       {@link TransferSession} to be used by the underlying {@link VfsOperations}.
     * @return operation reading the advice's files.
     * @throws Exception
     */
    public MultiFileDownload openUpload(String context, String advId, char[] password, TransferSession session, VfsOperations vfsOperations, Resources resources) throws Exception {
        checkAdHocEnabled();
        DomainService operation = server.agentOperations.get(context);
        AdHocTransferAdvice advice = transferStore.getAdvice(advId);
        Account account = getAccount(operation.getEventContext(), advice.getAccount());
        checkAccount(account, advice.getAccount());
        for (AdHocTransferObject object : advice.getItems()) {
            checkObjectUsable(object);
            checkAccessGranted(object, password);
        }
        session.account = account;
        session.rootFolder = buildDirectoryTree(operation, account);
        session.secure = true;
        session.initialize();
        try {
            List<String> uploadFileNames = new ArrayList<>();
            for (AdHocTransferObject adHocTransferObject : advice.getItems()) {
                uploadFileNames.add(adHocTransferObject.getPath());
            }
            String primaryName = String.format(strings[10], advice.getId());
            String secondaryName = String.format(strings[3], advice.getId());
            return new MultiFileDownload(this, uploadFileNames, vfsOperations, session, primaryName, secondaryName, resources, context, advice);
        } catch (Throwable e) {
            session.secure = false;
            throw e;
        }
    }

    public Collection<VirtualFile> listFiles(String _context, TransferSession session, AdHocTransferDetails details) throws AdHocTransferException {
        checkAdHocEnabled();
        try {
            DomainService operation = server.agentOperations.get(_context);
            TransferJob job = newTransferJob(operation);
            return collectFiles(job, session, details.getFiles());
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public void expireAdvice(String domainId, AdHocTransferAdvice adInfo, Set<String> recipients, long date, AdHocTransferDetails details) throws AdHocTransferException, ServerOperationException {
        UnaryPredicate<AdHocTransferObject> predicate = recipientFilter(recipients);
        Date expiry = new Date(TimeUtils.midnightOf(date, TimeZone.getDefault()));
        updateMatchingObjects(domainId, adInfo, predicate, expiry, details);
    }

    /**
     * Sets the expiration date of the matching objects and makes them active again.
     *
     * @param domainId      Context name
     * @param advice        Advice to update
     * @param filter        Predicate used as a filter for items to be updated
     * @param expiry        Date when transfer expires
     * @param details       Transfer details used for the password and the notification
     * @throws AdHocTransferException
     * @throws ServerOperationException
     */
    public void updateMatchingObjects(String domainId, AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> filter, Date expiry, AdHocTransferDetails details) throws AdHocTransferException, ServerOperationException {
        boolean mustSave = false;
        checkAdHocEnabled();
        try {
            DomainService operation = server.agentOperations.get(domainId);
            Account owner = getAccount(operation.getEventContext(), advice.getAccount());
            FileSystem homeDir = buildDirectoryTree(operation, owner);
            Iterator<AdHocTransferObject> iterator = Iterators.filter(advice.getItems().iterator(), filter);
            while (iterator.hasNext()) {
                AdHocTransferObject object = iterator.next();
                VirtualFile file = homeDir.getFile(object.getPath());
                if (file.isEncrypted()) {
                    details.setSecure(true);
                }
                updateObjectSize(object, file);
                applyExpiration(object, expiry);
                mustSave = true;
            }
            if (mustSave) {
                assignPassword(operation.getEventContext(), advice, details, owner);
                advice.setSendPasswordSeparately(details.isExcludePasswordFromEmail());
                sendNotification(operation.getName(), advice, details);
                saveAdvice(operation.getEventContext(), advice);
            }
        } catch (ServerOperationException e) {
            throw e;
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public void revokeObjects(String context, AdHocTransferAdvice advice, Set<String> recipients) throws AdHocTransferException {
        revokeMatchingObjects(context, advice, recipientFilter(recipients));
    }

    /**
     * Revokes transfers of the objects matched by the filter.
     *
     * @param domainId    Context name
     * @param advice      Advice to revoke
     * @param filter      Predicate used as a filter for items to revoke
     * @throws AdHocTransferException
     */
    public void revokeMatchingObjects(String domainId, AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> filter) throws AdHocTransferException {
        checkAdHocEnabled();
        try {
            EventContext context = server.agentOperations.get(domainId).getEventContext();
            Iterator<AdHocTransferObject> iterator = Iterators.filter(advice.getItems().iterator(), filter);
            while (iterator.hasNext()) {
                AdHocTransferObject object = iterator.next();
                object.setRevoked(true);
            }
            saveAdvice(context, advice);
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public boolean isPasswordProtectionRequired() {
        EmailServiceConfiguration emailConfig = server.emailService.getConfiguration();
        return emailConfig.isEnablePasswordProtection() && 2 == emailConfig.getPasswordProtectionType();
    }

    public Page<AdHocTransferSummary> pageSummaries(String domainId, PageRequest pageRequest) throws UtilException {
        List<AdHocTransferAdvice> advices = transferStore.listAdvices(domainId);
        advices = filterAdvices(advices, pageRequest.searchQuery);
        long totalRecords = advices.size();
        advices = sortAdvices(advices, pageRequest.sorting);
        advices = advices.subList(pageRequest.recordIndex, Math.min(pageRequest.recordIndex + pageRequest.count, advices.size()));
        List<AdHocTransferSummary> summaries = advices.stream()
                .map(this::toSummary).collect(Collectors.toList());
        return new Page<>(pageRequest.recordIndex, totalRecords, summaries);
    }

    public Page<AdHocTransferAdvice> pageAdvices(String domainId, PageRequest pageRequest, String sender) throws UtilException {
        try {
            List<AdHocTransferAdvice> advices = listAdvices(domainId, sender);
            advices = filterAdvices(advices, pageRequest.searchQuery);
            long totalRecords = advices.size();
            advices = sortAdvices(advices, pageRequest.sorting);
            advices = advices.subList(pageRequest.recordIndex, Math.min(pageRequest.recordIndex + pageRequest.count, advices.size()));
            return new Page<>(pageRequest.recordIndex, totalRecords, advices);
        } catch (AdHocTransferException e) {
            throw UtilException.wrap(e);
        }
    }

    public AdHocTransferAdvice getAdviceOrFail(String domainId, String id, String domain) throws UtilException {
        try {
            return getAdviceForDomain(domainId, id, domain);
        } catch (TransferNotFoundException e) {
            throw new NotFoundException2(String.format(strings[12], id));
        } catch (AdHocTransferException e) {
            throw UtilException.wrap(e);
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((RequestHandler) this, EmailConfigurationRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((RequestHandler) this, EmailConfigurationRequest.class);
    }

    @Override
    public void handle(EmailConfigurationRequest event, EventContext context) {
        event.setConfiguration(server.emailService.getConfiguration());
    }

    @Override
    public void handle(AdHocTransferSubmit req, EventContext context) throws EventHandlingException {
        try {
            DomainService operation = server.agentOperations.get(req.domain);
            TransferJob job = newTransferJob(operation);
            TransferSession session = openSession(operation, job, req.account, req.details.isSecure());
            sendEmailTransfers(req.domain, job, session, req.details);
        } catch (Exception e) {
            throw new EventHandlingException(req, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
        logStart();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void completeDownload(String domainId, AdHocTransferAdvice advice, AdHocTransferObject object, VfsOperations vfsOps, TransferSession session, VirtualFile file) {
        try {
            EventContext context = server.agentOperations.get(domainId).getEventContext();
            registerDownload(context, advice, object, session.remoteAddress);
            deleteIfRequired(file, object, vfsOps, session);
            fireFileRetrieved(context, session, file, advice.getRecipient());
        } catch (Exception e) {
            logWarning(strings[8], e);
        }
    }

    private void attachListeners() {
        server.getEventBus().attach((EventHandler) this, DomainAvailableEvent.class);
        server.getEventBus().attach((EventHandler) this, DomainNotAvailableEvent.class);
        server.getEventBus().attach((RequestHandler) this, EmailConfigurationRequest.class);
        server.getEventBus().attach((RequestHandler) this, AdHocTransferSubmit.class);
    }

    private void detachListeners() {
        server.getEventBus().detach((EventHandler) this, DomainAvailableEvent.class);
        server.getEventBus().detach((EventHandler) this, DomainNotAvailableEvent.class);
        server.getEventBus().detach((RequestHandler) this, EmailConfigurationRequest.class);
        server.getEventBus().detach((RequestHandler) this, AdHocTransferSubmit.class);
    }

    private TransferJob newTransferJob(DomainService operation) throws Exception {
        return new TransferJob(server.agentOperations.get(operation.getName()), strings[7], server.fileSystemService, server.transferService);
    }

    private Account getAccount(EventContext context, String accountId) throws AdHocTransferException {
        try {
            AccountLookupRequest request = new AccountLookupRequest(accountId);
            AccountLookupRequest response = context.post(request);
            return response.account;
        } catch (EventHandlingException e) {
            throw new AdHocTransferException(e);
        }
    }

    private TransferSession openSession(DomainService operation, VfsOperations vfsOps, Account account, boolean authenticated) throws Exception {
        TransferSession session = vfsOps.openSession(new TransportAddress("", 0), new TransportAddress("", 0), Protocol.AD_HOC);
        session.account = account;
        session.initialize();
        session.authenticated = authenticated;
        session.anonymous = authenticated;
        session.rootFolder = buildDirectoryTree(operation, account);
        return session;
    }

    private FileSystem buildDirectoryTree(DomainService operation, Account account) throws Exception {
        return new VirtualFileBuilder(server, operation).build(account, "", getGroups(operation.getEventContext(), account), "");
    }

    private List<Group> getGroups(EventContext context, Account account) throws Exception {
        List<Group> groups = new LinkedList<>();
        for (String groupId : account.getGroups()) {
            GroupVisitable visitable = new GroupVisitable(groupId);
            GroupVisitable response = context.post(visitable);
            Group group = response.group;
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private Collection<VirtualFile> collectFiles(VfsOperations operations, TransferSession session, String[] files) throws Exception {
        List<VirtualFile> children = new ArrayList<>();
        for (String file : files) {
            VirtualFile virtualFile = operations.getFile(session, file);
            if (virtualFile.isDirectory()) {
                String[] paths = listChildren(operations, session, virtualFile);
                children.addAll(collectFiles(operations, session, paths));
            } else {
                children.add(virtualFile);
            }
        }
        return children;
    }

    private String[] listChildren(VfsOperations operations, TransferSession session, VirtualFile file) throws OperationException2, TransferNotAllowedException {
        checkSubdirectoryBrowsing(file);
        try (FileEntryCursor children = operations.listDirectory(session, file)) {
            Set<String> names = new LinkedHashSet<>();
            for (FileEntry property : children) {
                String childName = property.getName();
                if (!childName.equals(PathUtils.currentDirectory()) && !childName.equals(PathUtils.parentDirectory())) {
                    VirtualFile childFile = file.getChild(childName);
                    names.add(childFile.getPath());
                }
            }
            return names.toArray(new String[names.size()]);
        }
    }

    private void assignSender(TransferSession session, AdHocTransferDetails details) throws AdHocTransferException {
        if (details.getSender() == null) {
            String sender = session.account.getEmailAddress();
            if (!StringUtils.hasText(sender)) {
                sender = server.emailService.getConfiguration().getSender();
            }
            details.setSender(sender);
        }
    }

    private void assignPassword(EventContext context, AdHocTransferAdvice advice, AdHocTransferDetails details, Account account) throws AdHocTransferException {
        PasswordPolicy protectionPolicy = PasswordPolicy.policyFor(server.emailService.getConfiguration(), details, account);
        if (protectionPolicy == PasswordPolicy.NONE) {
            return;
        }
        char[] password = PasswordPolicy.CUSTOM == protectionPolicy ? details.getPassword() : createPasswordGenerator(context).generate().toCharArray();
        details.setPassword(password);
        for (AdHocTransferObject object : advice.getItems()) {
            object.setPassword(password);
        }
    }

    private PasswordGenerator createPasswordGenerator(EventContext context) {
        try {
            PasswordGeneratorRequest request = context.post(new PasswordGeneratorRequest());
            if (request.getLength() != null) {
                return PasswordGenerator.withLength(request.getLength());
            }
        } catch (EventHandlingException e) {
            logger.log(Level.WARNING, strings[0], e);
        }
        return PasswordGenerator.defaultGenerator();
    }

    private void registerDownload(EventContext context, AdHocTransferAdvice adInfo, AdHocTransferObject objInfo, TransportAddress address) throws AdHocTransferException {
        objInfo.incrementDownloadCount(address);
        saveAdvice(context, adInfo);
    }

    private void deleteIfRequired(VirtualFile file, AdHocTransferObject objInfo, VfsOperations vfsOperations, TransferSession session) throws IOException, OperationException2 {
        if (objInfo.isDeleteAfterTransfer()) {
            vfsOperations.deleteFile(session, file.getPath());
        }
    }

    private Pair<AdHocTransferAdvice, AdHocTransferObject> findItem(Recipient recipient) throws AdHocTransferException {
        try {
            AdHocTransferAdvice advice = transferStore.getAdvice(recipient.adviceId);
            for (AdHocTransferObject object : advice.getItems()) {
                if (object.getId().equals(recipient.objectId)) {
                    return Pair.of(advice, object);
                }
            }
            throw new TransferNotFoundException();
        } catch (NotFoundException2 e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    private void saveAdvice(EventContext context, AdHocTransferAdvice advice) throws AdHocTransferException {
        try {
            if (!StringUtils.hasText(advice.getDomain())) {
                advice.setDomain(context.getName());
            }
            transferStore.saveAdvice(context.getName(), advice);
            AdHocTransfersUpdatedEvent event = new AdHocTransfersUpdatedEvent(context.getName(), advice);
            context.post(event);
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    private void sendNotification(String domainId, AdHocTransferAdvice advice, AdHocTransferDetails details) throws NotificationException, UtilException {
        switch (advice.getType()) {
            case EMAIL:
                server.emailService.send(advice.getRecipient(), advice, details);
                break;
            case INTERNAL:
                String address = server.users.getUser(domainId, advice.getRecipient()).getEmailAddress();
                if (address != null && new EmailAddress(address).isValid()) {
                    server.emailService.send(address, advice, details);
                }
                break;
        }
    }

    private void applyExpiration(AdHocTransferObject object, Date date) {
        object.getTransferLimits().setExpirationDate(date);
        object.setRevoked(false);
    }

    private void updateObjectSize(AdHocTransferObject object, VirtualFile file) {
        if (object.size() <= 0) {
            try {
                object.size(file.getSize());
            } catch (Exception e) {
                logger.fine(strings[17]);
            }
        }
    }

    private void checkAdHocEnabled() throws AdHocTransferException {
        if (!server.emailService.getConfiguration().isEnableAdHocTransfer()) {
            throw new AdHocTransferDisabledException();
        }
    }

    private void checkAccount(Account account, String accountId) throws AdHocTransferException {
        if (account == null) {
            throw new AdHocTransferException(String.format(strings[6], accountId));
        }
        if (account.isExpired()) {
            throw new AdHocTransferException(strings[15]);
        }
        if (!account.isEnabled()) {
            throw new AdHocTransferException(strings[14]);
        }
    }

    private void checkObjectUsable(AdHocTransferObject object) throws AdHocTransferException {
        if (object.isRevoked()) {
            throw new TransferNotAllowedException(strings[11]);
        }
        if (object.isExpired()) {
            throw new TransferNotAllowedException(strings[16]);
        }
        int maxDownloads = object.getTransferLimits().getMaxDownloads();
        if (maxDownloads != -1 && object.getDownloadCount() >= maxDownloads) {
            throw new TransferNotAllowedException(strings[5]);
        }
    }

    private void checkAccessGranted(AdHocTransferObject object, char[] accessCode) throws AccessDeniedException {
        if (!object.isAccessGranted(accessCode)) {
            throw new AccessDeniedException();
        }
    }

    private void checkSubdirectoryBrowsing(VirtualFile file) throws TransferNotAllowedException {
        if (!file.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new TransferNotAllowedException(strings[4]);
        }
    }

    private void checkNotEmpty(Collection<VirtualFile> files) throws TransferNotFoundException {
        if (files.isEmpty()) {
            throw new TransferNotFoundException();
        }
    }

    private void checkRecipient(AdHocTransferAdvice advice, String recipientId) throws TransferNotFoundException {
        if (AdHocTransferType.INTERNAL != advice.getType() || !advice.getRecipient().equals(recipientId)) {
            throw new TransferNotFoundException();
        }
    }

    private void verifyFiles(VfsOperations operations, TransferSession session, Collection<VirtualFile> files) throws Exception {
        // runs the per-file checks before the files are offered to recipients
        session.secure = true;
        try {
            for (VirtualFile file : files) {
                operations.checkAccess(session, file);
                operations.checkRead(session, file);
                operations.checkDownload(session, file);
                operations.checkTransfer(session, file);
            }
        } finally {
            session.secure = false;
        }
    }

    private void fireFilesSent(EventContext context, TransferSession session, Collection<VirtualFile> files, String recipient) {
        for (VirtualFile file : files) {
            fireFileSent(context, session, file, recipient);
        }
    }

    private void fireFileSent(EventContext context, TransferSession session, VirtualFile file, String recipient) {
        EmailFileSentEvent event = new EmailFileSentEvent(context.getName(),
                session.localAddress, session.remoteAddress, session.sessionId,
                session.account, file,
                VfsProperties.of(file, 0L), recipient
        );
        context.post(event);
    }

    private void fireFileRetrieved(EventContext context, TransferSession session, VirtualFile file, String recipient) {
        EmailFileRetrievedEvent event = new EmailFileRetrievedEvent(context.getName(),
                session.localAddress, session.remoteAddress, session.sessionId,
                session.account, file,
                VfsProperties.of(file, 0L), recipient
        );
        context.post(event);
    }

    private List<AdHocTransferAdvice> filterAdvices(List<AdHocTransferAdvice> advices, SearchQuery searchQuery) {
        if (searchQuery == null) {
            return advices;
        }
        Predicate<AdHocTransferAdvice> predicate;
        if (searchQuery.field == null || searchQuery.field.isEmpty()) {
            List<Predicate<AdHocTransferAdvice>> predicates = new ArrayList<>();
            for (AdviceField field : AdviceField.values()) {
                predicates.add(field.predicate(searchQuery));
            }
            predicate = AnyPredicate.anyPredicate(predicates);
        } else {
            AdviceField field = AdviceField.valueOf(searchQuery.field);
            predicate = field.predicate(searchQuery);
        }
        CollectionUtils.filter(advices, predicate);
        return advices;
    }

    private List<AdHocTransferAdvice> sortAdvices(List<AdHocTransferAdvice> advices, Sorting sorting) {
        if (sorting != null && sorting.field != null && !sorting.field.isEmpty()) {
            Collections.sort(advices, SortOrder.DESC == sorting.order ? Collections.reverseOrder(AdviceField.valueOf(sorting.field)) : AdviceField.valueOf(sorting.field));
        }
        return advices;
    }

    private UnaryPredicate<AdHocTransferObject> recipientFilter(Set<String> recipients) {
        if (recipients != null && !recipients.isEmpty()) {
            return new SelectedItemsPredicate(this, recipients);
        }
        return new UnaryPredicate.True<>();
    }

    private AdHocTransferSummary toSummary(AdHocTransferAdvice advice) {
        return new AdHocTransferSummary(
                advice.getId(), advice.getType(), advice.getAccount(), advice.getRecipient(), advice.getCcRecipients(), advice.getBccRecipients(),
                advice.getSubject(), advice.getMessage(),
                advice.getItems().stream()
                        .map(item -> new AdHocTransferSummary.Entry(
                                item.getId(), item.getType(), PathUtils.getFileName(item.getPath()), item.getPath(), item.getClientAddresses(), item.getAddress(),
                                item.getTransferLimits().getExpirationDate() != null ? item.getTransferLimits().getExpirationDate().getTime() : null,
                                item.getDownloadCount(), item.isExpired() ? TransferStatus.EXPIRED : item.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE
                        )).collect(Collectors.toList()),
                advice.getDispatchTime(),
                advice.getItems().stream().mapToLong(AdHocTransferObject::getDownloadCount).sum(),
                advice.isExpired() ? TransferStatus.EXPIRED : advice.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE,
                AdHocTransferFactory.buildAdviceUri(advice.getDomain(), advice).toASCIIString()
        );
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[18]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logWarning(String message, Throwable thrown) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, thrown);
        }
    }

    private static String contextId;
    private static final String[] strings;

    public static void setContextId(String c) {
        contextId = c;
    }

    public static String getContextId() {
        return contextId;
    }

    // decodes the class's string table
    static {
        String[] table = new String[19];
        int count = 0;
        setContextId("");
        String data = "";
        int dataLength = data.length();
        char chunkLength = ' ';
        int offset = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 0x5a;
                        break;
                    case 1:
                        mask = 0x61;
                        break;
                    case 2:
                        mask = 0x3d;
                        break;
                    case 3:
                        mask = 0x3c;
                        break;
                    case 4:
                        mask = 0x55;
                        break;
                    case 5:
                        mask = 0x34;
                        break;
                    default:
                        mask = 0x29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0017';
            offset = -1;
            key = 22;
            lastPart = true;
        }
        strings = table;
    }
}
