package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AccountQuery;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.AdHocTransferRequest;
import com.elrorio.inet.mft.AdHocTransferRequestHandler;
import com.elrorio.inet.mft.EmailConfigurationQuery;
import com.elrorio.inet.mft.EmailConfigurationQueryHandler;
import com.elrorio.inet.mft.GroupQuery;
import com.elrorio.inet.mft.PasswordPolicyQuery;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.events.AdHocTransfersUpdatedEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.OperationAbortException;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.SortOrder;
import com.elrorio.inet.mft.operation.Sorting;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.UserSessionFactory;
import com.elrorio.inet.mft.subsystems.accounts.AccountService;
import com.elrorio.inet.mft.subsystems.accounts.GroupService;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.RecipientInfo;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mftserver.operation.CommandFatalException;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.EmailSendException;
import com.elrorio.inet.mftserver.operation.EmailService;
import com.elrorio.inet.mftserver.operation.OperationContext;
import com.elrorio.inet.mftserver.operation.TransferStatus;
import com.elrorio.inet.mftserver.operation.dlp.DlpService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.FileDetails;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.ConfigException;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Iterators;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.RemoteFile;
import com.elrorio.util.StringChecks;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.AvailabilityListener;
import com.elrorio.util.CancellableHandler;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.functors.AnyPredicate;

