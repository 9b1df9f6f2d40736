package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainCountEvent;
import com.elrorio.inet.mft.DomainNameHandler;
import com.elrorio.inet.mft.DomainNameListener;
import com.elrorio.inet.mft.DomainRemoveRequest;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.DomainServiceEvent;
import com.elrorio.inet.mft.DomainStartRequest;
import com.elrorio.inet.mft.DomainStopRequest;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.DomainsRequestHandler;
import com.elrorio.inet.mft.DomainsRequestListener;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.events.DomainAutoStartChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.Request;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.RequestRejectedException;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Assert;
import com.elrorio.util.Duration;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileUtils;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.StartupCheck;
import com.elrorio.util.TextFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainManager extends AbstractService<EventBus> implements DomainService, DomainsRequestHandler, DomainNameHandler, RequestHandler {

    private static final Duration timing = Duration.of(1L);

    private final File directory;
    private final String descriptionFileName;
    private final String autoStartFileName;
    private final String configFileName;

    private final Logger logger;

    private Map<String, Domain> domainMap;

    private Timer timer;
    private boolean started;


    public DomainManager(File directory, String descriptionFileName, String autoStartFileName, String configurationFileName) {
        super();


        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(descriptionFileName);
        this.descriptionFileName = descriptionFileName;
        Assert.notNull(autoStartFileName);
        this.autoStartFileName = autoStartFileName;
        Assert.notNull(configurationFileName);
        this.configFileName = configurationFileName;

        logger = Logger.getLogger(strings[1]);

        domainMap = new ConcurrentHashMap<>();


        logConstructed();
    }


    public Domain newDomainFor(DomainDescriptor domainDescriptor)
            throws OperationException {
        assertDomainAbsent(domainDescriptor.getName());
        checkDomainLimit();

        String domainName = domainDescriptor.getName();


        Domain domain =
                new Domain(context, domainName,
                        domainDescriptor.getDescription());

        try {

            createDomainDirectory(domainName);
            writeDescription(domainName, domain.getDescription());

            domainMap.put(domainName, domain);

            bindToContext(domain);
            registerDomainEvents(domain, domainDescriptor);

            deleteDomainFile(domainName);

            context.publish(new DomainCreatedEvent(domain, false));

        } catch (Exception e) {

            requestRemoval(domain);
            domainMap.remove(domainName);
            removeDomainDirectory(domainName);

            throw new OperationException(e);
        }

        return domain;
    }



    public Collection<Domain> domains() {
        return domainMap.values();
    }



    public Domain domainFor(String domainName) throws DomainNotFoundException {
        Domain domain = domainMap.get(domainName);

        if (domain == null) {
            throw new DomainNotFoundException(domainName);
        }

        return domain;
    }


    public void assertDomainExists(String domainName)
            throws DomainNotFoundException {
        domainFor(domainName);
    }

    public void deleteDomain(String domainName) throws OperationException {
        Domain domain = domainMap.remove(domainName);

        if (domain == null) {
            return;
        }

        try {
            haltDomain(domain);
            requestRemoval(domain);

            context.publish(new DomainDeletedEvent(domain));
            removeDomainDirectory(domainName);

        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public void setDomainDescription(String domainName, String domainDescription)
            throws OperationException {
        Domain domain = domainFor(domainName);

        try {
            writeDescription(domainName, domainDescription);

            domain.setDescription(domainDescription);

            context.publish(
                    new DomainDescriptionChangedEvent(domainName,
                            domainDescription));

        } catch (Exception e) {
            throw new OperationException(strings[11], e);
        }
    }

    public void startDomains() {
        if (!started) {
            return;
        }

        for (Domain domain : domainMap.values()) {
            context.publish(new DomainCreatedEvent(domain, true));

            if (shouldAutoStart(domain.getName())) {
                launchDomain(domain);
            }
        }
    }

    public void stopDomains() {

        for (Domain domain : domainMap.values()) {
            haltDomain(domain);

        }
    }

    public void startDomain(String domainName) throws OperationException {
        if (!started) {
            return;
        }

        launchDomain(domainFor(domainName));
    }

    public void stopDomain(String domainName) throws OperationException {
        haltDomain(domainFor(domainName));
    }

    public void pauseDomain(String domainName) throws OperationException {
        Domain domain = domainFor(domainName);

        domain.pause();
    }

    public void resumeDomain(String domainName) throws OperationException {
        Domain domain = domainFor(domainName);

        domain.resume();
    }

    public DomainsAutoStart getDomainsAutoStart() {
        DomainsAutoStart domainsAutoStart = new DomainsAutoStart();


        boolean autoStart;

        for (String domainName : domainMap.keySet()) {

            autoStart = isAutoStart(domainName);

            domainsAutoStart.set(domainName, autoStart);

        }

        return domainsAutoStart;
    }

    public void setDomainsAutoStart(DomainsAutoStart domainsAutoStart)
            throws OperationException {
        boolean applyAutoStart;

        for (String domainName : domainsAutoStart.getDomainNames()) {
            File file = autoStartFile(domainName);

            applyAutoStart = domainsAutoStart.isAutoStart(domainName);

            if (applyAutoStart) {
                file.delete();
            } else {
                touchFile(domainName, file);
            }
        }

        context.publish(new DomainAutoStartChangedEvent(domainsAutoStart));
    }


    @Override
    public void onListDomains(DomainsRequestListener domainsRequestListener,
                              EventBus context) {
        domainsRequestListener.setDomains(domains());
    }



    @Override
    public void onDomainRequest(DomainNameListener domainRequestListener,
                                EventBus context)
            throws ProcessingException {
        try {
            domainRequestListener.setDomain(domainFor(domainRequestListener.getDomainName()));
        } catch (DomainNotFoundException e) {
            throw new ProcessingException(
                    domainRequestListener,
                    String.format(strings[6], e.domainName));
        }
    }

    public void handle(Request request, EventBus context)
            throws ProcessingException {
        Domain domain = domainMap.get(context.getDomainName());

        if (domain != null && domain.isPaused()) {
            throw new RequestRejectedException(
                    request, String.format(strings[20], context.getDomainName()));
        }
    }

    @Override
    public String toString() {
        return strings[16] + directory +
                strings[14] + descriptionFileName + '\'' +
                strings[15] + autoStartFileName + '\'' +
                strings[17] + domainMap +
                '}';
    }



    protected void actualStart() throws Exception {
        initialize();
        loadDomains();
        startTimer();

        logStarted();

        registerListeners();
    }

    protected void actualStop() {
        unregisterListeners();
        stopTimer();

        logStopped();
    }

    protected void actualDispose() {

        logDisposed();
    }






    private void registerListeners() {
        context.subscribe(this, DomainsRequestListener.class);
        context.subscribe(this, DomainNameListener.class);
    }

    private void unregisterListeners() {
        context.unsubscribe(this, DomainsRequestListener.class);
        context.unsubscribe(this, DomainNameListener.class);

    }

    private void initialize() {
        try {
            StartupCheck.check();

            started = true;

        } catch (Exception e) {
            started = false;
        }

    }




    private void loadDomains() {
        domainMap = new ConcurrentHashMap<String, Domain>();

        File[] children =
                directory.listFiles(FileUtils.fileFilter);

        if (children == null) {
            return;
        }

        String domainName;
        Domain domain;
        String description;

        try {
            for (File child : children) {

                domainName = child.getName();

                // a directory holding the marker file is skipped
                if (!domainFileExists(domainName)) {
                    checkDomainLimit();

                    description = readDescription(domainName);

                    domain = new Domain(context, domainName,
                            description);

                    logDomainLoaded(domain);

                    bindToContext(domain);


                    domainMap.put(domain.getName(), domain);
                }
            }

        } catch (DomainNotAllowedException e) {
            logLoadDenied();
        }
    }

    private void startTimer() {
        timer = new Timer(strings[19], true);
        timer.schedule(new RefreshTask(this),
                timing.toMillis(), timing.toMillis());
    }

    private void stopTimer() {
        timer.cancel();
        timer = null;
    }

    final void fireCurrentTime() {
        for (Domain domain : domainMap.values()) {
            new CurrentTimeEvent(domain).fire();
        }
    }

    private void assertDomainAbsent(String domainName)
            throws DomainNotAllowedException {
        if (domainMap.containsKey(domainName)) {
            throw new DomainNotAllowedException();
        }
    }

    private void checkDomainLimit() throws DomainNotAllowedException {
        try {
            context.publish(new DomainCountEvent(domainMap.size()));

        } catch (Exception e) {
            throw new DomainNotAllowedException();
        }
    }

    private void bindToContext(Domain domain) {
        domain.registerHandler(this, Request.class);
    }

    private void writeDescription(
            String domainName, String domainDescription) throws Exception {
        TextFileUtils.write(domainDescription,
                descriptionFile(domainName), strings[9]);
    }

    private String readDescription(String domainName) {
        File file = descriptionFile(domainName);

        try {
            return TextFileUtils.read(file, strings[9]);

        } catch (Exception e) {
            logDescriptionReadFailure(domainName);
            return "";
        }
    }

    private void launchDomain(Domain domain) {
        if (!started) {
            return;
        }

        try {
            domain.start();

            context.publish(new DomainStartRequest(domain));
            new DomainStartedEvent(domain).fire();

        } catch (Exception e) {
            logStartFailure(domain, e);

            haltDomain(domain);
        }
    }

    private void haltDomain(Domain domain) {
        try {
            domain.stop();

            new DomainStoppedEvent(domain).fire();
            context.publish(new DomainStopRequest(domain.getName()));

        } catch (ProcessingException e) {
            logStopFailure(domain, e);
        }
    }

    private boolean shouldAutoStart(String domainName) {
        return !autoStartFile(domainName).exists();
    }

   private boolean isAutoStart(String domainName) {
        return !autoStartFile(domainName).exists();
    }

    private boolean domainFileExists(String domainName) {
        return configFile(domainName).exists();
    }

    private void deleteDomainFile(String domainName) {
        FileUtils.deleteQuietly(configFile(domainName));
    }

    private File domainDirectory(String domainName) {
        return new File(directory, domainName);
    }

    private File descriptionFile(String domainName) {
        return childFile(domainName, descriptionFileName);
    }

    private File autoStartFile(String domainName) {
        return childFile(domainName, autoStartFileName);
    }

    private File configFile(String domainName) {
        return childFile(domainName, configFileName);
    }

    private File childFile(String domainName, String childName) {
        return new File(domainDirectory(domainName), childName);
    }

    private void touchFile(String domainName, File file) {
        try {
            file.createNewFile();

        } catch (IOException e) {
            logFileCreateFailure(domainName, file.getName(), e);

        }
    }

    private void createDomainDirectory(String domainName) throws IOException {
        FileUtils.createDirectories(domainDirectory(domainName));
    }

    private void removeDomainDirectory(String domainName) {
        if (!FileUtils.deleteRecursively(
                domainDirectory(domainName), true)) {
            logDeleteFailure(domainName);

            // leave a marker so the directory is not loaded again
            touchFile(domainName, configFile(domainName));
        }
    }

    private void registerDomainEvents(
            Domain domain, DomainDescriptor domainDescriptor) throws Exception {
        for (Configuration configuration : domainDescriptor.getConfigurations()) {
            context.publish(
                    new ConfigurationEvent(domain, configuration));
        }

        for (ServiceDescriptor serviceDescriptor : domainDescriptor.getServiceDescriptors()) {
            context.publish(
                    new DomainServiceEvent(domain, serviceDescriptor));
        }
    }

    private void requestRemoval(Domain domain) {
        try {
            context.publish(
                    new DomainRemoveRequest(domain.getName()));

        } catch (Exception e) {
            // removal is best effort
        }
    }




    private void logConstructed() {
        if (logger.isLoggable(Level.CONFIG)) {

            logger.log(Level.CONFIG, strings[4]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }
    }



    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[18]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {

            logger.log(Level.INFO, strings[8]);
        }
    }



    private void logDescriptionReadFailure(String domainName) {
        if (logger.isLoggable(Level.CONFIG)) {

            logger.log(Level.CONFIG,
                    String.format(
                            strings[3],
                            domainName));
        }
    }

    private void logLoadDenied() {
        if (logger.isLoggable(Level.CONFIG)) {

            logger.log(Level.CONFIG,
                    strings[12]);
        }
    }

    private void logDomainLoaded(Domain domain) {
        if (logger.isLoggable(Level.CONFIG)) {

            logger.log(Level.CONFIG,
                    String.format(
                            strings[7],
                            domain.getName()));
        }
    }




    private void logDeleteFailure(String domainName) {
        if (logger.isLoggable(Level.WARNING)) {

            logger.log(Level.WARNING,
                    String.format(
                            strings[10],
                            domainName));
        }
    }

    private void logStartFailure(Domain domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {

            logger.log(Level.WARNING,
                    String.format(
                            strings[2],
                            domain.getName()), e);
        }
    }



    private void logStopFailure(Domain domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {

            logger.log(Level.WARNING,
                    String.format(
                            strings[5],
                            domain.getName()), e);
        }
    }




    private void logFileCreateFailure(
            String domainName, String fileName, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {

            logger.log(Level.WARNING,
                    String.format(
                            strings[0],
                            fileName, domainName
                    ), e);
        }
    }

    private static final String[] strings;

    public static int instanceCount;

    // decodes the string table used for logging and messages
    static {
        String[] decoded = new String[21];
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
