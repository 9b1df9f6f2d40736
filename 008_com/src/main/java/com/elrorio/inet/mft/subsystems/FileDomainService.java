package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.PausableRequest;
import com.elrorio.inet.PausableRequestHandler;
import com.elrorio.inet.RequestFailedException;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.DomainCollectionRequest;
import com.elrorio.inet.managedtransfer.DomainCollectionRequestHandler;
import com.elrorio.inet.managedtransfer.DomainCountRequest;
import com.elrorio.inet.managedtransfer.DomainRequest;
import com.elrorio.inet.filetransfer.DomainRequestHandler;
import com.elrorio.inet.managedtransfer.DomainService;
import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.managedtransfer.DomainsAutoStartRequest;
import com.elrorio.inet.managedtransfer.DomainsAutoStartRequestHandler;
import com.elrorio.inet.managedtransfer.GetDomainRequest;
import com.elrorio.inet.managedtransfer.GetDomainRequestHandler;
import com.elrorio.inet.managedtransfer.KeyValueRequest;
import com.elrorio.inet.managedtransfer.KeyValueRequestHandler;
import com.elrorio.inet.managedtransfer.NameRequest;
import com.elrorio.inet.managedtransfer.NameRequestHandler;
import com.elrorio.inet.managedtransfer.NotifyRequest;
import com.elrorio.inet.managedtransfer.NotifyRequestHandler;
import com.elrorio.inet.managedtransfer.RequestFailureException;
import com.elrorio.inet.managedtransfer.SetDomainsAutoStartRequest;
import com.elrorio.inet.managedtransfer.SetDomainsAutoStartRequestHandler;
import com.elrorio.inet.managedtransfer.StartDomainRequest;
import com.elrorio.inet.managedtransfer.StartDomainRequestHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileDomainService extends AbstractService<EventContext> implements DomainService,
        DomainCollectionRequestHandler, GetDomainRequestHandler,
        DomainRequestHandler, NameRequestHandler, KeyValueRequestHandler, StartDomainRequestHandler, NotifyRequestHandler,
        DomainsAutoStartRequestHandler, SetDomainsAutoStartRequestHandler,
        PausableRequestHandler {

    private static final Time timerPeriod = Time.minutes(1L);

    private final File domainsRoot;
    private final String descriptionFileName;
    private final String autoStartFileName;
    private final Logger logger;

    private Map<String, Domain> domainsByName;
    private Timer timer;

    public static boolean sharedFlag;

    private static final String[] encodedStrings = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
    };

    public FileDomainService(File domainsRoot,
                             String descriptionFileName,
                             String autoStartFileName) {

        Assert.notNull(domainsRoot);
        this.domainsRoot = domainsRoot;

        Assert.notNull(descriptionFileName);
        this.descriptionFileName = descriptionFileName;

        Assert.notNull(autoStartFileName);
        this.autoStartFileName = autoStartFileName;

        logger = Logger.getLogger(encodedStrings[18]);
        domainsByName = new ConcurrentHashMap<String, Domain>();

        logCreated();
    }

    public Collection<Domain> getDomains() {
        return domainsByName.values();
    }

    public Domain getDomain(String domainName) throws DomainNotFoundException {
        Domain domain = domainsByName.get(domainName);
        if (domain == null) {
            throw new DomainNotFoundException(domainName);
        }
        return domain;
    }

    public void deleteDomain(String domainName) throws OperationException {
        Domain d = domainsByName.remove(domainName);
        if (d != null) {
            d.stop();
            deleteDomainFiles(domainName);
        }
    }

    public void setDomainDescription(String domainName, String description) throws OperationException {
        Domain d = getDomain(domainName);
        try {
            saveDescription(domainName, description);
            d.setDescription(description);
        } catch (Exception e) {
            throw new OperationException(encodedStrings[6], e);
        }
    }

    public void startDomains() {
        boolean flag = sharedFlag;
        for (Domain domain : domainsByName.values()) {
            context.post(new DomainCreatedEvent(domain, true));
            if (hasNoAutoStartFile(domain.getName())) {
                launchDomain(domain);
            }
            if (flag) break;
        }
    }

    public void stopDomains() {
        boolean flag = sharedFlag;
        for (Domain d : domainsByName.values()) {
            shutdownDomain(d);
            if (flag) break;
        }
    }

    public void startDomain(String domainName) throws OperationException {
        getDomain(domainName).start();
    }

    public void stopDomain(String domainName) throws OperationException {
        getDomain(domainName).stop();
    }

    public void pauseDomain(String domainName) throws OperationException {
        getDomain(domainName).pause();
    }

    public void resumeDomain(String domainName) throws OperationException {
        getDomain(domainName).resume();
    }

    public DomainsAutoStart getDomainsAutoStart() {
        boolean flag = sharedFlag;
        DomainsAutoStart response = new DomainsAutoStart();
        for (String domainName : domainsByName.keySet()) {
            response.set(domainName, lacksAutoStartFile(domainName));
            if (flag) break;
        }
        return response;
    }

    public void setDomainsAutoStart(DomainsAutoStart request) throws OperationException {
        boolean flag = sharedFlag;
        for (String domainName : request.getDomainNames()) {
            File autoStartFile = autoStartFile(domainName);
            if (request.isAutoStart(domainName)) {
                autoStartFile.delete();
                if (flag) createFile(domainName, autoStartFile);
            } else {
                createFile(domainName, autoStartFile);
            }
            if (flag) break;
        }
    }

    public void onListDomains(DomainCollectionRequest request, EventContext ignored) {
        request.setDomains(getDomains());
    }

    public void onGetDomain(GetDomainRequest request, EventContext ignored) throws Request.RequestException {
        try {
            request.setDomain(getDomain(request.getName()));
        } catch (DomainNotFoundException e) {
            throw new Request.RequestException(request, String.format(encodedStrings[0], e.domainName));
        }
    }

    public void onCreateDomain(DomainRequest request, EventContext ignored) throws Request.RequestException {
        boolean flag = sharedFlag;
        Domain domain = request.getDomain();
        if (!checkDomainLimit()) {
            throw new RequestFailureException(request);
        }
        try {
            final String domainName = domain.getName();
            FileTools.createDirectory(domainDirectory(domainName));
            saveDescription(domainName, domain.getDescription());
            attachListener(domain);
            if (!domainsByName.containsKey(domainName)) {
                domainsByName.put(domainName, domain);
            }
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (flag) AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
    }

    public void onDeleteDomain(NameRequest request, EventContext ignored) throws Request.RequestException {
        try {
            deleteDomain(request.getName());
        } catch (OperationException e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void onSetDomainDescription(KeyValueRequest request, EventContext ignored) throws Request.RequestException {
        try {
            setDomainDescription(request.getKey(), request.getValue());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void onStartDomain(StartDomainRequest request, EventContext ignored) throws Request.RequestException {
        try {
            startDomain(request.getDomain().getName());
        } catch (OperationException e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void onStopDomain(NotifyRequest request, EventContext ignored) {
        try {
            stopDomain(request.getMessage());
        } catch (OperationException e) {
        }

    }

    public void onGetAutoStart(DomainsAutoStartRequest request, EventContext ignored) {
        request.setDomainsAutoStart(getDomainsAutoStart());
    }

    public void onSetAutoStart(SetDomainsAutoStartRequest request, EventContext ignored) {
        try {
            setDomainsAutoStart(request.getDomainsAutoStart());
        } catch (OperationException ignore) {
        }
    }

    public void handle(PausableRequest request, EventContext context) throws Request.RequestException {
        Domain domain = domainsByName.get(context.getName());
        if (domain != null && domain.isPaused()) {
            throw new RequestFailedException(request, String.format(encodedStrings[16], context.getName()));
        }
    }

    @Override
    public String toString() {
        boolean flag = sharedFlag;
        String value = encodedStrings[5] + domainsRoot +
                encodedStrings[3] + descriptionFileName +
                '\'' + encodedStrings[4] + autoStartFileName +
                '\'' + encodedStrings[2] + domainsByName +
                '}';
        if (AbstractEvent.controlFlag) sharedFlag = !flag;
        return value;
    }

    @Override
    protected void actualStart() throws Exception {
        loadDomains();
        startTimer();
        logStarting();
        attachEventHandlers();
    }

    @Override
    protected void actualStop() {
        detachEventHandlers();
        stopTimer();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposing();
    }

    private void attachEventHandlers() {
        context.attach(this, DomainCollectionRequest.class);
        context.attach(this, GetDomainRequest.class);
        context.attach(this, DomainRequest.class);
        context.attach(this, NameRequest.class);
        context.attach(this, KeyValueRequest.class);
        context.attach(this, StartDomainRequest.class);
        context.attach(this, NotifyRequest.class);
        context.attach(this, DomainsAutoStartRequest.class);
        context.attach(this, SetDomainsAutoStartRequest.class);
    }

    private void detachEventHandlers() {
        context.detach(this, DomainCollectionRequest.class);
        context.detach(this, GetDomainRequest.class);
        context.detach(this, DomainRequest.class);
        context.detach(this, NameRequest.class);
        context.detach(this, KeyValueRequest.class);
        context.detach(this, StartDomainRequest.class);
        context.detach(this, NotifyRequest.class);
        context.detach(this, DomainsAutoStartRequest.class);
        context.detach(this, SetDomainsAutoStartRequest.class);
    }

    private void loadDomains() {
        boolean flag = sharedFlag;
        File[] files = domainsRoot.listFiles(new DomainDirectoryFilter());
        domainsByName = new ConcurrentHashMap<String, Domain>();
        if (files == null) return;
        for (File file : files) {
            if (!checkDomainLimit()) {
                logLimitReached();
                if (!flag) break;
            }
            String description = readDescription(file.getName());
            Domain domain = new Domain(context, file.getName(), description);
            logDomainLoaded(domain);
            attachListener(domain);
            domainsByName.put(domain.getName(), domain);
            if (flag) break;
        }
    }

    private void startTimer() {
        timer = new Timer(encodedStrings[11], true);
        timer.schedule(new PeriodicTimerTask(this), timerPeriod.toMillis(),
                timerPeriod.toMillis());
    }

    private void stopTimer() {
        timer.cancel();
        timer = null;
    }

    final void fireCurrentTime() {
        boolean flag = sharedFlag;
        for (Domain domain : domainsByName.values()) {
            new CurrentTimeEvent(domain).fire();
            if (flag) break;
        }
    }

    // Returns false when posting the current domain count is rejected
    private boolean checkDomainLimit() {
        try {
            context.post(new DomainCountRequest(domainsByName.size()));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void attachListener(Domain domain) {
        domain.attach(this, PausableRequest.class);
    }

    private void saveDescription(String domain, String description) throws Exception {
        IOTools.writeFile(description, descriptionFile(domain), encodedStrings[14]);
    }

    private String readDescription(String domain) {
        File file = descriptionFile(domain);
        try {
            return IOTools.readFile(file, encodedStrings[14]);
        } catch (Exception e) {
            logReadFailure(domain);
            return "";
        }
    }

    private void launchDomain(Domain domain) {
        try {
            context.post(new StartDomainRequest(domain));
            new DomainStartedEvent(domain).fire();
        } catch (Exception e) {
            logStartFailure(domain, e);
            shutdownDomain(domain);
        }
    }

    private void shutdownDomain(Domain domain) {
        try {
            new DomainStoppedEvent(domain).fire();
            context.post(new NotifyRequest(domain.getName()));
        } catch (Request.RequestException e) {
            logStopFailure(domain, e);
        }
    }

    private boolean hasNoAutoStartFile(String domainName) {
        return !autoStartFile(domainName).exists();
    }

    private boolean lacksAutoStartFile(String domainName) {
        return !autoStartFile(domainName).exists();
    }

    private File domainDirectory(String domainName) {
        return new File(domainsRoot, domainName);
    }

    private File descriptionFile(String domainName) {
        return domainFile(domainName, descriptionFileName);
    }

    private File autoStartFile(String domainName) {
        return domainFile(domainName, autoStartFileName);
    }

    private File domainFile(String domainName, String fileName) {
        return new File(domainDirectory(domainName), fileName);
    }

    private void createFile(String domainName, File file) {
        try {
            file.createNewFile();
        } catch (IOException e) {
            logCreateFailure(domainName, e);
        }
    }

    private void deleteDomainFiles(String domainName) {
        if (!FileTools.delete(domainDirectory(domainName), true)) {
            logDeleteFailure(domainName);
        }
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[17]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[1]);
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[15]);
        }
    }

    private void logDisposing() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[9]);
        }
    }

    private void logReadFailure(String domainName) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(encodedStrings[12], domainName));
        }
    }

    private void logLimitReached() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, encodedStrings[13]);
        }
    }

    private void logDomainLoaded(Domain domain) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(encodedStrings[8], domain.getName()));
        }
    }

    private void logDeleteFailure(String domainName) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[7], domainName));
        }
    }

    private void logStartFailure(Domain domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[10], domain.getName()), e);
        }
    }

    private void logStopFailure(Domain domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[19], domain.getName()), e);
        }
    }

    private void logCreateFailure(String domainName, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[20], domainName), e);
        }
    }

    private static char[] toChars(String stringToHide) {
        char[] a = stringToHide.toCharArray();
        if (a.length < 2) a[0] ^= 7;
        return a;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            chars[i] ^= ((i % 5) == 0 ? 99 :
                         (i % 5) == 1 ? 127 :
                         (i % 5) == 2 ? 68 :
                         (i % 5) == 3 ? 127 : 7);
        }
        return new String(chars).intern();
    }
}
