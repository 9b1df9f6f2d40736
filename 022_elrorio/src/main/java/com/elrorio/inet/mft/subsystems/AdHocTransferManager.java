package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.filetransfer.AdHocTransferRequest;
import com.elrorio.inet.filetransfer.AdHocTransferRequestHandler;
import com.elrorio.inet.filetransfer.EmailConfigurationRequest;
import com.elrorio.inet.filetransfer.EmailConfigurationRequestHandler;
import com.elrorio.inet.filetransfer.GroupKey;
import com.elrorio.inet.filetransfer.PasswordLengthRequest;
import com.elrorio.inet.mft.events.AdHocTransfersUpdatedEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.EmailOperationService;
import com.elrorio.util.EventException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SortOrder;
import com.elrorio.inet.mft.operation.Sorting;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryNames;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.MountRegistry;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FilteredIterators;
import com.elrorio.util.FlowGuard;
import com.elrorio.inet.mft.subsystems.ItemNotFoundException;
import com.elrorio.util.KeyValue;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.Strings;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.functors.AnyPredicate;

public class AdHocTransferManager extends AbstractService<ServerContext> implements DomainAvailableEvent.Handler,
    DomainNotAvailableEvent.Handler, EmailConfigurationRequestHandler, AdHocTransferRequestHandler {
    
    private final Logger logger;
    private final AdviceSink transferStore;
    
    public AdHocTransferManager(AdviceSink transferStore) {
        Parameters.assertNotNull(transferStore);
        this.transferStore = transferStore;
        this.logger = Logger.getLogger(strings[15]);
    }
    
    public AdHocTransferAdvice getAdvice(String domain, String adviceId) throws Integrity {
        try {
            return transferStore.get(adviceId);
        } catch (ItemNotFoundException e) {
            throw new AdHocNotFoundException();
        } catch (Exception e) {
            throw new Integrity(e);
        }
    }
    
    public AdHocTransferAdvice getAdviceInDomain(String domain, String adviceId, String userId) throws Integrity {
        try {
            AdHocTransferAdvice adhocAdvice = transferStore.get(adviceId, userId);
        
            if (adhocAdvice.getDomain() == null) {
                adhocAdvice.setDomain(domain);
            }
            return adhocAdvice;
        } catch (ItemNotFoundException e) {
            throw new AdHocNotFoundException();
        } catch (Exception e) {
            throw new Integrity(e);
        }
    }
    
    public void saveAdvices(String domain, Collection<AdHocTransferAdvice> advices) throws Integrity {
        try {
            for (AdHocTransferAdvice advice : advices) {
                if (!Strings.hasText(advice.getDomain())) {
                    advice.setDomain(domain);
                }
            
                transferStore.save(domain, advice);
            }
        } catch (Exception e) {
            throw new Integrity(e);
        }
    }
    
    public List<AdHocTransferAdvice> listAdvices(String accountId) throws Integrity {
        try {
            return transferStore.findByAccount(accountId);
        } catch (Exception e) {
            throw new Integrity(e);
        }
    }
    
    public List<AdHocTransferAdvice> findAdvices(String domain, String account) throws Integrity {
        try {
            return transferStore.find(domain, account);
        } catch (FlowGuard e) {
            throw new Integrity(e);
        }
    }
    
    public void sendTransfer(String domain, OperationService service, OperationContext2 context,
        AdHocTransferDetails details) throws Integrity, EventException {
        checkAdHocEnabled();
        try {
            EventBus bus = config.securityService.getDomain(domain).getEventBus();
            
            Collection<VirtualFile> files = collectFiles(service, context, details.getFiles());
            checkNotEmpty(files);
            
            runFileOperations(service, context, files);
            ensureSender(context, details);
            
            for (String recipient : details.getRecipients()) {
                AdHocTransferAdvice advice = createAdvice(bus, context.account, recipient, files, details);
                
                config.quotaService.send(advice, details);
                
                advice.setDispatchTime(Clock.now());
                saveAdvice(bus, advice);
                notifySent(bus, context, files, recipient);
            }
        } catch (EventException e) {
            throw e;
        } catch (Throwable e) {
            throw Integrity.wrap(e);
        }
    }
    
    public String sendTransferForBody(String domain, OperationService service, OperationContext2 context,
        AdHocTransferDetails details) throws Integrity, EventException {
        checkAdHocEnabled();
        try {
            EventBus bus = config.securityService.getDomain(domain).getEventBus();
        
            Collection<VirtualFile> files = collectFiles(service, context, details.getFiles());
            checkNotEmpty(files);
        
            runFileOperations(service, context, files);
            ensureSender(context, details);
        
            StringBuilder result = new StringBuilder();
            for (String recipient : details.getRecipients()) {
                AdHocTransferAdvice advice = createAdvice(bus, context.account, recipient, files, details);
            
                EmailMessage notification = config.quotaService.createMessage(advice, details);
                if (notification instanceof HtmlEmailMessage) {
                    notification.getMessage();
                }
                result.append(notification.getBody());
                advice.setDispatchTime(Clock.now());
                saveAdvice(bus, advice);
                notifySent(bus, context, files, recipient);
            }
            return result.toString();
        } catch (EventException e) {
            throw e;
        } catch (Throwable e) {
            throw Integrity.wrap(e);
        }
    }
    
    public TransferOperation.Read openDownload(String domain, String itemId, char[] password,
        OperationContext2 context, OperationService service) throws Exception {
        checkAdHocEnabled();
        
        EventBus bus = config.securityService.getDomain(domain).getEventBus();
        KeyValue<AdHocTransferAdvice, AdHocTransferObject> adAndItem = lookupItem(AddressFormat.parse(itemId));
        AdHocTransferAdvice advice = adAndItem.key;
        AdHocTransferObject item = adAndItem.value;
        
        Account sender = findAccount(bus, advice.getAccount());
        checkAccount(sender, advice.getAccount());
        
        checkObjectAvailable(item);
        checkAccess(item, password);
        
        context.account = sender;
        context.fileSystem = openAccountFolder(bus, sender);
        
        boolean closed = true;
        context.adHocAccess = closed;
        context.initialize();
        
        boolean succeeded = false;
        try {
            VirtualFile file = service.getFile(context, item.getPath());
            InputStream in = service.openInputStream(context, file, 0L);
            
            AdHocReadFileOperation tmp = new AdHocReadFileOperation(this, in, file, service,
                context, domain, advice, item, null);
            succeeded = true;
            return tmp;
        } finally {
            if (!succeeded) {
                closed = false;
                context.adHocAccess = closed;
            }
        }
    }
    
    public MftSecurityPolicy openArchiveDownload(String domain, String adviceId, char[] password,
        OperationContext2 context, OperationService service, Resources resources) throws Exception {
        checkAdHocEnabled();
        
        EventBus bus = config.securityService.getDomain(domain).getEventBus();
        
        AdHocTransferAdvice advice = transferStore.get(adviceId);
        
        Account sender = findAccount(bus, advice.getAccount());
        checkAccount(sender, advice.getAccount());
        
        for (AdHocTransferObject obj : advice.getItems()) {
            checkObjectAvailable(obj);
            checkAccess(obj, password);
        }
        
        context.account = sender;
        context.fileSystem = openAccountFolder(bus, sender);
        
        boolean closed = true;
        context.adHocAccess = closed;
        context.initialize();
        
        boolean succeeded = false;
        try {
            List<String> files = new ArrayList<String>();
            for (AdHocTransferObject obj : advice.getItems()) {
                files.add(obj.getPath());
            }
            
            String resourceName = String.format(strings[6], advice.getId());
            String pathPrefix = String.format(strings[0], advice.getId());
            
            MftSecurityPolicy tmp = new MftSecurityPolicy(this, files, service, context, resourceName,
                pathPrefix, resources, domain, advice, null);
            succeeded = true;
            return tmp;
        } finally {
            if (!succeeded) {
                closed = false;
                context.adHocAccess = closed;
            }
        }
    }
    
    public Collection<VirtualFile> resolveFiles(String domain, OperationContext2 context,
        AdHocTransferDetails details) throws Integrity {
        checkAdHocEnabled();
        
        try {
            EventBus bus = config.securityService.getDomain(domain).getEventBus();
            return collectFiles(newEmailOperation(bus), context, details.getFiles());
        } catch (Exception e) {
            throw Integrity.wrap(e);
        }
    }
    
    public void resendItems(String domain, AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> condition,
        Date expiration, AdHocTransferDetails details) throws Integrity {
        checkAdHocEnabled();
        
        try {
            boolean resent = false;
            
            EventBus bus = config.securityService.getDomain(domain).getEventBus();
            
            Account account = findAccount(bus, advice.getAccount());
            MountRegistry accountFolder = openAccountFolder(bus, account);
            
            Iterator<AdHocTransferObject> items = FilteredIterators.filter(advice.getItems().iterator(), condition);
            while (items.hasNext()) {
                AdHocTransferObject obj = items.next();
                VirtualFile file = accountFolder.getFile(obj.getPath());
                if (file.isSecure()) {
                    details.setSecure(true);
                }
                
                updateSize(obj, file);
                setExpiration(obj, expiration);
                resent = true;
            }
            
            if (resent) {
                applyPassword(bus, advice, details);
                advice.setSendPasswordSeparately(details.isExcludePasswordFromEmail());
                
                config.quotaService.send(advice, details);
                saveAdvice(bus, advice);
            }
        } catch (Exception e) {
            throw Integrity.wrap(e);
        }
    }
    
    public void revokeItems(String domain, AdHocTransferAdvice advice,
        UnaryPredicate<AdHocTransferObject> condition ) throws Integrity {
        checkAdHocEnabled();
        
        try {
            EventBus bus = config.securityService.getDomain(domain).getEventBus();
            
            Iterator<AdHocTransferObject> items = FilteredIterators.filter(advice.getItems().iterator(), condition);
            while (items.hasNext()) {
                items.next().setRevoked(true);
            }
            
            saveAdvice(bus, advice);
        } catch (Exception e) {
            throw Integrity.wrap(e);
        }
    }

    public boolean isPasswordProtected() {
        EmailServiceConfiguration emailConfig = config.quotaService.getConfiguration();
        return emailConfig.isEnablePasswordProtection() &&
            2 == emailConfig.getPasswordProtectionType();
    }

    public Page<AdHocTransferAdvice> getPage(String domain, PageRequest request, String accountId) throws FlowGuard {
        try {
            List<AdHocTransferAdvice> advices = findAdvices(domain, accountId);

            applySearchFilter(advices, request.searchQuery);

            long totalRecordSize = advices.size();

            advices = applySorting(advices, request.sorting);

            advices = advices.subList(request.recordIndex, Math.min(request.recordIndex + request.count, advices.size()));

            return new Page<AdHocTransferAdvice>(request.recordIndex, totalRecordSize, advices);
        } catch (Integrity e) {
            throw FlowGuard.wrap(e);
        }
    }

    public AdHocTransferAdvice fetchAdvice(String domain, String id, String userId) throws FlowGuard {
        try {
            return getAdviceInDomain(domain, id, userId);
        } catch (AdHocNotFoundException e) {
            throw new ItemNotFoundException();
        } catch (Integrity integrity) {
            throw FlowGuard.wrap(integrity);
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventBus bus) {
        event.domain().subscribe((RequestHandler) this, EmailConfigurationRequest.class);
    }
    
    @Override
    public void handle(DomainNotAvailableEvent event, EventBus bus) {
        event.domain().unsubscribe((RequestHandler) this, EmailConfigurationRequest.class);
    }
    
    @Override
    public void applyConfiguration(EmailConfigurationRequest event, EventBus bus) {
        event.setConfiguration(config.quotaService.getConfiguration());
    }
    
    @Override
    public void handleTransferRequest(final AdHocTransferRequest event, EventBus bus) throws com.elrorio.util.EventException {
        try {
            EventBus domainBus = config.securityService.getDomain(event.domain).getEventBus();
            EmailOperationService service = newEmailOperation(domainBus);
            OperationContext2 context = newTransferContext(domainBus, service, event.account, event.details.isSecure());
            
            sendTransfer(event.domain, service, context, event.details);
        } catch (Exception e) {
            throw new com.elrorio.util.EventException(event, e);
        }
    }
    
    protected void completeTransfer(String domain, AdHocTransferAdvice advice, AdHocTransferObject object,
        OperationService service, OperationContext2 context, VirtualFile file) {
        try {
            EventBus bus = config.securityService.getDomain(domain).getEventBus();
            incrementDownloadAndSave(bus, advice, object);
            deleteAfterTransfer(file, object, service, context);
            fireRetrievedEvent(bus, context, file, advice.getRecipient());
        } catch (Exception e) {
            logWarning(strings[14], e);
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
        config.scheduler.subscribe((EventHandler) this, DomainAvailableEvent.class);
        config.scheduler.subscribe((EventHandler) this, DomainNotAvailableEvent.class);
        config.scheduler.subscribe((RequestHandler) this, EmailConfigurationRequest.class);
        config.scheduler.subscribe((RequestHandler) this, AdHocTransferRequest.class);
    }
    
    private void unregisterListeners() {
        config.scheduler.unsubscribe((EventHandler) this, DomainAvailableEvent.class);
        config.scheduler.unsubscribe((EventHandler) this, DomainNotAvailableEvent.class);
        config.scheduler.unsubscribe((RequestHandler) this, EmailConfigurationRequest.class);
        config.scheduler.unsubscribe((RequestHandler) this, AdHocTransferRequest.class);
    }
    
    private EmailOperationService newEmailOperation(EventBus bus) throws Exception {
        return new EmailOperationService(config.securityService.getDomain(bus.getDomainName()), strings[9],
            context.operationSettings, context.dnsService);
    }
    
    private Account findAccount(EventBus bus, String accountId) throws Integrity {
        try {
            return bus.dispatch(new AccountLookupRequest(accountId)).account;
        } catch (com.elrorio.util.EventException e) {
            throw new Integrity(e);
        }
    }
    
    private OperationContext2 newTransferContext(EventBus bus, OperationService service, Account source, boolean forceEncryption) throws Exception {
        OperationContext2 context = service.newContext(new TransportAddress("", 0), new TransportAddress("", 0));
        
        context.account = source;
        context.initialize();
        context.secure = forceEncryption;
        context.encrypted = forceEncryption;
        context.fileSystem = openAccountFolder(bus, source);
        
        return context;
    }
    
    private MountRegistry openAccountFolder(EventBus bus, Account account) throws Exception {
        VirtualFileListFactory fileListFactory = new VirtualFileListFactory(bus);
        return fileListFactory.createFileForAccount(account, "",
            getAccountGroups(bus, account), "");
    }

    private List<Group> getAccountGroups(EventBus bus, Account account) throws Exception {
        List<Group> accountGroups = new LinkedList<Group>();
        for (String groupId : account.getGroups()) {
            Group group = bus.dispatch(new GroupKey(groupId)).group;
            if (group != null) {
                accountGroups.add(group);
            }
        }

        return accountGroups;
    }

    private Collection<VirtualFile> collectFiles(OperationService service, OperationContext2 context, String[] paths)
        throws Exception {
        
        List<VirtualFile> result = new ArrayList<VirtualFile>();
        for (String path : paths) {
            VirtualFile file = service.getFile(context, path);
            if (file.isDirectory()) {
                String[] childFiles = listChildNames(service, context, file);
                result.addAll(collectFiles(service, context, childFiles));
            } else {
                result.add(file);
            }
        }
        
        return result;
    }
    
    private String[] listChildNames(OperationService service, OperationContext2 context, VirtualFile file)
        throws EventException, AdHocUnavailableException {
        checkBrowsable(file);
        
        try (Listing listing = service.list(context, file)) {
            Set<String> resolvedFiles = new LinkedHashSet<String>();
            for (FileInfo child : listing) {
                String childName = child.getName();
                if (!childName.equals(DirectoryNames.getCurrentDir())
                    && !childName.equals(DirectoryNames.getParentDir())) {
                    resolvedFiles.add(file.getChild(childName).getPath());
                }
            }
            
            return resolvedFiles.toArray(new String[resolvedFiles.size()]);
        }
    }
    
    private AdHocTransferAdvice createAdvice(EventBus bus, Account sender, String recipient,
        Collection<VirtualFile> files, AdHocTransferDetails details) throws Integrity {
        AdHocTransferAdvice advice = AdHocTransferFactory.createAdvice(bus.getDomainName(), sender, files, details);
        advice.setRecipient(recipient);
        
        applyPassword(bus, advice, details);
        
        return advice;
    }
    
    private void ensureSender(OperationContext2 context, AdHocTransferDetails details) throws Integrity {
        if (details.getSender() == null) {
            String emailAddress = context.account.getEmailAddress();
            
            details.setSender(Strings.hasText(emailAddress) ? emailAddress : config.quotaService
                .getConfiguration().getSender());
        }
    }
    
    private void applyPassword(EventBus bus, AdHocTransferAdvice advice,
        AdHocTransferDetails details) throws Integrity {
        PasswordRequirement requirement = PasswordRequirement.policyFor(
            config.quotaService.getConfiguration(), details);
        if (requirement == PasswordRequirement.NONE) {
            return;
        }
        
        char[] password = requirement == PasswordRequirement.CUSTOM
            ? details.getPassword()
            : getPasswordPolicy(bus).generate().toCharArray();
        
        details.setPassword(password);
        
        for (AdHocTransferObject obj : advice.getItems()) {
            obj.setPassword(password);
        }
    }
    
    private MftSessionFactory getPasswordPolicy(EventBus bus) {
        MftSessionFactory result;
        try {
            PasswordLengthRequest query = bus.dispatch(new PasswordLengthRequest());
            
            if (query.getPasswordLength() != null) {
                result = MftSessionFactory.forLength(query.getPasswordLength().intValue());
            } else {
                result = MftSessionFactory.defaults();
            }
        } catch (com.elrorio.util.EventException e) {
            logger.log(Level.WARNING, strings[2], e);
            result = MftSessionFactory.defaults();
        }
        
        return result;
    }
    
    private void incrementDownloadAndSave(EventBus bus, AdHocTransferAdvice advice, AdHocTransferObject object) throws Integrity {
        object.incrementDownloadCount();
        saveAdvice(bus, advice);
    }
    
    private void deleteAfterTransfer(VirtualFile file, AdHocTransferObject item, OperationService service,
        OperationContext2 context) throws IOException, EventException {
        if (item.isDeleteAfterTransfer()) {
            service.delete(context, file.getPath());
        }
    }
    
    private KeyValue<AdHocTransferAdvice, AdHocTransferObject> lookupItem(SenderAddress pair) throws Integrity {
        try {
            AdHocTransferAdvice advice = transferStore.get(pair.adviceId);
            for (AdHocTransferObject item : advice.getItems()) {
                if (item.getId().equals(pair.itemId)) {
                    return KeyValue.of(advice, item);
                }
            }
            
            throw new AdHocNotFoundException();
        } catch (ItemNotFoundException e) {
            throw new AdHocNotFoundException();
        } catch (Exception e) {
            throw Integrity.wrap(e);
        }
    }
    
    private void saveAdvice(EventBus bus, AdHocTransferAdvice advice) throws Integrity {
        try {
            if (!Strings.hasText(advice.getDomain())) {
                advice.setDomain(bus.getDomainName());
            }
            transferStore.save(bus.getDomainName(), advice);
            bus.dispatch(new AdHocTransfersUpdatedEvent(bus.getDomainName(), advice));
        } catch (Exception e) {
            throw new Integrity(e);
        }
    }
    
    private void setExpiration(AdHocTransferObject obj, final Date date) {
        obj.getTransferLimits().setExpirationDate(date);
        obj.setRevoked(false);
    }
    
    private void updateSize(AdHocTransferObject object, VirtualFile file) {
        if (object.size() <= 0L) {
            try {
                object.size(file.getSize());
            } catch (Exception e) {
                logger.fine(strings[10]);
            }
        }
    }
    
    private void checkAdHocEnabled() throws Integrity {
        if (!config.quotaService.getConfiguration().isEnableAdHocTransfer()) {
            throw new AdHocDisabledException();
        }
    }
    
    private void checkAccount(Account account, String accountId) throws Integrity {
        if (account == null) {
            throw new Integrity(String.format(strings[12], accountId));
        }
        
        if (account.isExpired()) {
            throw new Integrity(strings[16]);
        }

        if (!account.isEnabled()) {
            throw new Integrity(strings[13]);
        }
    }
    
    private void checkObjectAvailable(AdHocTransferObject object) throws Integrity {
        if (object.isRevoked()) {
            throw new AdHocUnavailableException(strings[7]);
        }
        
        if (object.isExpired()) {
            throw new AdHocUnavailableException(strings[1]);
        }
        
        int limit = object.getTransferLimits().getMaxDownloads();
        if (limit != -1 && object.getDownloadCount() >= limit) {
            throw new AdHocUnavailableException(strings[3]);
        }
    }
    
    private void checkAccess(AdHocTransferObject object, char[] password) throws AccessDeniedException {
        if (!object.isAccessGranted(password)) {
            throw new AccessDeniedException();
        }
    }
    
    private void checkBrowsable(VirtualFile file) throws AdHocUnavailableException {
        if (!file.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new AdHocUnavailableException(strings[8]);
        }
    }
    
    private void checkNotEmpty(Collection<VirtualFile> files) throws AdHocNotFoundException {
        if (files.isEmpty()) {
            throw new AdHocNotFoundException();
        }
    }
    
    private void runFileOperations(OperationService service, OperationContext2 context,
        Collection<VirtualFile> files) throws Exception {
        // ad hoc access is granted only while the files are being checked
        context.adHocAccess = true;
        try {
            for (VirtualFile file : files) {
                service.verifyAccess(context, file);
                service.verifyDownload(context, file);
                service.verifyTransfer(context, file);
            }
        } finally {
            context.adHocAccess = false;
        }
    }
    
    private void notifySent(EventBus bus, OperationContext2 context, Collection<VirtualFile> files, String recipient) {
        for (VirtualFile file : files) {
            fireSentEvent(bus, context, file, recipient);
        }
    }
    
    private void fireSentEvent(EventBus bus, OperationContext2 context, VirtualFile file, String recipient) {
        bus.dispatch(new EmailFileSentEvent(bus.getDomainName(), context.localAddress, context.remoteAddress,
            context.sessionId, context.account, file, VirtualFiles.info(file, 0L), recipient));
    }
    
    private void fireRetrievedEvent(EventBus bus, OperationContext2 context, VirtualFile file, String receiver) {
        bus.dispatch(new EmailFileRetrievedEvent(bus.getDomainName(), context.localAddress, context.remoteAddress,
            context.sessionId, context.account, file, VirtualFiles.info(file, 0L), receiver));
    }

    private List<AdHocTransferAdvice> applySearchFilter(List<AdHocTransferAdvice> target, SearchQuery query) {
        if (query == null) {
            return target;
        }

        Predicate<AdHocTransferAdvice> predicate;
        if (query.field == null || query.field.isEmpty()) {
            List<Predicate<AdHocTransferAdvice>> predicateFields = new ArrayList<Predicate<AdHocTransferAdvice>>();
            for (SearchFieldType field : SearchFieldType.values()) {
                predicateFields.add(field.predicate(query));
            }
            predicate = AnyPredicate.<AdHocTransferAdvice>anyPredicate(predicateFields);
        } else {
            SearchFieldType field = SearchFieldType.valueOf(query.field);
            predicate = field.predicate(query);
        }

        CollectionUtils.filter(target, predicate);

        return target;
    }

    private List<AdHocTransferAdvice> applySorting(List<AdHocTransferAdvice> target, Sorting sorting) {
        if (sorting == null || sorting.field == null || sorting.field.isEmpty()) {
            return target;
        }

        Comparator<AdHocTransferAdvice> comparator = SearchFieldType.valueOf(sorting.field);
        if (SortOrder.DESC == sorting.order) {
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(target, comparator);

        return target;
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }
    
    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }
    
    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }
    
    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static final String[] strings;
    
    // decodes the packed message table
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000e';
        int position = -1;
        int key = 13;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001e';
            position = -1;
            key = 44;
            lastPart = true;
        }
        strings = decoded;
    }
}