public class AdHocTransferManager extends AbstractService<EventContext> implements DomainAvailableEvent.Handler,
        DomainNotAvailableEvent.Handler, CurrentTimeEvent.Handler, EmailConfigurationQueryHandler,
        AdHocTransferRequestHandler {

    private final SubsystemRepository adviceStore;
    private final DomainService domainManager;
    private final AccountService accountService;
    private final GroupService groupService;
    private final ChannelBusyException recipientResolver;
    private final DlpService dlpService;
    private final OperationContext operationContext;
    private final Class<?>[] fileSystemClasses;
    private final EmailService emailService;
    private final Logger logger;

    public AdHocTransferManager(SubsystemRepository adviceStore, DomainService domainManager,
                                AccountService accountService, GroupService groupService,
                                ChannelBusyException recipientResolver, DlpService dlpService,
                                OperationContext operationContext, Class<?>[] fileSystemClasses,
                                EmailService emailService) {
        Parameters.assertNotNull(adviceStore);
        this.adviceStore = adviceStore;
        Parameters.assertNotNull(domainManager);
        this.domainManager = domainManager;
        Parameters.assertNotNull(accountService);
        this.accountService = accountService;
        Parameters.assertNotNull(groupService);
        this.groupService = groupService;
        Parameters.assertNotNull(recipientResolver);
        this.recipientResolver = recipientResolver;
        Parameters.assertNotNull(dlpService);
        this.dlpService = dlpService;
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(fileSystemClasses);
        this.fileSystemClasses = fileSystemClasses;
        Parameters.assertNotNull(emailService);
        this.emailService = emailService;

        logger = Logger.getLogger(messages[6]);
    }

    public AdHocTransferSummary getTransferSummary(String domain, String adviceId)
            throws AdHocTransferException {
        return toSummary(getAdvice(domain, adviceId), domain);
    }

    public AdHocTransferAdvice getAdvice(String domain, String adviceId)
            throws AdHocTransferException {
        try {
            return adviceStore.findAdvice(adviceId);
        } catch (RecordNotFoundException e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public AdHocTransferAdvice getAdviceForDomain(String domain, String adviceId, String sessionId)
            throws AdHocTransferException {
        try {
            AdHocTransferAdvice advice = adviceStore.findAdvice(adviceId, sessionId);
            if (advice.getDomain() == null) {
                advice.setDomain(domain);
            }
            return advice;
        } catch (RecordNotFoundException e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public void updateAdvices(String domain, Collection<AdHocTransferAdvice> advices)
            throws AdHocTransferException {
        try {
            for (AdHocTransferAdvice advice : advices) {
                if (!StringChecks.hasText(advice.getDomain())) {
                    advice.setDomain(domain);
                }
                adviceStore.save(domain, advice);
            }
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    public List<AdHocTransferAdvice> listAdvices(String domain, String sessionId)
            throws AdHocTransferException {
        try {
            return adviceStore.findAll(domain, sessionId);
        } catch (ConfigException e) {
            throw new AdHocTransferException(e);
        }
    }

    public Page<AdHocTransferAdvice> getAdvicesForRecipient(String domain, PageRequest pageRequest,
                                                            RecipientInfo recipient) throws AdHocTransferException {
        try {
            List<AdHocTransferAdvice> result = adviceStore.findByType(domain, AdHocTransferType.INTERNAL);
            List<AdHocTransferAdvice> filtered = filterAdvices(result, new SearchQuery(
                    AdviceField.RECIPIENT.name(), null, null,
                    String.format(messages[15], recipient.getId(), recipient.getName()), true));
            long totalRecords = filtered.size();
            List<AdHocTransferAdvice> sorted = sortAdvices(filtered, pageRequest.sorting);
            List<AdHocTransferAdvice> filteredResults = sorted.subList(pageRequest.recordIndex,
                    Math.min(pageRequest.recordIndex + pageRequest.count, sorted.size()));
            return new Page<>(pageRequest.recordIndex, totalRecords, filteredResults);
        } catch (ConfigException e) {
            throw new AdHocTransferException(e);
        }
    }

    public AdHocTransferAdvice getAdviceForRecipient(String adviceId, RecipientInfo recipient)
            throws AdHocTransferException {
        try {
            AdHocTransferAdvice advice = adviceStore.findAdvice(adviceId);
            checkRecipient(advice, recipient);
            return advice;
        } catch (ConfigException e) {
            throw new AdHocTransferException(e);
        }
    }

    public void sendEmail(String domain, UserSession session, AdHocTransferDetails adHocTransfer)
            throws AdHocTransferException, OperationAbortException {
        checkAdHocEnabled();
        try {
            EventContext event = domainManager.getDomain(domain).getContext();

            Collection<VirtualFile<?>> files = expandFiles(session, adHocTransfer.getFiles());
            checkNotEmpty(files);
            validateFiles(session, files);
            applySender(session, adHocTransfer);

            for (RecipientInfo recipient : adHocTransfer.getRecipients()) {
                AdHocTransferAdvice advice = AdHocTransfers.createAdvice(
                        AdHocTransferType.EMAIL, event.getName(), session.account, files, adHocTransfer);
                applyPassword(event, advice, adHocTransfer, session.account);
                advice.setRecipient(recipient.getId());
                dispatchToRecipient(recipient, advice, adHocTransfer, domain);
                advice.setDispatchTime(TimeUtils.now());
                saveAdvice(event, advice);
                notifyFilesSent(event, session, files, recipient.getName());
            }
        } catch (OperationAbortException e) {
            throw e;
        } catch (Throwable t) {
            throw AdHocTransferException.wrap(t);
        }
    }

    public void sendInternalTransfer(String domain, UserSession session, AdHocTransferDetails adHocTransfer)
            throws AdHocTransferException, OperationAbortException {
        checkAdHocEnabled();
        try {
            EventContext event = domainManager.getDomain(domain).getContext();

            Collection<VirtualFile<?>> files = expandFiles(session, adHocTransfer.getFiles());
            checkNotEmpty(files);
            validateFiles(session, files);
            applySender(session, adHocTransfer);

            for (RecipientInfo recipient : adHocTransfer.getRecipients()) {
                AdHocTransferAdvice advice = AdHocTransfers.createAdvice(
                        AdHocTransferType.INTERNAL, event.getName(), session.account, files, adHocTransfer
                );
                advice.setRecipient(recipient.getId());
                dispatchToRecipient(recipient, advice, adHocTransfer, domain);
                advice.setDispatchTime(TimeUtils.now());
                saveAdvice(event, advice);
                notifyFilesSent(event, session, files, recipient.getName());
            }
        } catch (OperationAbortException e) {
            throw e;
        } catch (Throwable t) {
            throw AdHocTransferException.wrap(t);
        }
    }

    /**
     * Create a LINK advice containing all files provided in AdHocTransferDetails.
     */
    public AdHocTransferAdvice createLinkTransfer(String domain, UserSession session, AdHocTransferDetails details)
            throws AdHocTransferException, OperationAbortException {
        checkAdHocEnabled();
        try {
            EventContext event = domainManager.getDomain(domain).getContext();
            Collection<VirtualFile<?>> files = expandFiles(session, details.getFiles());
            checkNotEmpty(files);
            validateFiles(session, files);
            applySender(session, details);

            AdHocTransferAdvice advice = AdHocTransfers.createAdvice(
                    AdHocTransferType.LINK, event.getName(), session.account, files, details
            );

            RecipientInfo recipient = details.getRecipients().stream().findFirst().get();
            advice.setRecipient(recipient.getId());
            advice.setDispatchTime(TimeUtils.now());
            saveAdvice(event, advice);
            notifyFilesSent(event, session, files, recipient.getName());
            return advice;
        } catch (OperationAbortException e) {
            throw e;
        } catch (Throwable t) {
            throw AdHocTransferException.wrap(t);
        }
    }

    public String previewEmail(String domain, UserSession session, AdHocTransferDetails adHocTransfer)
            throws AdHocTransferException, OperationAbortException {
        checkAdHocEnabled();
        try {
            EventContext event = domainManager.getDomain(domain).getContext();

            Collection<VirtualFile<?>> files = expandFiles(session, adHocTransfer.getFiles());
            checkNotEmpty(files);
            validateFiles(session, files);
            applySender(session, adHocTransfer);

            StringBuilder sb = new StringBuilder();
            for (RecipientInfo recipient : adHocTransfer.getRecipients()) {
                AdHocTransferAdvice advice = AdHocTransfers.createAdvice(
                        AdHocTransferType.EMAIL, event.getName(), session.account, files, adHocTransfer);
                applyPassword(event, advice, adHocTransfer, session.account);
                advice.setRecipient(recipient.getId());
                EmailMessage emailMessage = emailService.createMessage("", new String[0], new String[0], advice,
                        adHocTransfer);
                if (emailMessage instanceof HtmlEmailMessage) {
                    // called for its side effects; the result is not used
                    emailMessage.getMessage();
                }
                sb.append(emailMessage.getBody());
                advice.setDispatchTime(TimeUtils.now());
                saveAdvice(event, advice);
                notifyFilesSent(event, session, files, recipient.getName());
            }
            return sb.toString();
        } catch (OperationAbortException e) {
            throw e;
        } catch (Throwable t) {
            throw AdHocTransferException.wrap(t);
        }
    }

    public TransferOperation.Read openDownload(String domain, String adviceId, char[] password,
                                               UserSession session, SessionFactory sessionFactory)
            throws Exception {
        checkAdHocEnabled();

        DomainService model = domainManager.getDomain(domain);
        Pair<AdHocTransferAdvice, AdHocTransferObject> items = resolveItem(ChannelNotFoundException.parse(adviceId));
        AdHocTransferAdvice advice = items.first;
        AdHocTransferObject item = items.second;
        Account account = lookupAccount(model.getContext(), advice.getAccount());

        checkAccount(account, advice.getAccount());
        checkItemAccessible(item);
        checkPassword(item, password);

        session.account = account;
        session.fileSystem = createFileSystem(model, account);
        session.privileged = true;
        session.initialize();

        try {
            VirtualFile<?> file = session.getFile(item.getPath());
            InputStream inputStream = session.openInputStream(file, 0L);
            return new FileDownload(this, inputStream, file, session, domain, advice, item, null);
        } catch (Throwable ex) {
            session.privileged = false;
            throw ex;
        }
    }

    public MultiFileDownload openMultiDownload(String domain, String adviceId, char[] password, UserSession session,
                                               SessionFactory sessionFactory, Resources resources) throws Exception {
        checkAdHocEnabled();

        DomainService model = domainManager.getDomain(domain);
        AdHocTransferAdvice advice = adviceStore.findAdvice(adviceId);
        Account account = lookupAccount(model.getContext(), advice.getAccount());

        checkAccount(account, advice.getAccount());
        for (AdHocTransferObject file : advice.getItems()) {
            checkItemAccessible(file);
            checkPassword(file, password);
        }

        session.account = account;
        session.fileSystem = createFileSystem(model, account);
        session.privileged = true;
        session.initialize();

        try {
            List<String> files = new ArrayList<>();
            for (AdHocTransferObject item : advice.getItems()) {
                files.add(item.getPath());
            }
            return new MultiFileDownload(this, files, sessionFactory, session,
                    String.format(messages[3], advice.getId()),
                    String.format(messages[7], advice.getId()),
                    resources, domain, advice, null);
        } catch (Throwable ex) {
            session.privileged = false;
            throw ex;
        }
    }

    public Collection<VirtualFile<?>> resolveFiles(String domain, UserSession session,
                                                   AdHocTransferDetails adHocTransfer) throws AdHocTransferException {
        checkAdHocEnabled();
        try {
            DomainService model = domainManager.getDomain(domain);
            createPurgeTask(model);
            return expandFiles(session, adHocTransfer.getFiles());
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    public void sendAt(String domain, AdHocTransferAdvice advice, Set<String> itemIds,
                       long time, AdHocTransferDetails details) throws AdHocTransferException, CommandFatalException {
        sendMatchingItems(
                domain, advice,
                matchItemIds(itemIds),
                new Date(TimeUtils.convert(time, TimeZone.getDefault())),
                details
        );
    }

    public void sendMatchingItems(String domain, AdHocTransferAdvice advice,
                                  UnaryPredicate<AdHocTransferObject> predicate, Date expirationDate,
                                  AdHocTransferDetails details) throws AdHocTransferException, CommandFatalException {
        checkAdHocEnabled();
        try {
            DomainService model = domainManager.getDomain(domain);
            Account account = lookupAccount(model.getContext(), advice.getAccount());
            AccessRights accessRights = createFileSystem(model, account);
            boolean updated = false;

            Iterator<AdHocTransferObject> objects = Iterators.filter(advice.getItems().iterator(), predicate);
            while (objects.hasNext()) {
                AdHocTransferObject object = objects.next();
                VirtualFile<?> file = accessRights.getFile(object.getPath());
                boolean secure = file.isSecure();
                if (secure) {
                    details.setSecure(true);
                }
                updateSize(object, file);
                setExpiration(object, expirationDate);

                updated = true;
            }

            if (updated) {
                applyPassword(model.getContext(), advice, details, account);
                advice.setSendPasswordSeparately(details.isExcludePasswordFromEmail());

                RecipientInfo recipient = details.getRecipients().stream()
                        .findFirst().orElse(null);
                if (recipient == null) {
                    throw new NoRecipientException();
                }
                dispatchToRecipient(recipient, advice, details, domain);
                saveAdvice(model.getContext(), advice);
            }
        } catch (CommandFatalException ex) {
            throw ex;
        } catch (Exception ex) {
            throw AdHocTransferException.wrap(ex);
        }
    }

    public void revokeItemsFor(String domain, AdHocTransferAdvice advice, Set<String> itemIds)
            throws AdHocTransferException {
        revokeItems(domain, advice, matchItemIds(itemIds));
    }

    public void revokeItems(String domain, AdHocTransferAdvice advice,
                            UnaryPredicate<AdHocTransferObject> predicate) throws AdHocTransferException {
        checkAdHocEnabled();
        try {
            EventContext eventContext = domainManager.getDomain(domain).getContext();
            Iterator<AdHocTransferObject> objects = Iterators.filter(advice.getItems().iterator(), predicate);
            while (objects.hasNext()) {
                AdHocTransferObject object = objects.next();
                object.setRevoked(true);
            }
            saveAdvice(eventContext, advice);
        } catch (Exception ex) {
            throw AdHocTransferException.wrap(ex);
        }
    }

    public boolean isSendPasswordSeparately() {
        EmailServiceConfiguration config = emailService.getConfiguration();
        return config.isEnablePasswordProtection()
                && 2 == config.getPasswordProtectionType();
    }

    public Page<AdHocTransferSummary> getSummaries(String domain, PageRequest pageRequest)
            throws ConfigException {
        List<AdHocTransferAdvice> result = adviceStore.findAll(domain);
        List<AdHocTransferAdvice> filtered = filterAdvices(result, pageRequest.searchQuery);
        long totalRecords = filtered.size();
        List<AdHocTransferAdvice> sorted = sortAdvices(filtered, pageRequest.sorting);
        List<AdHocTransferSummary> filteredResults = sorted.subList(pageRequest.recordIndex,
                Math.min(pageRequest.recordIndex + pageRequest.count, sorted.size())).stream()
                .map(advice -> toSummary(advice, domain))
                .collect(Collectors.toList());
        return new Page<>(pageRequest.recordIndex, totalRecords, filteredResults);
    }

    public Page<AdHocTransferSummary> getSummariesForUser(String domain, String sessionId, PageRequest pageRequest)
            throws ConfigException {
        List<AdHocTransferAdvice> result = adviceStore.findAll(domain, sessionId);
        List<AdHocTransferAdvice> filtered = filterAdvices(result, pageRequest.searchQuery);
        long totalRecords = filtered.size();
        List<AdHocTransferAdvice> sorted = sortAdvices(filtered, pageRequest.sorting);
        List<AdHocTransferSummary> filteredResults = sorted.subList(pageRequest.recordIndex,
                Math.min(pageRequest.recordIndex + pageRequest.count, sorted.size())).stream()
                .map(advice -> toSummary(advice, domain))
                .collect(Collectors.toList());
        return new Page<>(pageRequest.recordIndex, totalRecords, filteredResults);
    }

    public AdHocTransferSummary getSummary(String domain, String sessionId, String adviceId)
            throws ConfigException {
        try {
            return toSummary(getAdviceForDomain(domain, adviceId, sessionId), domain);
        } catch (TransferNotFoundException e) {
            throw new RecordNotFoundException(String.format(messages[21], adviceId));
        } catch (AdHocTransferException e) {
            throw ConfigException.wrap(e);
        }
    }

    @Override
    public void handle(com.elrorio.inet.mft.events.DomainAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();
        domain.attach((com.elrorio.util.AvailabilityListener) this, com.elrorio.inet.mft.common.CurrentTimeEvent.class);
        domain.attach((com.elrorio.util.CancellableHandler) this, EmailConfigurationQuery.class);
    }

    @Override
    public void handle(com.elrorio.inet.mft.events.DomainNotAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();
        domain.detach((com.elrorio.util.AvailabilityListener) this, com.elrorio.inet.mft.common.CurrentTimeEvent.class);
        domain.detach((com.elrorio.util.CancellableHandler) this, EmailConfigurationQuery.class);
    }

    @Override
    public void handle(com.elrorio.inet.mft.common.CurrentTimeEvent event, EventContext context) {
        if (event.getHour() == 0 && event.getMinute() == 0) {
            purgeExpired(event.getDomainName());
        }
    }

    @Override
    public void onEmailConfigChanged(EmailConfigurationQuery event, EventContext context) {
        event.setConfiguration(emailService.getConfiguration());
    }

    @Override
    public void handleTransferRequest(AdHocTransferRequest message, EventContext context) throws EventException {
        try {
            DomainService domain = domainManager.getDomain(message.domain);
            UserSession session = createSession(domain, createPurgeTask(domain), message.account,
                    message.details.isSecure());
            sendEmail(message.domain, session, message.details);
        } catch (Exception ex) {
            throw new EventException(message, ex);
        }
    }

    public synchronized void purgeExpired(String domain) {
        try {
            DomainService model = domainManager.getDomain(domain);
            UserSessionFactory factory = createPurgeTask(model);
            for (AdHocTransferAdvice advice : adviceStore.findAll(domain)) {
                deleteExpiredItems(model, factory, advice);
            }
        } catch (Throwable ex) {
            logError(ex);
        }
    }

    protected void afterDownload(String domain, AdHocTransferAdvice advice,
                                 AdHocTransferObject item, UserSession session,
                                 VirtualFile<?> file) {
        try {
            EventContext eventContext = domainManager.getDomain(domain).getContext();
            recordDownload(eventContext, advice, item, session.clientAddress);
            deleteAfterTransfer(file, item, session);
            postFileRetrieved(eventContext, session, file, advice.getRecipient());
        } catch (Exception ex) {
            logErrorFor(messages[11], ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        registerListeners();
        logStart();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void registerListeners() {
        serviceContext.attach((AvailabilityListener) this, com.elrorio.inet.mft.events.DomainAvailableEvent.class);
        serviceContext.attach((AvailabilityListener) this, com.elrorio.inet.mft.events.DomainNotAvailableEvent.class);
        serviceContext.attach((CancellableHandler) this, EmailConfigurationQuery.class);
        serviceContext.attach((CancellableHandler) this, AdHocTransferRequest.class);
    }

    private void unregisterListeners() {
        serviceContext.detach((AvailabilityListener) this, com.elrorio.inet.mft.events.DomainAvailableEvent.class);
        serviceContext.detach((AvailabilityListener) this, com.elrorio.inet.mft.events.DomainNotAvailableEvent.class);
        serviceContext.detach((CancellableHandler) this, EmailConfigurationQuery.class);
        serviceContext.detach((CancellableHandler) this, AdHocTransferRequest.class);
    }

    private UserSessionFactory createPurgeTask(DomainService domain)
            throws Exception {
        return new UserSessionFactory(
                domainManager.getDomain(domain.getName()), messages[18],
                dlpService, operationContext);
    }

    private Account lookupAccount(EventContext eventContext, String name)
            throws AdHocTransferException {
        try {
            return eventContext.post(new AccountQuery(name)).account;
        } catch (EventException ex) {
            throw new AdHocTransferException(ex);
        }
    }

    private UserSession createSession(DomainService domain,
                                      SessionFactory sessionFactory, Account account,
                                      boolean secure) throws Exception {
        UserSession session = sessionFactory.createSession(new TransportAddress("", 0),
                new TransportAddress("", 0), Protocol.AD_HOC);
        session.account = account;
        session.initialize();
        session.secure = secure;
        session.dataSecure = secure;
        session.fileSystem = createFileSystem(domain, account);
        return session;
    }

    private AccessRights createFileSystem(DomainService domain, Account account)
            throws Exception {
        return new FileSystemFactory(fileSystemClasses, domain).create(
                account, "", resolveGroups(domain.getContext(), account), "");
    }

    private List<Group> resolveGroups(EventContext eventContext, Account account)
            throws Exception {
        List<Group> groups = new LinkedList<>();
        for (String groupName : account.getGroups()) {
            Group group = eventContext.post(new GroupQuery(groupName)).group;
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private Collection<VirtualFile<?>> expandFiles(UserSession session, String[] pathNames)
            throws Exception {
        List<VirtualFile<?>> files = new ArrayList<>();
        for (String pathName : pathNames) {
            VirtualFile<?> f = session.getFile(pathName);
            if (f.isDirectory()) {
                String[] children = listChildNames(session, f);
                files.addAll(expandFiles(session, children));
            } else {
                files.add(f);
            }
        }
        return files;
    }

    private String[] listChildNames(UserSession session, VirtualFile<?> file)
            throws OperationAbortException, TransferNotAllowedException {
        checkBrowsable(file);
        try (DirectoryListing listing = session.listFiles(file)) {
            Set<String> children = new LinkedHashSet<>();
            for (RemoteFile child : listing) {
                String childName = child.getName();
                if (!childName.equals(VirtualPaths.currentDirectoryName())
                        && !childName.equals(VirtualPaths.parentDirectoryName())) {
                    children.add(file.getChild(childName).getPath());
                }
            }
            return children.toArray(new String[0]);
        }
    }

    private void applySender(UserSession session, AdHocTransferDetails adHocTransfer) {
        if (adHocTransfer.getSender() == null) {
            String sender = session.account.getEmailAddress();
            if (isValidEmail(sender)) {
                adHocTransfer.setSender(sender);
            } else {
                EmailServiceConfiguration config = emailService.getConfiguration();
                if (config.isEnabled()) {
                    adHocTransfer.setSender(emailService.getConfiguration().getSender());
                }
            }
        }
    }

    private void applyPassword(EventContext eventContext, AdHocTransferAdvice advice,
                               AdHocTransferDetails adHocTransfer, Account account) {
        EmailServiceConfiguration configuration = emailService.getConfiguration();
        PasswordMode policy = PasswordMode.policyFor(configuration, adHocTransfer, account);
        if (policy != PasswordMode.NONE) {
            char[] pass = PasswordMode.CUSTOM == policy ? adHocTransfer.getPassword() :
                    getPasswordPolicy(eventContext).generatePassword().toCharArray();
            adHocTransfer.setPassword(pass);
            for (AdHocTransferObject item : advice.getItems()) {
                item.setPassword(pass);
            }
        }
    }

    private MessageCode getPasswordPolicy(EventContext eventContext) {
        try {
            PasswordPolicyQuery message = eventContext.post(new PasswordPolicyQuery());
            if (message.getPolicy() != null) {
                return MessageCode.fromCode(message.getPolicy().intValue());
            }
            return MessageCode.createDefault();
        } catch (EventException ex) {
            logger.log(Level.WARNING, messages[24], ex);
            return MessageCode.createDefault();
        }
    }

    private void recordDownload(EventContext eventContext, AdHocTransferAdvice advice,
                                AdHocTransferObject item, TransportAddress clientAddress)
            throws AdHocTransferException {
        item.incrementDownloadCount(clientAddress);
        saveAdvice(eventContext, advice);
    }

    private void deleteAfterTransfer(VirtualFile<?> file, AdHocTransferObject item,
                                     UserSession session) throws OperationAbortException {
        if (item.isDeleteAfterTransfer()) {
            session.deleteFile(file.getPath());
        }
    }

    private void deleteExpiredItems(DomainService domain, SessionFactory sessionFactory,
                                    AdHocTransferAdvice advice) throws AdHocTransferException {
        try {
            Account account = lookupAccount(domain.getContext(), advice.getAccount());
            UserSession session = createSession(domain, sessionFactory, account, true);
            session.privileged = true;

            boolean modified = false;
            Collection<AdHocTransferObject> items = advice.getItems();
            Iterator<AdHocTransferObject> iterator = items.iterator();
            while (iterator.hasNext()) {
                AdHocTransferObject item = iterator.next();
                if (item.isDeleteAfterPeriodOfTime()) {
                    try {
                        VirtualFile<?> file = session.getFile(item.getPath());
                        if (file.exists() && !file.isDirectory()) {
                            session.deleteFile(item.getPath());
                        }
                        iterator.remove();
                        modified = true;
                    } catch (Exception ex) {
                        logError(ex);
                    }
                }
            }

            if (modified) {
                if (items.isEmpty()) {
                    adviceStore.delete(advice.getId());
                    logPurged(advice.getId());
                } else {
                    advice.setItems(items);
                    saveAdvice(domain.getContext(), advice);
                }
            }
            session.privileged = false;
        } catch (Exception ex) {
            throw AdHocTransferException.wrap(ex);
        }
    }

    private Pair<AdHocTransferAdvice, AdHocTransferObject> resolveItem(CommandRejectedException key)
            throws AdHocTransferException {
        try {
            AdHocTransferAdvice advice = adviceStore.findAdvice(key.adviceId);
            for (AdHocTransferObject object : advice.getItems()) {
                if (object.getId().equals(key.itemId)) {
                    return Pair.of(advice, object);
                }
            }
            throw new TransferNotFoundException();
        } catch (RecordNotFoundException e) {
            throw new TransferNotFoundException();
        } catch (Exception e) {
            throw AdHocTransferException.wrap(e);
        }
    }

    private void saveAdvice(EventContext eventContext, AdHocTransferAdvice advice)
            throws AdHocTransferException {
        try {
            if (!StringChecks.hasText(advice.getDomain())) {
                advice.setDomain(eventContext.getName());
            }
            adviceStore.save(eventContext.getName(), advice);
            eventContext.post(new AdHocTransfersUpdatedEvent(eventContext.getName(), advice));
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    private void dispatchToRecipient(RecipientInfo recipient, AdHocTransferAdvice advice,
                                     AdHocTransferDetails adHocTransfer, String domain)
            throws EmailSendException, ConfigException, NoRecipientException {
        if (AdHocTransferType.EMAIL != advice.getType()
                && AdHocTransferType.INTERNAL != advice.getType()) {
            return;
        }
        if (AdHocTransferType.INTERNAL == advice.getType()
                && !emailService.getConfiguration().isEnabled()) {
            return;
        }
        if (recipient == null) {
            return;
        }
        String[] to = resolveEmails(Collections.singleton(recipient), domain);
        String[] cc = resolveEmails(adHocTransfer.getCcRecipients(), domain);
        String[] bcc = resolveEmails(adHocTransfer.getBccRecipients(), domain);
        for (String address : to) {
            if (isValidEmail(address)) {
                emailService.send(address, cc, bcc, advice, adHocTransfer);
                logDomainRemoved(recipient.getId());
            } else {
                logWarning(recipient.getId());
            }
        }
    }

    private String[] resolveEmails(Collection<RecipientInfo> recipients, String domain) {
        return recipients.stream()
                .flatMap(recipient -> {
                    if (recipient instanceof RecipientInfo.Group) {
                        return resolveGroupEmails(domain, recipient.getName()).stream();
                    } else {
                        return Stream.of(recipient.getEmail());
                    }
                })
                .filter(Objects::nonNull)
                .toArray(String[]::new);
    }

    private List<String> resolveGroupEmails(String domain, String groupId) {
        try {
            List<String> emails = new ArrayList<>();
            for (String accountName : groupService.getMemberNames(domain, groupId)) {
                try {
                    Optional.ofNullable(accountService.getAccount(domain, accountName).getEmailAddress())
                            .filter(addr -> !addr.isEmpty())
                            .ifPresent(emails::add);
                } catch (ConfigException e) {
                    logErrorFor(String.format(messages[12], accountName), e);
                }
            }
            return emails;
        } catch (ConfigException e) {
            logErrorFor(String.format(messages[1], groupId), e);
        }
        return Collections.emptyList();
    }

    private String[] resolveRecipientNames(String domain, String... ids) {
        return Stream.of(AdHocTransfers.toRecipients(
                ids, recipientResolver::resolve,
                recipientId -> accountService.getAccount(domain, recipientId),
                recipientId -> groupService.getGroup(domain, recipientId)))
                .map(RecipientInfo::getName).toArray(String[]::new);
    }

    private void setExpiration(AdHocTransferObject object, Date expirationDate) {
        object.getTransferLimits().setExpirationDate(expirationDate);
        object.setRevoked(false);
    }

    private void updateSize(AdHocTransferObject object, VirtualFile<?> file) {
        if (object.size() <= 0) {
            try {
                object.size(file.length());
            } catch (Exception ex) {
                logger.fine(messages[5]);
            }
        }
    }

    private boolean isValidEmail(String emailAddress) {
        return emailAddress != null && !emailAddress.isEmpty() && new EmailAddress(emailAddress).isValid();
    }

    private void checkAdHocEnabled() throws AdHocTransferException {
        if (!emailService.getConfiguration().isEnableAdHocTransfer()) {
            throw new AdHocTransferDisabledException();
        }
    }

    private void checkAccount(Account account, String accountName) throws AdHocTransferException {
        if (account == null) {
            throw new AdHocTransferException(String.format(messages[9], accountName));
        }
        if (account.isExpired()) {
            throw new AdHocTransferException(messages[0]);
        }
        if (!account.isEnabled()) {
            throw new AdHocTransferException(messages[2]);
        }
    }

    private void checkItemAccessible(AdHocTransferObject item) throws AdHocTransferException {
        if (item.isRevoked()) {
            throw new TransferNotAllowedException(messages[17]);
        }
        if (item.isExpired()) {
            throw new TransferNotAllowedException(messages[23]);
        }
        int maxDl = item.getTransferLimits().getMaxDownloads();
        if (maxDl != -1 && item.getDownloadCount() >= maxDl) {
            throw new TransferNotAllowedException(messages[8]);
        }
    }

    private void checkPassword(AdHocTransferObject item, char[] password)
            throws SubsystemException {
        if (!item.isAccessGranted(password)) {
            throw new SubsystemException();
        }
    }

    private void checkBrowsable(VirtualFile<?> target) throws TransferNotAllowedException {
        if (!target.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new TransferNotAllowedException(messages[14]);
        }
    }

    private void checkNotEmpty(Collection<VirtualFile<?>> files) throws TransferNotFoundException {
        if (files.isEmpty()) {
            throw new TransferNotFoundException();
        }
    }

    private void checkRecipient(AdHocTransferAdvice advice, RecipientInfo recipient)
            throws TransferNotFoundException {
        if (AdHocTransferType.INTERNAL == advice.getType()) {
            if (advice.getRecipient().equals(recipient.getId())) {
                return;
            }
            if (advice.getRecipient().equals(recipient.getName())) {
                return;
            }
        }
        throw new TransferNotFoundException();
    }

    private void validateFiles(UserSession session, Collection<VirtualFile<?>> files) throws Exception {
        try {
            session.privileged = true;
            for (VirtualFile<?> file : files) {
                session.checkAccess(file);
                session.checkRead(file);
                session.checkDownload(file);
                session.checkContent(file);
            }
        } finally {
            session.privileged = false;
        }
    }

    private void notifyFilesSent(EventContext eventContext, UserSession session,
                                 Collection<VirtualFile<?>> files, String recipientName) {
        for (VirtualFile<?> file : files) {
            postFileSent(eventContext, session, file, recipientName);
        }
    }

    private void postFileSent(EventContext eventContext, UserSession session,
                              VirtualFile<?> file, String recipientName) {
        eventContext.post(new EmailFileSentEvent(
                eventContext.getName(),
                session.sessionId, session.clientAddress,
                session.serverAddress, session.account, file,
                FileDetails.of(file, 0L),
                recipientName));
    }

    private void postFileRetrieved(EventContext eventContext, UserSession session,
                                   VirtualFile<?> file, String recipientName) {
        eventContext.post(new EmailFileRetrievedEvent(
                eventContext.getName(),
                session.sessionId, session.clientAddress,
                session.serverAddress, session.account, file,
                FileDetails.of(file, 0L),
                recipientName));
    }

    private List<AdHocTransferAdvice> filterAdvices(List<AdHocTransferAdvice> adHocTransferAdviceList, SearchQuery searchQuery) {
        if (searchQuery == null) {
            return adHocTransferAdviceList;
        }
        Predicate predicate;
        if (searchQuery.field == null || searchQuery.field.isEmpty()) {
            List<Predicate<AdHocTransferAdvice>> predicates = new ArrayList<>();
            for (AdviceField sortableVariables : AdviceField.values()) {
                predicates.add(sortableVariables.predicate(searchQuery));
            }
            predicate = AnyPredicate.anyPredicate(predicates);
        } else {
            predicate = AdviceField.valueOf(searchQuery.field).predicate(searchQuery);
        }
        CollectionUtils.filter(adHocTransferAdviceList, predicate);
        return adHocTransferAdviceList;
    }

    private List<AdHocTransferAdvice> sortAdvices(List<AdHocTransferAdvice> advices, Sorting sorting) {
        if (sorting != null && sorting.field != null && !sorting.field.isEmpty()) {
            Comparator<AdHocTransferAdvice> comparator = SortOrder.DESC == sorting.order ?
                    Collections.reverseOrder(AdviceField.valueOf(sorting.field)) :
                    AdviceField.valueOf(sorting.field);
            advices.sort(comparator);
        }
        return advices;
    }

    private UnaryPredicate<AdHocTransferObject> matchItemIds(Set<String> itemIds) {
        if (itemIds == null || itemIds.isEmpty()) {
            return new UnaryPredicate.True<>();
        }
        return new ItemIdPredicate(this, itemIds);
    }

    private AdHocTransferSummary toSummary(AdHocTransferAdvice advice, String domain) {
        return new AdHocTransferSummary(
                advice.getId(), advice.getType(), advice.getAccount(), advice.getSender(),
                Stream.of(resolveRecipientNames(domain, advice.getRecipient()))
                        .findFirst().orElse(advice.getRecipient()),
                resolveRecipientNames(domain, advice.getCcRecipients()),
                resolveRecipientNames(domain, advice.getBccRecipients()),
                advice.getSubject(), advice.getMessage(),
                advice.getItems().stream().map(object -> new AdHocTransferSummary.Entry(
                        object.getId(), object.getType(),
                        VirtualPaths.getFileName(object.getPath()), object.getPath(),
                        object.getClientAddresses(), object.getAddress(),
                        Optional.ofNullable(object.getTransferLimits().getExpirationDate()).map(Date::getTime).orElse(null),
                        Optional.ofNullable(object.getTransferLimits().getDeletionDate()).map(Date::getTime).orElse(null),
                        object.getDownloadCount(),
                        object.isExpired() ? TransferStatus.EXPIRED
                                : object.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE)
                ).collect(Collectors.toList()),
                advice.getDispatchTime(),
                advice.getItems().stream().mapToLong(AdHocTransferObject::getDownloadCount).sum(),
                advice.isExpired() ? TransferStatus.EXPIRED
                        : advice.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE,
                AdHocTransfers.downloadUri(advice.getDomain(), advice).toASCIIString());
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[16]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[19]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[13]);
        }
    }

    private void logDomainRemoved(String domainName) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[20], domainName));
        }
    }

    private void logWarning(String domainName) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[22], domainName));
        }
    }

    private void logPurged(String id) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[10], id));
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[4], error);
        }
    }

    private void logErrorFor(String error, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, error, ex);
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0013';
        int index = -1;
        int salt = 34;
        boolean lastPart = false;
        setParameters((Parameters[]) null);
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 16;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 5:
                        key = 105;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (salt ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // switch to the second encoded block
            encoded = "";
            length = ""
                    .length();
            chunkLength = '\u0011';
            index = -1;
            salt = 102;
            lastPart = true;
        }
        messages = decoded;
    }

    public static void setParameters(Parameters[] parameters) {
        parametersHolder = parameters;
    }

    public static Parameters[] getParameters() {
        return parametersHolder;
    }

    private static Parameters[] parametersHolder;
}
