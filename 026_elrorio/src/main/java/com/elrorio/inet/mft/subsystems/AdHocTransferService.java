package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.filetransfer.EmailConfigurationUpdatedEvent;
import com.elrorio.inet.filetransfer.GroupItem;
import com.elrorio.inet.filetransfer.PasswordPolicyRequest;
import com.elrorio.inet.filetransfer.TransferEventHandler;
import com.elrorio.inet.filetransfer.TransferRequestEvent;
import com.elrorio.inet.filetransfer.TransferRequestHandler;
import com.elrorio.inet.mft.events.AdHocTransfersUpdatedEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.AdHocOperation;
import com.elrorio.inet.mft.operation.AdHocTransferException;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SortOrder;
import com.elrorio.inet.mft.operation.Sorting;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.EmailNotificationException;
import com.elrorio.inet.mftserver.operation.EmailSender;
import com.elrorio.inet.mftserver.operation.NotificationException;
import com.elrorio.inet.mftserver.operation.TransferStatus;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileHandle;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileAccessors;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.FileStat;
import com.elrorio.util.Iterators;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.RequestException;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Timing;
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
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.functors.AnyPredicate;

public class AdHocTransferService extends AbstractService<EventContext>
implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, TransferRequestHandler,
TransferEventHandler
{

    private final AdviceSink adviceSink;
    private final com.elrorio.inet.mftserver.operation.DomainRegistry domainRegistry;
    private final com.elrorio.inet.mft.subsystems.accounts.UserDirectory userDirectory;
    private final com.elrorio.inet.mftserver.operation.dlp.DlpPolicy dlpPolicy;
    private final com.elrorio.inet.mftserver.operation.ServiceResolver serviceResolver;
    private final Class<?>[] fileSystemClasses;
    private final EmailSender emailSender;
    private final Logger logger;

    public AdHocTransferService(AdviceSink adviceSink, com.elrorio.inet.mftserver.operation.DomainRegistry domainRegistry,
                                com.elrorio.inet.mft.subsystems.accounts.UserDirectory userDirectory, com.elrorio.inet.mftserver.operation.dlp.DlpPolicy dlpPolicy,
                                com.elrorio.inet.mftserver.operation.ServiceResolver serviceResolver, Class<?>[] fileSystemClasses, EmailSender emailSender) {
        Parameters.assertNotNull(adviceSink);
        this.adviceSink = adviceSink;
        Parameters.assertNotNull(domainRegistry);
        this.domainRegistry = domainRegistry;
        Parameters.assertNotNull(userDirectory);
        this.userDirectory = userDirectory;
        Parameters.assertNotNull(dlpPolicy);
        this.dlpPolicy = dlpPolicy;
        Parameters.assertNotNull(serviceResolver);
        this.serviceResolver = serviceResolver;
        Parameters.assertNotNull(fileSystemClasses);
        this.fileSystemClasses = fileSystemClasses;
        Parameters.assertNotNull(emailSender);
        this.emailSender = emailSender;
        logger = Logger.getLogger(messages[1]);
    }

    public AdHocTransferSummary getSummary(String domain, String adviceId) throws SubsystemException {
        return toSummary(getAdvice(domain, adviceId));
    }

    public AdHocTransferAdvice getAdvice(String domain, String adviceId) throws SubsystemException {
        try {
            return adviceSink.getAdvice(adviceId);
        } catch (NotFoundException e) {
            throw new ServiceUnavailableException();
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    public AdHocTransferAdvice getAdviceInDomain(String domain, String adviceId, String token)
    throws SubsystemException {
        try {
            AdHocTransferAdvice advice = adviceSink.getAdviceForToken(adviceId, token);
            if (advice.getDomain() == null) {
                advice.setDomain(domain);
            }
            return advice;
        } catch (NotFoundException e) {
            throw new ServiceUnavailableException();
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    public void saveAdvices(String domain, Collection<AdHocTransferAdvice> advices) throws SubsystemException {
        try {
            for (AdHocTransferAdvice advice : advices) {
                if (!StringUtils.hasText(advice.getDomain())) {
                    advice.setDomain(domain);
                }
                adviceSink.saveAdvice(domain, advice);
            }
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    public List<AdHocTransferAdvice> listAdvices(String domain, String transfer) throws SubsystemException {
        try {
            return adviceSink.listAdvices(domain, transfer);
        } catch (ProcessingException e) {
            throw new SubsystemException(e);
        }
    }

    public Page<AdHocTransferAdvice> pageInternalAdvices(String domain, PageRequest request, String recipient)
    throws SubsystemException {
        try {
            List<AdHocTransferAdvice> advices =
                    adviceSink.listAdvicesOfType(domain, AdHocTransferType.INTERNAL);
            advices = filterAdvices(advices, new SearchQuery(AdviceField.RECIPIENT.name(),
                    null, null, recipient, false));
            long total = advices.size();
            advices = sortAdvices(advices, request.sorting);
            advices = advices.subList(request.recordIndex, Math.min(request.recordIndex + request.count, advices.size()));
            return new Page<AdHocTransferAdvice>(request.recordIndex, total, advices);
        } catch (ProcessingException e) {
            throw new SubsystemException(e);
        }
    }

    public AdHocTransferAdvice getRecipientAdvice(String domain, String adviceId) throws SubsystemException {
        try {
            AdHocTransferAdvice advice = adviceSink.getAdvice(domain);
            checkRecipient(advice, adviceId);
            return advice;
        } catch (ProcessingException e) {
            throw new SubsystemException(e);
        }
    }

    public void sendEmailTransfer(String domain, MessageTracer tracer, OperationContext2 context,
                                  AdHocTransferDetails transfer) throws SubsystemException, AdHocTransferException {
        checkEnabled();
        try {
            EventContext domainContext = domainRegistry.getDomain(domain).getContext();
            Collection<VirtualFile<?>> files = resolveFiles(tracer, context, transfer.getFiles());
            checkNotEmpty(files);
            processFiles(tracer, context, files);
            applySender(context, transfer);
            for (String recipient : transfer.getRecipients()) {
                AdHocTransferAdvice advice =
                        AdHocTransfers.createAdvice(AdHocTransferType.EMAIL, domainContext.getName(), context.account, files, transfer);
                applyPassword(domainContext, advice, transfer, context.account);
                advice.setRecipient(recipient);
                notifyRecipient(domain, advice, transfer);
                advice.setDispatchTime(Timing.now());
                saveAdvice(domainContext, advice);
                postSentEvents(domainContext, context, files, recipient);
            }
        } catch (AdHocTransferException e) {
            throw e;
        }
        catch (Throwable e) {
            throw SubsystemException.wrap(e);
        }
    }

    public void sendInternalTransfer(String domain, MessageTracer tracer, OperationContext2 context,
                                     AdHocTransferDetails transfer) throws SubsystemException, AdHocTransferException {
        checkEnabled();
        try {
            EventContext domainContext = domainRegistry.getDomain(domain).getContext();
            Collection<VirtualFile<?>> files = resolveFiles(tracer, context, transfer.getFiles());
            checkNotEmpty(files);
            processFiles(tracer, context, files);
            applySender(context, transfer);
            for (String recipient : transfer.getRecipients()) {
                AdHocTransferAdvice advice =
                        AdHocTransfers.createAdvice(AdHocTransferType.INTERNAL, domainContext.getName(), context.account, files, transfer);
                advice.setRecipient(recipient);
                notifyRecipient(domain, advice, transfer);
                advice.setDispatchTime(Timing.now());
                saveAdvice(domainContext, advice);
                postSentEvents(domainContext, context, files, recipient);
            }
        } catch (AdHocTransferException e) {
            throw e;
        }
        catch (Throwable e) {
            throw SubsystemException.wrap(e);
        }
    }

    public AdHocTransferAdvice createLinkTransfer(String domain, MessageTracer tracer,
                                                  OperationContext2 context, AdHocTransferDetails transfer) throws SubsystemException, AdHocTransferException {
        checkEnabled();
        try {
            EventContext domainContext = domainRegistry.getDomain(domain).getContext();
            Collection<VirtualFile<?>> files = resolveFiles(tracer, context, transfer.getFiles());
            checkNotEmpty(files);
            processFiles(tracer, context, files);
            applySender(context, transfer);
            AdHocTransferAdvice advice =
                    AdHocTransfers.createAdvice(AdHocTransferType.LINK, domainContext.getName(), context.account, files, transfer);
            advice.setRecipient(messages[0]);
            advice.setDispatchTime(Timing.now());
            saveAdvice(domainContext, advice);
            postSentEvents(domainContext, context, files, advice.getRecipient());
            return advice;
        } catch (AdHocTransferException e) {
            throw e;
        }
        catch (Throwable e) {
            throw SubsystemException.wrap(e);
        }
    }

    public String renderEmailBodies(String domain, MessageTracer tracer, OperationContext2 context,
                                    AdHocTransferDetails transfer) throws SubsystemException, AdHocTransferException {
        checkEnabled();
        try {
            EventContext domainContext = domainRegistry.getDomain(domain).getContext();
            Collection<VirtualFile<?>> files = resolveFiles(tracer, context, transfer.getFiles());
            checkNotEmpty(files);
            processFiles(tracer, context, files);
            applySender(context, transfer);
            StringBuilder bodies = new StringBuilder();
            for (String recipient : transfer.getRecipients()) {
                AdHocTransferAdvice advice =
                        AdHocTransfers.createAdvice(AdHocTransferType.EMAIL, domainContext.getName(), context.account, files, transfer);
                applyPassword(domainContext, advice, transfer, context.account);
                advice.setRecipient(recipient);
                EmailMessage message = emailSender.createMessage(recipient, advice, transfer);
                // HTML messages are rendered before their body is taken
                if (message instanceof HtmlEmailMessage) {
                    message.getMessage();
                }
                bodies.append(message.getBody());
                advice.setDispatchTime(Timing.now());
                saveAdvice(domainContext, advice);
                postSentEvents(domainContext, context, files, recipient);
            }
            return bodies.toString();
        } catch (AdHocTransferException e) {
            throw e;
        }
        catch (Throwable e) {
            throw SubsystemException.wrap(e);
        }
    }

    public TransferOperation.Read openDownload(String domain, String tokenString, char[] password,
                                               OperationContext2 context, MessageTracer tracer) throws Exception {
        checkEnabled();
        DomainService domainService = domainRegistry.getDomain(domain);
        Pair<AdHocTransferAdvice, AdHocTransferObject> objectPair =
                findObjectPair(TransferIdParser.parse(tokenString));
        AdHocTransferAdvice advice = objectPair.first;
        AdHocTransferObject object = objectPair.second;
        Account account = getAccount(domainService.getContext(), advice.getAccount());
        checkAccount(account, advice.getAccount());
        checkDownloadable(object);
        checkAccess(object, password);
        context.account = account;
        context.fileSystem = createFileSystem(domainService, account);
        context.inProgress = true;
        context.init();
        try {
            VirtualFile<?> file = tracer.getFile(context, object.getPath());
            InputStream stream = tracer.openInput(context, file, 0L);
            return new TransferContext(stream, file, tracer, context, domain, advice, object);
        } catch (Throwable e) {
            context.inProgress = false;
            throw e;
        }
    }

    public ZipDownload openZipDownload(String domain, String adviceId, char[] password,
                                       OperationContext2 context, MessageTracer tracer,
                                       Resources resources) throws Exception {
        checkEnabled();
        DomainService domainService = domainRegistry.getDomain(domain);
        AdHocTransferAdvice advice = adviceSink.getAdvice(adviceId);
        Account account = getAccount(domainService.getContext(), advice.getAccount());
        checkAccount(account, advice.getAccount());
        for (AdHocTransferObject object : advice.getItems()) {
            checkDownloadable(object);
            checkAccess(object, password);
        }
        context.account = account;
        context.fileSystem = createFileSystem(domainService, account);
        context.inProgress = true;
        context.init();
        try {
            List<String> files = new ArrayList<String>();
            for (AdHocTransferObject object : advice.getItems()) {
                files.add(object.getPath());
            }
            return new ZipDownload(files, tracer, context,
                    String.format(messages[18], advice.getId()), String.format(messages[3], advice.getId()),
                    resources, domain, advice);
        } catch (Throwable e) {
            context.inProgress = false;
            throw e;
        }
    }

    public Collection<VirtualFile<?>> collectFiles(String domain, OperationContext2 context,
                                                   AdHocTransferDetails transfer) throws SubsystemException {
        checkEnabled();
        try {
            DomainService domainService = domainRegistry.getDomain(domain);
            return resolveFiles(createOperation(domainService), context, transfer.getFiles());
        } catch (Exception e) {
            throw SubsystemException.wrap(e);
        }
    }

    public void applyExpiration(String domain, AdHocTransferAdvice advice, Set<String> ids,
                                long duration, AdHocTransferDetails transfer) throws SubsystemException, NotificationException {
        applyExpirationTo(domain, advice, objectFilter(ids),
                new Date(Timing.timeAfter(duration, TimeZone.getDefault())), transfer);
    }

    public void applyExpirationTo(String domain, AdHocTransferAdvice advice,
                                  UnaryPredicate<AdHocTransferObject> predicate, Date expiration, AdHocTransferDetails transfer)
    throws SubsystemException, NotificationException {
        checkEnabled();
        try {
            boolean updated = false;
            DomainService domainService = domainRegistry.getDomain(domain);
            Account account = getAccount(domainService.getContext(), advice.getAccount());
            VirtualFileSystem fileSystem = createFileSystem(domainService, account);
            Iterator<AdHocTransferObject> i = Iterators.filter(advice.getItems().iterator(), predicate);
            while (i.hasNext()) {
                AdHocTransferObject object = i.next();
                VirtualFile<?> file = fileSystem.getFile(object.getPath());
                if (file.isEncrypted()) {
                    transfer.setSecure(true);
                }
                setSizeFromFile(object, file);
                setExpiration(object, expiration);
                updated = true;
            }
            if (updated) {
                applyPassword(domainService.getContext(), advice, transfer, account);
                advice.setSendPasswordSeparately(transfer.isExcludePasswordFromEmail());
                notifyRecipient(domainService.getName(), advice, transfer);
                saveAdvice(domainService.getContext(), advice);
            }
        } catch (NotificationException e) {
            throw e;
        }
        catch (Exception e) {
            throw SubsystemException.wrap(e);
        }
    }

    public void revokeObjects(String domain, AdHocTransferAdvice advice, Set<String> ids)
    throws SubsystemException {
        revokeMatching(domain, advice, objectFilter(ids));
    }

    public void revokeMatching(String domain, AdHocTransferAdvice advice,
                               UnaryPredicate<AdHocTransferObject> predicate) throws SubsystemException {
        checkEnabled();
        try {
            EventContext domainContext = domainRegistry.getDomain(domain).getContext();
            Iterator<AdHocTransferObject> i = Iterators.filter(advice.getItems().iterator(), predicate);
            while (i.hasNext()) {
                AdHocTransferObject object = i.next();
                object.setRevoked(true);
            }
            saveAdvice(domainContext, advice);
        }
        catch (Exception e) {
            throw SubsystemException.wrap(e);
        }
    }

    public boolean isPasswordRequired() {
        EmailServiceConfiguration configuration = emailSender.getConfiguration();
        return configuration.isEnablePasswordProtection()
                && 2 == configuration.getPasswordProtectionType();
    }

    public Page<AdHocTransferSummary> pageSummaries(String domain, PageRequest request)
    throws ProcessingException {
        List<AdHocTransferAdvice> advices = adviceSink.listAllAdvices(domain);
        advices = filterAdvices(advices, request.searchQuery);
        long total = advices.size();
        advices = sortAdvices(advices, request.sorting);
        advices = advices.subList(request.recordIndex, Math.min(request.recordIndex + request.count, advices.size()));
        return new Page<AdHocTransferSummary>(request.recordIndex, total,
                advices.stream().map(this::toSummary).collect(Collectors.toList()));
    }

    public Page<AdHocTransferAdvice> pageAdvices(String domain, PageRequest request, String transfer)
    throws ProcessingException {
        try {
            List<AdHocTransferAdvice> advices = listAdvices(domain, transfer);
            advices = filterAdvices(advices, request.searchQuery);
            long total = advices.size();
            advices = sortAdvices(advices, request.sorting);
            advices = advices.subList(request.recordIndex, Math.min(request.recordIndex + request.count, advices.size()));
            return new Page<AdHocTransferAdvice>(request.recordIndex, total, advices);
        } catch (SubsystemException e) {
            throw ProcessingException.wrap(e);
        }
    }

    public AdHocTransferAdvice fetchAdvice(String domain, String id, String token)
    throws ProcessingException {
        try {
            return getAdviceInDomain(domain, id, token);
        } catch (ServiceUnavailableException e) {
            throw new NotFoundException(String.format(messages[15], id));
        } catch (SubsystemException e) {
            throw ProcessingException.wrap(e);
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((RequestHandler) this, EmailConfigurationUpdatedEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((RequestHandler) this, EmailConfigurationUpdatedEvent.class);
    }

    @Override
    public void handle(EmailConfigurationUpdatedEvent event, EventContext context) {
        event.setConfiguration(emailSender.getConfiguration());
    }

    @Override
    public void handle(TransferRequestEvent event, EventContext context)
    throws RequestException {
        try {
            DomainService domainService = domainRegistry.getDomain(event.domain);
            AdHocOperation operation = createOperation(domainService);
            OperationContext2 operationContext =
                    prepareOperation(domainService, operation, event.account, event.details.isSecure());
            sendEmailTransfer(event.domain, operation, operationContext, event.details);
        }
        catch (Exception e) {
            throw new RequestException(event, e);
        }
    }

    protected void notifyRetrieved(String domain, AdHocTransferAdvice advice,
                                   AdHocTransferObject object, MessageTracer tracer, OperationContext2 context,
                                   VirtualFile<?> file) {
        try {
            EventContext domainContext = domainRegistry.getDomain(domain).getContext();
            countDownload(domainContext, advice, object, context.remoteAddress);
            deleteAfterTransfer(file, object, tracer, context);
            postRetrievedEvent(domainContext, context, file, advice.getRecipient());
        } catch (Exception e) {
            logWarning(messages[6], e);
        }
    }

    @Override
    protected void actualStart()
    throws Exception {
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
        eventContext.attach((EventHandler) this, DomainAvailableEvent.class);
        eventContext.attach((EventHandler) this, DomainNotAvailableEvent.class);
        eventContext.attach((RequestHandler) this, EmailConfigurationUpdatedEvent.class);
        eventContext.attach((RequestHandler) this, TransferRequestEvent.class);
    }

    private void detachListeners() {
        eventContext.detach((EventHandler) this, DomainAvailableEvent.class);
        eventContext.detach((EventHandler) this, DomainNotAvailableEvent.class);
        eventContext.detach((RequestHandler) this, EmailConfigurationUpdatedEvent.class);
        eventContext.detach((RequestHandler) this, TransferRequestEvent.class);
    }

    private AdHocOperation createOperation(DomainService domainService)
    throws Exception {
        return new AdHocOperation(domainRegistry.getDomain(domainService.getName()), messages[7],
                dlpPolicy, serviceResolver);
    }

    private Account getAccount(EventContext domainContext, String name) throws SubsystemException {
        try {
            return domainContext.post(new AccountLookupRequest(name)).account;
        } catch (RequestException e) {
            throw new SubsystemException(e);
        }
    }

    private OperationContext2 prepareOperation(DomainService domainService, MessageTracer tracer, Account account,
                                               boolean secure) throws Exception {
        OperationContext2 context = tracer.createContext(new TransportAddress("", 0),
                new TransportAddress("", 0), Protocol.AD_HOC);
        context.account = account;
        context.init();
        context.secureControl = secure;
        context.secureData = secure;
        context.fileSystem = createFileSystem(domainService, account);
        return context;
    }

    private VirtualFileSystem createFileSystem(DomainService domainService,
                                               Account account) throws Exception {
        return new FileSystemFactory(fileSystemClasses, domainService)
        .create(account, "", getGroups(domainService.getContext(), account),
                "");
    }

    private List<Group> getGroups(EventContext domainContext, Account account) throws Exception {
        List<Group> groups = new LinkedList<Group>();
        for (String name : account.getGroups()) {
            Group group = domainContext.post(new GroupItem(name)).group;
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private Collection<VirtualFile<?>> resolveFiles(MessageTracer tracer,
                                                    OperationContext2 context, String[] paths) throws Exception {
        List<VirtualFile<?>> coll = new ArrayList<VirtualFile<?>>();
        for (String path : paths) {
            VirtualFile<?> file = tracer.getFile(context, path);
            if (file.isDirectory()) {
                String[] children = expandDirectory(tracer, context, file);
                coll.addAll(resolveFiles(tracer, context, children));
            } else {
                coll.add(file);
            }
        }
        return coll;
    }

    private String[] expandDirectory(MessageTracer tracer,
                                     OperationContext2 context, VirtualFile<?> dir)
    throws AdHocTransferException, TransferNotAllowedException {
        checkBrowsable(dir);
        try (FileHandle handle = tracer.listDirectory(context, dir)) {
            Set<String> names = new LinkedHashSet<String>();
            for (FileStat fileStat : handle) {
                String fileName = fileStat.getName();
                if (fileName.equals(VirtualFiles.currentDirectory())
                        || fileName.equals(VirtualFiles.parentDirectory())) {
                    continue;
                }
                names.add(dir.resolve(fileName).getPath());
            }
            return names.toArray(new String[] {});
        }
    }

    private void applySender(OperationContext2 context, AdHocTransferDetails transfer) {
        if (transfer.getSender() == null) {
            String email = context.account.getEmailAddress();
            if (isValidEmail(email)) {
                transfer.setSender(email);
            } else
                if (emailSender.getConfiguration().isEnabled()) {
                    transfer.setSender(emailSender.getConfiguration().getSender());
                }
        }
    }

    private void applyPassword(EventContext domainContext, AdHocTransferAdvice advice,
                               AdHocTransferDetails transfer, Account account) {
        PasswordPolicy passwordSending =
                PasswordPolicy.policyFor(emailSender.getConfiguration(), transfer, account);
        if (passwordSending == PasswordPolicy.NONE) {
            return;
        }
        char[] password;
        if (PasswordPolicy.CUSTOM == passwordSending) {
            password = transfer.getPassword();
        } else {
            Marker passwordType = getPasswordType(domainContext);
            password = passwordType.nextPassword().toCharArray();
        }
        transfer.setPassword(password);
        for (AdHocTransferObject object : advice.getItems()) {
            object.setPassword(password);
        }
    }

    private Marker getPasswordType(EventContext domainContext) {
        try {
            PasswordPolicyRequest request = domainContext.post(new PasswordPolicyRequest());
            return ((request.getPasswordType() != null) ? Marker.fromCode(request.getPasswordType().intValue()) : Marker.defaultMarker());
        } catch (RequestException e) {
            logger.log(Level.WARNING, messages[8], e);
            return Marker.defaultMarker();
        }
    }

    private void countDownload(EventContext domainContext,
                               AdHocTransferAdvice advice, AdHocTransferObject object, TransportAddress address)
    throws SubsystemException {
        object.incrementDownloadCount(address);
        saveAdvice(domainContext, advice);
    }

    private void deleteAfterTransfer(VirtualFile<?> file, AdHocTransferObject object,
                                     MessageTracer tracer, OperationContext2 context) throws AdHocTransferException {
        if (object.isDeleteAfterTransfer()) {
            tracer.deleteFile(context, file.getPath());
        }
    }

    private Pair<AdHocTransferAdvice, AdHocTransferObject> findObjectPair(TransferId token)
    throws SubsystemException {
        try {
            AdHocTransferAdvice advice = adviceSink.getAdvice(token.adviceId);
            for (AdHocTransferObject object : advice.getItems()) {
                if (object.getId().equals(token.objectId)) {
                    return Pair.of(advice, object);
                }
            }
            throw new ServiceUnavailableException();
        } catch (NotFoundException e) {
            throw new ServiceUnavailableException();
        } catch (Exception e) {
            throw SubsystemException.wrap(e);
        }
    }

    private void saveAdvice(EventContext domainContext, AdHocTransferAdvice advice)
    throws SubsystemException {
        try {
            if (!StringUtils.hasText(advice.getDomain())) {
                advice.setDomain(domainContext.getName());
            }
            adviceSink.saveAdvice(domainContext.getName(), advice);
            domainContext.post(new AdHocTransfersUpdatedEvent(
                    domainContext.getName(), advice));
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    private void notifyRecipient(String domain, AdHocTransferAdvice advice,
                                 AdHocTransferDetails details) throws EmailNotificationException, ProcessingException {
        switch (advice.getType()) {
            case EMAIL:
            emailSender.send(advice.getRecipient(), advice, details);
            break;
            case INTERNAL:
            String address = userDirectory.getUser(domain, advice.getRecipient()).getEmailAddress();
            if (! emailSender.getConfiguration().isEnabled()
                    || ! isValidEmail(address)) {
                return;
            }
            emailSender.send(address, advice, details);
            break;
            default:
        }
    }

    private void setExpiration(AdHocTransferObject object, Date expirationDate) {
        object.getTransferLimits().setExpirationDate(expirationDate);
        object.setRevoked(false);
    }

    private void setSizeFromFile(AdHocTransferObject object, VirtualFile<?> file) {
        if (object.size() <= 0L) {
            try {
                object.size(file.getSize());
            } catch (Exception e) {
                logger.fine(messages[12]);
            }
        }
    }

    private boolean isValidEmail(String email) {
        return ((email != null)
                && (! email.isEmpty())
                && new EmailAddress(email).isValid());
    }

    private void checkEnabled() throws SubsystemException {
        if (! emailSender.getConfiguration().isEnableAdHocTransfer()) {
            throw new AdHocTransferDisabledException();
        }
    }

    private void checkAccount(Account account, String name) throws SubsystemException {
        if (account == null) {
            throw new SubsystemException(String.format(messages[10], name));
        }
        if (account.isExpired()) {
            throw new SubsystemException(messages[17]);
        }
        if (! account.isEnabled()) {
            throw new SubsystemException(messages[4]);
        }
    }

    private void checkDownloadable(AdHocTransferObject object) throws SubsystemException {
        if (object.isRevoked()) {
            throw new TransferNotAllowedException(messages[9]);
        }
        if (object.isExpired()) {
            throw new TransferNotAllowedException(messages[13]);
        }
        int downloadLimit = object.getTransferLimits().getMaxDownloads();
        if ((downloadLimit != -1) && (object.getDownloadCount() >= downloadLimit)) {
            throw new TransferNotAllowedException(messages[5]);
        }
    }

    private void checkAccess(AdHocTransferObject object, char[] password)
    throws AuthenticationException2 {
        if (! object.isAccessGranted(password)) {
            throw new AuthenticationException2();
        }
    }

    private void checkBrowsable(VirtualFile<?> directory) throws TransferNotAllowedException {
        if (! directory.getAccessRights().isSubdirectoriesBrowsingAllowed()) {
            throw new TransferNotAllowedException(messages[16]);
        }
    }

    private void checkNotEmpty(Collection<VirtualFile<?>> files) throws ServiceUnavailableException {
        if (files.isEmpty()) {
            throw new ServiceUnavailableException();
        }
    }

    private void checkRecipient(AdHocTransferAdvice advice, String recipient)
    throws ServiceUnavailableException {
        if ((AdHocTransferType.INTERNAL != advice.getType())
                || ! advice.getRecipient().equals(recipient)) {
            throw new ServiceUnavailableException();
        }
    }

    private void processFiles(MessageTracer tracer,
                              OperationContext2 context, Collection<VirtualFile<?>> files)
    throws Exception {
        context.inProgress = true;
        try {
            for (VirtualFile<?> file : files) {
                tracer.checkDownloadAllowed(context, file);
                tracer.checkFileAccess(context, file); tracer.checkFileFilters(context, file); tracer.checkDlpRules(context, file);
            }
        } finally {
            context.inProgress = false;
        }
    }

    private void postSentEvents(EventContext domainContext, OperationContext2 context,
                                Collection<VirtualFile<?>> files, String recipient) {
        for (VirtualFile<?> file : files) {
            postSentEvent(domainContext, context, file, recipient);
        }
    }

    private void postSentEvent(EventContext domainContext, OperationContext2 context,
                               VirtualFile<?> file, String recipient) {
        domainContext
        .post(new EmailFileSentEvent(domainContext.getName(), context.localAddress, context.remoteAddress, context.sessionId,
                context.account, file, VirtualFileAccessors.getTimeOr(file, 0L), recipient));
    }

    private void postRetrievedEvent(EventContext domainContext, OperationContext2 context,
                                    VirtualFile<?> file, String recipient) {
        domainContext.post(
                new EmailFileRetrievedEvent(domainContext.getName(), context.localAddress, context.remoteAddress,
                        context.sessionId, context.account, file, VirtualFileAccessors.getTimeOr(file, 0L), recipient));
    }

    private List<AdHocTransferAdvice> filterAdvices(List<AdHocTransferAdvice> advices,
                                                    SearchQuery query) {
        if (query == null) {
            return advices;
        }
        Predicate predicate;
        if (query.field == null || query.field.isEmpty()) {
            List<Predicate<AdHocTransferAdvice>> predicates = new ArrayList<Predicate<AdHocTransferAdvice>>();

            for (AdviceField field : AdviceField.values()) {
                predicates.add((Predicate<AdHocTransferAdvice>)field.predicate(query));
            }
            predicate = AnyPredicate.anyPredicate(predicates);
        } else {
            predicate = AdviceField.valueOf(query.field).predicate(query);
        }
        CollectionUtils.filter(advices, predicate);
        return advices;
    }

    private List<AdHocTransferAdvice> sortAdvices(List<AdHocTransferAdvice> advices,
                                                  Sorting sorting) {
        if (sorting != null
                && sorting.field != null && ! sorting.field.isEmpty()) {

            Comparator<AdHocTransferAdvice> comparator =
                    (SortOrder.DESC == sorting.order)
                    ? Collections.reverseOrder(AdviceField.valueOf(sorting.field))
                            : AdviceField.valueOf(sorting.field);
                    advices.sort(comparator);
        }
        return advices;
    }

    private UnaryPredicate<AdHocTransferObject> objectFilter(Set<String> ids) {
        return (ids == null || ids.isEmpty())
                ? new UnaryPredicate.True<AdHocTransferObject>()
                        : new ObjectIdFilter(ids);
    }

    private AdHocTransferSummary toSummary(AdHocTransferAdvice advice) {
        return new AdHocTransferSummary(advice.getId(), advice.getType(), advice.getAccount(),
                advice.getRecipient(), advice.getCcRecipients(), advice.getBccRecipients(), advice.getSubject(),
                advice.getMessage(),
                advice.getItems().stream().map(obj -> new AdHocTransferSummary.Entry(
                        obj.getId(), obj.getType(), VirtualFiles.fileName(obj.getPath()), obj.getPath(),
                        obj.getClientAddresses(), obj.getAddress(),
                        (obj.getTransferLimits().getExpirationDate() != null?
                                obj.getTransferLimits().getExpirationDate().getTime() : null),
                                obj.getDownloadCount(), obj.isExpired()? TransferStatus.EXPIRED : obj.isRevoked()? TransferStatus.REVOKED : TransferStatus.ACTIVE))
                .collect(Collectors.toList()), advice.getDispatchTime(),
                advice.getItems().stream().mapToLong(AdHocTransferObject::getDownloadCount).sum(),
                advice.isExpired()? TransferStatus.EXPIRED : advice.isRevoked()? TransferStatus.REVOKED : TransferStatus.ACTIVE,
                                AdHocTransfers.buildAdviceUri(advice.getDomain(), advice).toASCIIString());
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[2]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[11]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[14]);
        }
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static Parameters[] parameterStash;

    private static final String[] messages;

    public static void setParameters(Parameters[]stash)
    {
        parameterStash = stash;
    }

    public static Parameters[] getParameters()
    {
        return parameterStash;
    }

    static {
        String[] decoded = new String[19];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\t';
        Parameters[] stash = new Parameters[1];
        int position = -1;
        setParameters(stash);
        decode:
        while (true) {
            int key = 7;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                // a chunk of at most one character is decoded before the end check
                boolean checkEnd = chars.length > 1;
                while (true) {
                    if (checkEnd && chars.length <= index) {
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 113;
                            break;
                        case 1:
                            mask = 61;
                            break;
                        case 2:
                            mask = 98;
                            break;
                        case 3:
                            mask = 105;
                            break;
                        case 4:
                            mask = 122;
                            break;
                        case 5:
                            mask = 10;
                            break;
                        default:
                            mask = 7;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                    checkEnd = true;
                }
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        messages = decoded;
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(position);
                            continue decode;
                        }
                        source = "";
                        sourceLength = "".length();
                        chunkLength = '\u0013';
                        position = -1;
                        break;
                }
                key = 26;
                position++;
                chunk = source.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }

}
