package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AccountLookup;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.AdHocTransferSubmission;
import com.elrorio.inet.mft.AdHocTransferSubmissionHandler;
import com.elrorio.inet.mft.EmailConfigurationHandler;
import com.elrorio.inet.mft.EmailConfigurationRequest;
import com.elrorio.inet.mft.GroupLookup;
import com.elrorio.inet.mft.PasswordPolicyRequest;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.events.AdHocTransfersUpdatedEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.OperationFailureException;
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
import com.elrorio.inet.mftserver.operation.TransferStatus;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mftserver.operation.BaseOperationException;
import com.elrorio.inet.mftserver.operation.EmailService;
import com.elrorio.inet.mftserver.operation.NamedEntityRegistry;
import com.elrorio.inet.mftserver.operation.SearchingOperations;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.ServerOperationException;
import com.elrorio.inet.mftserver.operation.dlp.DlpRuleStore;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.FileDetails;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtil;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.Clock2;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.ListCommand;
import com.elrorio.util.ListingEntry;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.ServiceException;
import com.elrorio.util.TextUtil;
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

public class AdHocTransferService
        extends AbstractService<EventContext>
        implements DomainAvailableEvent.Handler,
        DomainNotAvailableEvent.Handler,
        CurrentTimeEvent.Handler,
        EmailConfigurationHandler,
        AdHocTransferSubmissionHandler {

    private static boolean trackingEnabled;

    private final AdviceStore adviceStore;
    private final NamedEntityRegistry serverContext;
    private final AccountService accountStore;
    private final GroupService groupStore;
    private final ContactStore recipientResolver;
    private final DlpRuleStore dlpRuleStore;
    private final SearchingOperations searchingOperations;
    private final Class<?>[] classes;
    private final EmailService emailService;
    private final Logger logger;

    public AdHocTransferService(AdviceStore adviceStore, NamedEntityRegistry serverContext,
                                AccountService accountStore, GroupService groupStore,
                                ContactStore recipientResolver, DlpRuleStore dlpRuleStore,
                                SearchingOperations searchingOperations, Class<?>[] classes,
                                EmailService emailService) {

        Parameters.assertNotNull(adviceStore);
        this.adviceStore = adviceStore;

        Parameters.assertNotNull(serverContext);
        this.serverContext = serverContext;

        Parameters.assertNotNull(accountStore);
        this.accountStore = accountStore;

        Parameters.assertNotNull(groupStore);
        this.groupStore = groupStore;

        Parameters.assertNotNull(recipientResolver);
        this.recipientResolver = recipientResolver;

        Parameters.assertNotNull(dlpRuleStore);
        this.dlpRuleStore = dlpRuleStore;

        Parameters.assertNotNull(searchingOperations);
        this.searchingOperations = searchingOperations;

        Parameters.assertNotNull(classes);
        this.classes = classes;

        Parameters.assertNotNull(emailService);
        this.emailService = emailService;

        this.logger = Logger.getLogger(messages[23]);
    }

    public AdHocTransferSummary getSummary(String domain, String caseId) throws SubsystemException {
        return toSummary(getAdvice(domain, caseId), domain);
    }

    public AdHocTransferAdvice getAdvice(String domain, String caseId) throws SubsystemException {
        try {
            return adviceStore.getAdvice(caseId);
        }
        catch (ObjectNotFoundException notFound) {
            throw new SubsystemStateException();
        }
        catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    public AdHocTransferAdvice getAdviceFor(String domain, String caseId, String filterId) throws SubsystemException {
        try {
            AdHocTransferAdvice advice = adviceStore.getAdviceFor(caseId, filterId);

            if (advice.getDomain() == null) {
                advice.setDomain(domain);
            }

            return advice;
        } catch (ObjectNotFoundException notFound) {
            throw new SubsystemStateException();
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    public void saveAdvices(String domain, Collection<AdHocTransferAdvice> advices) throws SubsystemException {
        try {
            boolean trackingOff = isTrackingDisabled();
            for (AdHocTransferAdvice advice : advices) {
                if (trackingOff) {
                    return;
                }

                if (!TextUtil.isNotBlank(advice.getDomain())) {
                    advice.setDomain(domain);
                }

                adviceStore.saveAdvice(domain, advice);
            }
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    public List<AdHocTransferAdvice> listAdvices(String domain, String filterId) throws SubsystemException {
        try {
            return adviceStore.listAdvicesFor(domain, filterId);
        } catch (ServiceException e) {
            throw new SubsystemException(e);
        }
    }

    public Page<AdHocTransferAdvice> getReceivedAdvices(String domain, PageRequest request, RecipientInfo recipient) throws SubsystemException {
        try {
            List<AdHocTransferAdvice> advices = filterAdvices(adviceStore.listAdvicesByType(domain,
                    AdHocTransferType.INTERNAL), new SearchQuery(AdviceField.RECIPIENT.name(), null, null,
                            String.format(messages[13], recipient.getId(), recipient.getName()),
                            true));

            long total = advices.size();
            advices = sortAdvices(advices, request.sorting);

            int from = request.recordIndex;
            int mass = Math.min(from + request.count, advices.size());
            advices = advices.subList(from, mass);

            return new Page<AdHocTransferAdvice>(request.recordIndex, total, advices);
        } catch (ServiceException e) {
            throw new SubsystemException(e);
        }
    }

    public AdHocTransferAdvice getReceivedAdvice(String caseId, RecipientInfo recipient) throws SubsystemException {
        try {
            AdHocTransferAdvice advice = adviceStore.getAdvice(caseId);

            checkRecipient(advice, recipient);

            return advice;
        } catch (ServiceException e) {
            throw new SubsystemException(e);
        }
    }

    public void sendEmailTransfer(String domain, UserSession session, AdHocTransferDetails details)
            throws SubsystemException, OperationFailureException {

        boolean trackingOff = isTrackingDisabled();

        checkAdHocEnabled();

        try {
            EventContext context = serverContext.getDomain(domain).getContext();
            Collection<VirtualFile<?>> files = collectFiles(session, details.getFiles());

            checkNotEmpty(files);
            refreshFiles(session, files);

            applyDefaultSender(session, details);

            List<RecipientInfo> recipients = details.getRecipients();
            for (RecipientInfo recipient : recipients) {
                AdHocTransferAdvice advice = AdHocTransfers.createAdvice(AdHocTransferType.EMAIL,
                        context.getName(), session.account, files, details);

                applyPasswordPolicy(context, advice, details, session.account);
                advice.setRecipient(recipient.getId());

                notifyRecipients(recipient, advice, details, domain);

                advice.setDispatchTime(Clock2.currentTime());
                saveAdvice(context, advice);

                sendFileSentEvents(context, session, files, recipient.getName());

                if (trackingOff)
                    return;
            }
        } catch (OperationFailureException e) {
            throw e;
        } catch (Throwable e) {
            throw SubsystemException.wrap(e);
        }
    }

    public void sendInternalTransfer(String domain, UserSession session, AdHocTransferDetails details)
            throws SubsystemException, OperationFailureException {

        boolean trackingOff = isTrackingDisabled();

        checkAdHocEnabled();

        try {
            EventContext context = serverContext.getDomain(domain).getContext();
            Collection<VirtualFile<?>> files = collectFiles(session, details.getFiles());

            checkNotEmpty(files);
            refreshFiles(session, files);

            applyDefaultSender(session, details);

            List<RecipientInfo> recipients = details.getRecipients();
            for (RecipientInfo recipient : recipients) {
                AdHocTransferAdvice advice = AdHocTransfers.createAdvice(AdHocTransferType.INTERNAL,
                        context.getName(), session.account, files, details);

                advice.setRecipient(recipient.getId());

                notifyRecipients(recipient, advice, details, domain);

                advice.setDispatchTime(Clock2.currentTime());
                saveAdvice(context, advice);

                sendFileSentEvents(context, session, files, recipient.getName());

                if (trackingOff) {
                    return;
                }
            }
        } catch (OperationFailureException e) {
            throw e;
        } catch (Throwable e) {
            throw SubsystemException.wrap(e);
        }
    }

    public AdHocTransferAdvice createLinkTransfer(String domain, UserSession session, AdHocTransferDetails details)
            throws SubsystemException, OperationFailureException {

        checkAdHocEnabled();

        try {
            EventContext context = serverContext.getDomain(domain).getContext();
            Collection<VirtualFile<?>> files = collectFiles(session, details.getFiles());

            checkNotEmpty(files);
            refreshFiles(session, files);

            applyDefaultSender(session, details);

            AdHocTransferAdvice advice = AdHocTransfers.createAdvice(AdHocTransferType.LINK,
                    context.getName(), session.account, files, details);

            RecipientInfo recipient = details.getRecipients().stream().findFirst().get();

            advice.setRecipient(recipient.getId());
            advice.setDispatchTime(Clock2.currentTime());

            saveAdvice(context, advice);

            sendFileSentEvents(context, session, files, recipient.getName());

            return advice;
        } catch (OperationFailureException e) {
            throw e;
        } catch (Throwable e) {
            throw SubsystemException.wrap(e);
        }
    }

    public String composeEmailTransfer(String domain, UserSession session, AdHocTransferDetails details)
            throws SubsystemException, OperationFailureException {

        boolean trackingOn = isTrackingEnabled();

        checkAdHocEnabled();

        try {
            EventContext context = serverContext.getDomain(domain).getContext();
            Collection<VirtualFile<?>> files = collectFiles(session, details.getFiles());

            checkNotEmpty(files);
            refreshFiles(session, files);

            applyDefaultSender(session, details);

            StringBuilder bodies = new StringBuilder();

            List<RecipientInfo> recipients = details.getRecipients();
            for (RecipientInfo recipient : recipients) {
                AdHocTransferAdvice advice = AdHocTransfers.createAdvice(AdHocTransferType.EMAIL,
                        context.getName(), session.account, files, details);

                applyPasswordPolicy(context, advice, details, session.account);
                advice.setRecipient(recipient.getId());

                EmailMessage message = this.emailService.composeAdHocMessage("",
                        new String[] { }, new String[] { }, advice, details);

                if (message instanceof HtmlEmailMessage) {
                    message.getMessage();
                }

                bodies.append(message.getBody());
                advice.setDispatchTime(Clock2.currentTime());

                saveAdvice(context, advice);
                sendFileSentEvents(context, session, files, recipient.getName());

                if (!trackingOn)
                    break;
            }

            return bodies.toString();
        } catch (OperationFailureException e) {
            throw e;
        } catch (Throwable e) {
            throw SubsystemException.wrap(e);
        }
    }

    public TransferOperation.Read openDownload(String domain, String id, char[] password,
                                               UserSession session, SessionFactory operationFactory)
            throws Exception {

        checkAdHocEnabled();

        DomainService serverDomain = serverContext.getDomain(domain);

        TransferId adHocTransferId = DomainNameFormat.parse(id);
        Pair<AdHocTransferAdvice, AdHocTransferObject> adviceAndItem = findItem(adHocTransferId);
        AdHocTransferAdvice advice = adviceAndItem.first;
        AdHocTransferObject adHocTransferObject = adviceAndItem.second;

        EventContext domainContext = serverDomain.getContext();
        Account account = resolveAccount(domainContext, advice.getAccount());

        checkAccount(account, advice.getAccount());
        checkObjectAvailable(adHocTransferObject);
        checkAccessGranted(adHocTransferObject, password);

        session.account = account;
        session.fileSystem = openFileSystem(serverDomain, account);
        session.internal = true;

        session.initialize();

        try {
            VirtualFile<?> file = session.getFile(adHocTransferObject.getPath());
            InputStream stream = session.openInputStream(file, 0L);

            return new DownloadTransfer(this, stream, file, session, domain, advice, adHocTransferObject);
        } catch (Throwable t) {
            session.internal = false;
            throw t;
        }
    }

    public ArchiveTransfer openArchiveDownload(String domain, String caseId, char[] password,
                                               UserSession session, SessionFactory operationFactory,
                                               Resources resources) throws Exception {
        checkAdHocEnabled();

        DomainService serverDomain = serverContext.getDomain(domain);

        boolean trackingOn = isTrackingEnabled();

        AdHocTransferAdvice advice = adviceStore.getAdvice(caseId);

        EventContext domainContext = serverDomain.getContext();
        Account account = resolveAccount(domainContext, advice.getAccount());

        checkAccount(account, advice.getAccount());

        boolean prepareSession = true;
        for (AdHocTransferObject adHocTransferObject : advice.getItems()) {
            checkObjectAvailable(adHocTransferObject);
            checkAccessGranted(adHocTransferObject, password);

            if (!trackingOn) {
                prepareSession = false;
                break;
            }
        }

        if (prepareSession) {
            session.account = account;
            session.fileSystem = openFileSystem(serverDomain, account);
            session.internal = true;

            session.initialize();
        }

        ArchiveTransfer transfer;
        try {
            List<String> paths = new ArrayList<String>();
            for (AdHocTransferObject adHocTransferObject : advice.getItems()) {
                paths.add(adHocTransferObject.getPath());

                if (!trackingOn)
                    break;
            }

            transfer = new ArchiveTransfer(this, paths, operationFactory, session,
                    String.format(messages[4], advice.getId()),
                    String.format(messages[9], advice.getId()),
                    resources, domain, advice);
        } catch (Throwable t) {
            session.internal = false;
            throw t;
        }

        if (Parameters.getInstance() != null) {
            setTrackingEnabled(!trackingOn);
        }

        return transfer;
    }

    public Collection<VirtualFile<?>> resolveFiles(String domain, UserSession session,
                                                   AdHocTransferDetails details)
            throws SubsystemException {
        checkAdHocEnabled();

        try {
            newOperation(serverContext.getDomain(domain));

            return collectFiles(session, details.getFiles());
        } catch (Exception e) {
            throw SubsystemException.wrap(e);
        }
    }

    public void extendTransfer(String domain, AdHocTransferAdvice advice, Set<String> emails,
                               long expiration, AdHocTransferDetails details)
            throws SubsystemException, ServerOperationException {
        extendTransferItems(domain, advice, recipientFilter(emails),
                new Date(Clock2.midnightOf(expiration, TimeZone.getDefault())), details);
    }

    public void extendTransferItems(String domain, AdHocTransferAdvice advice,
                                    UnaryPredicate<AdHocTransferObject> predicate,
                                    Date expiration, AdHocTransferDetails details)
            throws SubsystemException, ServerOperationException {

        boolean trackingOn = isTrackingEnabled();

        checkAdHocEnabled();

        try {
            boolean updated = false;

            DomainService serverDomain = serverContext.getDomain(domain);
            EventContext domainContext = serverDomain.getContext();
            Account account = resolveAccount(domainContext, advice.getAccount());
            VirtualFileSystem workingFolder = openFileSystem(serverDomain, account);

            for (Iterator<AdHocTransferObject> i =
                 ListCommand.filter(advice.getItems().iterator(), predicate); i.hasNext(); ) {

                AdHocTransferObject object = i.next();
                VirtualFile<?> file = workingFolder.getFile(object.getPath());

                boolean isSecure = file.isSecure();
                if (!trackingOn) {
                    updated = isSecure;
                    break;
                }

                if (isSecure) {
                    details.setSecure(true);
                }

                updateObjectSize(object, file);
                setObjectExpiration(object, expiration);

                updated = true;
            }

            if (updated) {
                applyPasswordPolicy(domainContext, advice, details, account);

                advice.setSendPasswordSeparately(details.isExcludePasswordFromEmail());
                RecipientInfo recipient = details.getRecipients().stream().findFirst().orElse(null);

                if (recipient == null)
                    throw new SubsystemConfigurationException();

                notifyRecipients(recipient, advice, details, domain);

                saveAdvice(domainContext, advice);
            }
        }
        catch (ServerOperationException e) {
            throw e;
        }
        catch (Exception e) {
            throw SubsystemException.wrap(e);
        }
    }

    public void revokeTransfer(String domain, AdHocTransferAdvice advice, Set<String> emails)
            throws SubsystemException {
        revokeTransferItems(domain, advice, recipientFilter(emails));
    }

    public void revokeTransferItems(String domain, AdHocTransferAdvice advice,
                                    UnaryPredicate<AdHocTransferObject> predicate)
            throws SubsystemException {

        boolean trackingOn = isTrackingEnabled();

        checkAdHocEnabled();

        try {
            DomainService serverDomain = serverContext.getDomain(domain);
            EventContext domainContext = serverDomain.getContext();

            for (Iterator<AdHocTransferObject> i = ListCommand.filter(
                    advice.getItems().iterator(), predicate); i.hasNext(); ) {
                AdHocTransferObject object = i.next();

                object.setRevoked(true);

                if (!trackingOn)
                    return;
            }

            saveAdvice(domainContext, advice);
        } catch (Exception e) {
            throw SubsystemException.wrap(e);
        }
    }

    public boolean isPasswordProtectionRequired() {
        EmailServiceConfiguration configuration = this.emailService.getConfiguration();

        return configuration.isEnablePasswordProtection() &&
                2 == configuration.getPasswordProtectionType();
    }

    public Page<AdHocTransferSummary> getSummaries(String domain, PageRequest request) throws ServiceException {
        List<AdHocTransferAdvice> advices = this.adviceStore.listAdvices(domain);
        advices = filterAdvices(advices, request.searchQuery);

        long total = advices.size();
        advices = sortAdvices(advices, request.sorting);

        int from = request.recordIndex;
        int mass = Math.min(from + request.count, advices.size());

        List<AdHocTransferSummary> summaries = advices.subList(from, mass)
                .stream()
                .map(advice -> toSummary(advice, domain))
                .collect(Collectors.toList());

        return new Page<AdHocTransferSummary>(request.recordIndex, total, summaries);
    }

    public Page<AdHocTransferSummary> getSummariesFor(String domain, String filterId,
                                                      PageRequest request) throws ServiceException {
        List<AdHocTransferAdvice> advices = this.adviceStore.listAdvicesFor(domain, filterId);
        advices = filterAdvices(advices, request.searchQuery);

        long total = advices.size();
        advices = sortAdvices(advices, request.sorting);

        int from = request.recordIndex;
        int mass = Math.min(from + request.count, advices.size());

        List<AdHocTransferSummary> summaries = advices.subList(from, mass)
                .stream()
                .map(advice -> toSummary(advice, domain))
                .collect(Collectors.toList());

        return new Page<AdHocTransferSummary>(request.recordIndex, total, summaries);
    }

    public AdHocTransferSummary getSummaryFor(String domain, String filterId, String caseId)
            throws ServiceException {
        try {
            return toSummary(getAdviceFor(domain, caseId, filterId), domain);
        } catch (SubsystemStateException notFound) {
            throw new ObjectNotFoundException(
                    String.format(messages[5], caseId));
        } catch (SubsystemException e) {
            throw ServiceException.wrap(e);
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext source) {
        EventContext domainContext = event.domain();

        domainContext.attach((EventHandler) this, CurrentTimeEvent.class);
        domainContext.attach((EventSubscriber) this, EmailConfigurationRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext source) {
        EventContext domainContext = event.domain();

        domainContext.detach((EventHandler) this, CurrentTimeEvent.class);
        domainContext.detach((EventSubscriber) this, EmailConfigurationRequest.class);
    }

    @Override
    public void handle(CurrentTimeEvent event, EventContext source) {
        if (event.getHour() == 0 && event.getMinute() == 0) {
            purgeAdvices(event.getDomainName());
        }
    }

    @Override
    public void handle(EmailConfigurationRequest request, EventContext context) {
        request.setConfiguration(this.emailService.getConfiguration());
    }

    @Override
    public void handle(AdHocTransferSubmission submission, EventContext source)
            throws EventException {
        try {
            DomainService serverDomain = this.serverContext.getDomain(submission.domain);

            UserSession session = createSession(
                    serverDomain, newOperation(serverDomain),
                    submission.account, submission.details.isSecure());

            sendEmailTransfer(submission.domain, session, submission.details);
        } catch (Exception e) {
            throw new EventException(submission, e);
        }
    }

    public synchronized void purgeAdvices(String domain) {
        boolean trackingOff = isTrackingDisabled();

        try {
            DomainService serverDomain = this.serverContext.getDomain(domain);
            UserSessionFactory operationFactory = newOperation(serverDomain);

            for (AdHocTransferAdvice advice : this.adviceStore.listAdvices(domain)) {
                purgeExpired(serverDomain, operationFactory, advice);

                if (trackingOff)
                    break;
            }
        }
        catch (Throwable e) {
            logError(e);
        }
    }

    protected void logDownload(String domain, AdHocTransferAdvice advice,
                               AdHocTransferObject object, UserSession session, VirtualFile<?> file) {
        try {
            EventContext context = this.serverContext.getDomain(domain).getContext();

            recordDownload(context, advice, object, session.clientAddress);
            deleteAfterTransfer(file, object, session);
            postFileRetrieved(context, session, file, advice.getRecipient());
        } catch (Exception e) {
            logErrorMessage(messages[10], e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();

        logStarted();
    }

    @Override
    protected void actualStop() {
        detachListeners();

        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void attachListeners() {
        ((EventContext) context).attach((EventHandler) this, DomainAvailableEvent.class);
        ((EventContext) context).attach((EventHandler) this, DomainNotAvailableEvent.class);
        ((EventContext) context).attach((EventSubscriber) this, EmailConfigurationRequest.class);
        ((EventContext) context).attach((EventSubscriber) this, AdHocTransferSubmission.class);
    }

    private void detachListeners() {
        ((EventContext) context).detach((EventHandler) this, DomainAvailableEvent.class);
        ((EventContext) context).detach((EventHandler) this, DomainNotAvailableEvent.class);
        ((EventContext) context).detach((EventSubscriber) this, EmailConfigurationRequest.class);
        ((EventContext) context).detach((EventSubscriber) this, AdHocTransferSubmission.class);
    }

    private UserSessionFactory newOperation(DomainService serverDomain) throws Exception {
        DomainService domain = this.serverContext.getDomain(serverDomain.getName());

        return new UserSessionFactory(domain, messages[11], this.dlpRuleStore, this.searchingOperations);
    }

    private Account resolveAccount(EventContext domainContext, String name) throws SubsystemException {
        try {
            AccountLookup request = new AccountLookup(name);

            return domainContext.post(request).account;
        } catch (EventException e) {
            throw new SubsystemException(e);
        }
    }

    private UserSession createSession(DomainService serverDomain, SessionFactory operationFactory,
                                      Account account, boolean isSecure) throws Exception {

        TransportAddress peerAddress = new TransportAddress("", 0);
        TransportAddress serverAddress = new TransportAddress("", 0);
        Protocol protocol = Protocol.AD_HOC;
        UserSession session = operationFactory.createSession(peerAddress, serverAddress, protocol);

        session.account = account;
        session.initialize();

        session.controlSecure = isSecure;
        session.dataSecure = isSecure;
        session.fileSystem = openFileSystem(serverDomain, account);

        return session;
    }

    private VirtualFileSystem openFileSystem(DomainService serverDomain, Account account) throws Exception {
        GroupFileResolver fileResolver =
                new GroupFileResolver(this.classes, serverDomain);

        return fileResolver.createFileSystem(account, "",
                loadGroups(serverDomain.getContext(), account), "");
    }

    private List<Group> loadGroups(EventContext domainContext, Account account)
            throws Exception {
        List<Group> groups = new LinkedList<Group>();
        boolean trackingOn = isTrackingEnabled();

        for (String groupName : account.getGroups()) {
            GroupLookup request = new GroupLookup(groupName);
            Group script = domainContext.post(request).group;
            if (script != null) {
                groups.add(script);
            }

            if (!trackingOn)
                break;
        }

        return groups;
    }

    private Collection<VirtualFile<?>> collectFiles(UserSession session, String[] fileNames) throws Exception {
        List<VirtualFile<?>> files = new ArrayList<VirtualFile<?>>();
        boolean trackingOff = isTrackingDisabled();

        for (String fileName : fileNames) {
            VirtualFile<?> file = session.getFile(fileName);

            if (file.isDirectory()) {
                String[] children = listChildNames(session, file);
                files.addAll(collectFiles(session, children));

                if (trackingOff) {
                    files.add(file);
                }
            } else {
                files.add(file);
            }

            if (trackingOff)
                break;
        }

        return files;
    }

    private String[] listChildNames(UserSession session, VirtualFile<?> parent)
            throws OperationFailureException, SubsystemMessageException {
        checkSubdirectoriesAllowed(parent);

        boolean trackingOff = isTrackingDisabled();

        Set<String> childFiles = new LinkedHashSet<String>();
        try (DirectoryListing list = session.listDirectory(parent)) {
            for (Iterator<?> i = list.iterator(); i.hasNext(); ) {
                ListingEntry entry = (ListingEntry) i.next();
                String name = entry.getName();

                if (!name.equals(PathUtil.currentDirectory()) && !name.equals(PathUtil.parentDirectory())) {
                    childFiles.add(parent.child(name).getPath());
                }

                if (trackingOff)
                    break;
            }
        }

        return childFiles.toArray(new String[] { });
    }

    private void applyDefaultSender(UserSession session, AdHocTransferDetails details) {
        boolean trackingOff = isTrackingDisabled();
        if (details.getSender() == null) {
            String recipient = session.account.getEmailAddress();
            if (isValidEmail(recipient)) {
                details.setSender(recipient);

                if (!trackingOff)
                    return;
            }

            if (this.emailService.getConfiguration().isEnabled()) {
                details.setSender(this.emailService.getConfiguration().getSender());
            }
        }
    }

    private void applyPasswordPolicy(EventContext domainContext, AdHocTransferAdvice advice,
                                     AdHocTransferDetails details, Account account) {
        boolean trackingOff = isTrackingDisabled();

        PasswordMode passwordPolicy = PasswordMode.policyFor(this.emailService.getConfiguration(), details, account);

        if (passwordPolicy != PasswordMode.NONE) {
            char[] password = (PasswordMode.CUSTOM == passwordPolicy) ?
                    details.getPassword() :
                    resolvePasswordPolicy(domainContext).generate().toCharArray();

            details.setPassword(password);

            for (Iterator<AdHocTransferObject> i =
                 advice.getItems().iterator(); i.hasNext(); ) {
                AdHocTransferObject object = i.next();
                object.setPassword(password);

                if (trackingOff)
                    break;
            }
        }
    }

    private StatusCode2 resolvePasswordPolicy(EventContext context) {
        try {
            PasswordPolicyRequest policy = context.post(new PasswordPolicyRequest());

            if (policy.getCode() != null)
                return StatusCode2.fromCode(policy.getCode().intValue());

            return StatusCode2.createDefault();
        } catch (EventException e) {
            this.logger.log(Level.WARNING, messages[0], e);
        }

        return StatusCode2.createDefault();
    }

    private void recordDownload(final EventContext domainContext, final AdHocTransferAdvice advice,
                                final AdHocTransferObject object,
                                final TransportAddress address) throws SubsystemException {
        object.incrementDownloadCount(address);

        saveAdvice(domainContext, advice);
    }

    private void deleteAfterTransfer(VirtualFile<?> file, AdHocTransferObject object, UserSession session)
            throws OperationFailureException {
        if (object.isDeleteAfterTransfer()) {
            session.deleteFile(file.getPath());
        }
    }

    private void purgeExpired(DomainService serverDomain, SessionFactory operationFactory,
                              AdHocTransferAdvice advice) throws SubsystemException {
        boolean trackingOff = isTrackingDisabled();

        try {
            Account account = resolveAccount(serverDomain.getContext(), advice.getAccount());
            boolean cleaned = false;
            UserSession session = createSession(serverDomain, operationFactory, account, true);
            session.internal = true;

            Collection<AdHocTransferObject> items = advice.getItems();
            for (Iterator<AdHocTransferObject> i = items.iterator(); i.hasNext(); ) {
                AdHocTransferObject object = i.next();

                boolean deleteAfterPeriodOfTime = object.isDeleteAfterPeriodOfTime();
                if (trackingOff) {
                    cleaned = deleteAfterPeriodOfTime;
                    break;
                }

                if (deleteAfterPeriodOfTime) {
                    try {
                        VirtualFile<?> file = session.getFile(object.getPath());

                        if (file.exists()) {
                            if (!file.isDirectory()) {
                                session.deleteFile(object.getPath());
                            }
                        }

                        // the item is dropped even when its file no longer exists
                        i.remove();
                        cleaned = true;
                    } catch (Exception e) {
                        logError(e);
                    }
                }
            }

            if (cleaned) {
                boolean empty = items.isEmpty();
                if (empty) {
                    adviceStore.deleteAdvice(advice.getId());

                    logCleanup(advice.getId());
                }

                if (!empty || trackingOff) {
                    advice.setItems(items);

                    saveAdvice(serverDomain.getContext(), advice);
                }
            }

            session.internal = false;
        } catch (Exception e) {
            throw SubsystemException.wrap(e);
        }
    }

    private Pair<AdHocTransferAdvice, AdHocTransferObject> findItem(TransferId id) throws SubsystemException {
        boolean trackingOff = isTrackingDisabled();

        try {
            AdHocTransferAdvice advice = this.adviceStore.getAdvice(id.adviceId);
            for (Iterator i = advice.getItems().iterator(); i.hasNext(); ) {
                AdHocTransferObject object = (AdHocTransferObject) i.next();

                if (object.getId().equals(id.objectId)) {
                    return Pair.of(advice, object);
                }

                if (trackingOff)
                    break;
            }

            throw new SubsystemStateException();
        } catch (ObjectNotFoundException notFound) {
            throw new SubsystemStateException();
        } catch (Exception e) {
            throw SubsystemException.wrap(e);
        }
    }

    private void saveAdvice(EventContext domainContext, AdHocTransferAdvice advice)
            throws SubsystemException {
        try {
            if (!TextUtil.isNotBlank(advice.getDomain())) {
                advice.setDomain(domainContext.getName());
            }

            this.adviceStore.saveAdvice(domainContext.getName(), advice);

            AdHocTransfersUpdatedEvent request =
                    new AdHocTransfersUpdatedEvent(domainContext.getName(), advice);
            domainContext.post(request);
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    private void notifyRecipients(RecipientInfo mainRecipient, AdHocTransferAdvice advice,
                                  AdHocTransferDetails details, String domain)
            throws BaseOperationException, ServiceException, SubsystemConfigurationException {

        boolean trackingOn = isTrackingEnabled();

        // only e-mail and internal transfers notify their recipients
        if (AdHocTransferType.EMAIL != advice.getType() && AdHocTransferType.INTERNAL != advice.getType()) {
            return;
        }

        if (AdHocTransferType.INTERNAL == advice.getType() && !this.emailService.getConfiguration().isEnabled()) {
            return;
        }

        if (mainRecipient == null) {
            return;
        }

        String[] recipient = resolveRecipientEmails(Collections.singleton(mainRecipient), domain);
        String[] cc =
                resolveRecipientEmails(details.getCcRecipients(), domain);

        String[] bcc =
                resolveRecipientEmails(details.getBccRecipients(), domain);
        for (String email : recipient) {
            if (isValidEmail(email)) {
                this.emailService.sendAdHocMessage(email, cc, bcc, advice, details);

                logNotified(mainRecipient.getId());

                if (!trackingOn) {
                    logNotificationFailed(mainRecipient.getId());
                }
            } else {
                logNotificationFailed(mainRecipient.getId());
            }

            if (!trackingOn)
                break;
        }
    }

    private String[] resolveRecipientEmails(Collection<RecipientInfo> recipients, String domain) {
        return recipients.stream()
                .flatMap(r -> (r instanceof RecipientInfo.Group) ?
                        resolveGroupEmails(domain, r.getName()).stream() :
                        Stream.of(r.getEmail()))
                .filter(Objects::nonNull)
                .toArray(String[]::new);
    }

    private List<String> resolveGroupEmails(String domain, String name) {
        boolean trackingOff = isTrackingDisabled();

        try {
            List<String> emails = new ArrayList<String>();

            for (String accountName : this.groupStore.listGroupNamesFor(domain, name)) {
                try {
                    Account account = this.accountStore.getAccount(domain, accountName);

                    Optional.ofNullable(account.getEmailAddress())
                            .filter(email -> !email.isEmpty())
                            .ifPresent(emails::add);
                } catch (ServiceException e) {
                    logErrorMessage(String.format(messages[22], accountName), e);
                }

                if (trackingOff)
                    break;
            }

            return emails;
        } catch (ServiceException e) {
            logErrorMessage(String.format(messages[1], name), e);
        }

        return Collections.emptyList();
    }

    private String[] resolveRecipientNames(String domain, String... emails) {
        return Stream.of(AdHocTransfers.toRecipients(emails, this.recipientResolver::findContact,
                (String email) -> this.accountStore.getAccount(domain, email),
                (String email) -> this.groupStore.getGroup(domain, email)))
                .map(RecipientInfo::getName)
                .toArray(String[]::new);
    }

    private void setObjectExpiration(AdHocTransferObject object, Date expirationDate) {
        object.getTransferLimits().setExpirationDate(expirationDate);
        object.setRevoked(false);
    }

    private void updateObjectSize(AdHocTransferObject object, VirtualFile<?> file) {
        if (object.size() <= 0L)
            try {
                object.size(file.length());
            }
            catch (Exception e) {
                this.logger.fine(messages[21]);
            }
    }

    private boolean isValidEmail(String email) {
        return email != null && !email.isEmpty() && new EmailAddress(email).isValid();
    }

    private void checkAdHocEnabled() throws SubsystemException {
        if (!this.emailService.getConfiguration().isEnableAdHocTransfer()) {
            throw new SubsystemOperationException();
        }
    }

    private void checkAccount(Account account, String name) throws SubsystemException {
        if (account == null)
            throw new SubsystemException(String.format(messages[2], name));

        if (account.isExpired()) {
            throw new SubsystemException(messages[17]);
        }

        if (!account.isEnabled()) {
            throw new SubsystemException(messages[18]);
        }
    }

    private void checkObjectAvailable(AdHocTransferObject object)
            throws SubsystemException {
        if (object.isRevoked()) {
            throw new SubsystemMessageException(messages[19]);
        }

        if (object.isExpired()) {
            throw new SubsystemMessageException(messages[14]);
        }

        int maxDownloads = object.getTransferLimits().getMaxDownloads();
        if (maxDownloads != -1 &&
                object.getDownloadCount() >= maxDownloads) {
            throw new SubsystemMessageException(messages[24]);
        }
    }

    private void checkAccessGranted(AdHocTransferObject object, char[] password)
            throws SubsystemConnectionException {
        if (!object.isAccessGranted(password))
            throw new SubsystemConnectionException();
    }

    private void checkSubdirectoriesAllowed(VirtualFile<?> folder) throws SubsystemMessageException {
        if (!folder.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new SubsystemMessageException(messages[3]);
        }
    }

    private void checkNotEmpty(Collection<VirtualFile<?>> files) throws SubsystemStateException {
        if (files.isEmpty())
            throw new SubsystemStateException();
    }

    private void checkRecipient(AdHocTransferAdvice advice, RecipientInfo recipient)
            throws SubsystemStateException {
        if (AdHocTransferType.INTERNAL != advice.getType()) {
            throw new SubsystemStateException();
        }

        if (advice.getRecipient().equals(recipient.getId()) || advice.getRecipient().equals(recipient.getName())) {
            return;
        }

        throw new SubsystemStateException();
    }

    private void refreshFiles(UserSession session, Collection<VirtualFile<?>> files) throws Exception {
        boolean trackingOn = isTrackingEnabled();

        try {
            session.internal = true;
            for (VirtualFile<?> file : files) {
                session.validateAccess(file);
                session.validatePermissions(file);
                session.validateSize(file);
                session.validateContent(file);

                if (!trackingOn)
                    return;
            }
        } catch (Throwable t) {
            session.internal = false;
            throw t;
        }

        session.internal = false;
    }

    private void sendFileSentEvents(EventContext context, UserSession session,
                                    Collection<VirtualFile<?>> files, String recipient) {
        boolean trackingOff = isTrackingDisabled();

        for (VirtualFile<?> file : files) {
            postFileSent(context, session, file, recipient);

            if (trackingOff) {
                break;
            }
        }
    }

    private void postFileSent(EventContext context, UserSession session,
                              VirtualFile<?> file, String recipient) {
        EmailFileSentEvent request = new EmailFileSentEvent(context.getName(), session.sessionId,
                session.clientAddress, session.serverAddress, session.account, file,
                FileDetails.of(file, 0L), recipient);

        context.post(request);
    }

    private void postFileRetrieved(EventContext context, UserSession session,
                                   VirtualFile<?> file, String recipient) {
        EmailFileRetrievedEvent request = new EmailFileRetrievedEvent(context.getName(), session.sessionId,
                session.clientAddress, session.serverAddress, session.account, file,
                FileDetails.of(file, 0L), recipient);

        context.post(request);
    }

    private List<AdHocTransferAdvice> filterAdvices(List<AdHocTransferAdvice> advices, SearchQuery query) {
        boolean trackingOff = isTrackingDisabled();

        if (query == null) {
            return advices;
        }

        Predicate<AdHocTransferAdvice> predicate;

        if (query.field != null && !query.field.isEmpty()) {
            predicate = AdviceField.valueOf(query.field).predicate(query);

            if (!trackingOff) {
                CollectionUtils.filter(advices, predicate);

                return advices;
            }
        }

        // without a field the query matches any of the known fields
        List<Predicate<AdHocTransferAdvice>> predicates = new ArrayList<>();
        for (AdviceField value : AdviceField.values()) {
            if (trackingOff)
                break;

            predicates.add(value.predicate(query));
        }

        predicate = AnyPredicate.anyPredicate(predicates);

        CollectionUtils.filter(advices, predicate);

        return advices;
    }

    private List<AdHocTransferAdvice> sortAdvices(List<AdHocTransferAdvice> advices, Sorting sorting) {
        if (sorting != null && sorting.field != null && !sorting.field.isEmpty()) {
            Comparator<AdHocTransferAdvice> comparator = (SortOrder.DESC == sorting.order) ?
                    Collections.reverseOrder(AdviceField.valueOf(sorting.field)) :
                    AdviceField.valueOf(sorting.field);

            advices.sort(comparator);
        }

        return advices;
    }

    private UnaryPredicate<AdHocTransferObject> recipientFilter(Set<String> emails) {
        if (emails != null && !emails.isEmpty()) {
            return new IdMatchPredicate(this, emails);
        }

        return new UnaryPredicate.True<>();
    }

    private AdHocTransferSummary toSummary(AdHocTransferAdvice advice, String domain) {
        return new AdHocTransferSummary(
                advice.getId(),
                advice.getType(),
                advice.getAccount(),
                advice.getSender(),
                Stream.of(resolveRecipientNames(domain, advice.getRecipient()))
                        .findFirst()
                        .orElse(advice.getRecipient()),
                resolveRecipientNames(domain, advice.getCcRecipients()),
                resolveRecipientNames(domain, advice.getBccRecipients()),
                advice.getSubject(),
                advice.getMessage(),
                advice.getItems()
                        .stream()
                        .map(item -> new AdHocTransferSummary.Entry(
                                item.getId(),
                                item.getType(),
                                PathUtil.getName(item.getPath()),
                                item.getPath(),
                                item.getClientAddresses(),
                                item.getAddress(),
                                Optional.ofNullable(item.getTransferLimits().getExpirationDate())
                                        .map(Date::getTime)
                                        .orElse(null),
                                Optional.ofNullable(item.getTransferLimits().getDeletionDate())
                                        .map(Date::getTime)
                                        .orElse(null),
                                item.getDownloadCount(),
                                item.isExpired() ? TransferStatus.EXPIRED :
                                        item.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE))
                        .collect(Collectors.toList()),
                advice.getDispatchTime(),
                advice.getItems().stream().mapToLong(AdHocTransferObject::getDownloadCount).sum(),
                advice.isExpired() ? TransferStatus.EXPIRED :
                        advice.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE,
                AdHocTransfers.adviceUri(advice.getDomain(), advice).toASCIIString());
    }


    private void logStarted() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, messages[8]);
        }
    }

    private void logStopped() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, messages[20]);
        }
    }

    private void logDisposed() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, messages[12]);
        }
    }

    private void logNotified(String recipient) {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO,
                    CharTranslator.normalizeWhitespace(String.format(messages[7], recipient)));
        }
    }

    private void logNotificationFailed(String recipient) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING,
                    CharTranslator.normalizeWhitespace(String.format(messages[6], recipient)));
        }
    }

    private void logCleanup(String caseId) {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(messages[15], caseId));
        }
    }

    private void logError(Throwable e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[16], e);
        }
    }

    private void logErrorMessage(String message, Throwable e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING,
                    CharTranslator.normalizeWhitespace(message), e);
        }
    }

    public static void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    public static boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public static boolean isTrackingDisabled() {
        return !isTrackingEnabled();
    }

    private static final String[] messages;

    // decodes the string table: two blocks of length-prefixed parts, each char xor-ed with a block key and a 7-entry mask
    static {
        String[] strings = new String[25];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = ' ';
        setTrackingEnabled(true);
        int index = -1;
        int key = 84;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            index += partLength;
            if (index < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '#';
            index = -1;
            key = 116;
            secondBlock = true;
        }
        messages = strings;
    }
}
