package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainListRequest;
import com.elrorio.inet.mft.DomainListRequestHandler;
import com.elrorio.inet.mft.DomainEventListener;
import com.elrorio.inet.mft.DomainRequest;
import com.elrorio.inet.mft.DomainRequest2;
import com.elrorio.inet.mft.DomainRequest3;
import com.elrorio.inet.mft.DomainRequestHandler;
import com.elrorio.inet.mft.DomainRequestHandler2;
import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.DomainsAutostartRequest;
import com.elrorio.inet.mft.DomainsAutostartRequest2;
import com.elrorio.inet.mft.DomainsAutostartRequestHandler;
import com.elrorio.inet.mft.DomainsAutostartRequestHandler2;
import com.elrorio.inet.mft.IntValueRequest;
import com.elrorio.inet.mft.NameRequest;
import com.elrorio.inet.mft.NameRequestHandler;
import com.elrorio.inet.mft.NameValueRequest2;
import com.elrorio.inet.mft.NameValueRequestHandler2;
import com.elrorio.inet.mft.NamedRequest;
import com.elrorio.inet.mft.NamedRequestHandler;
import com.elrorio.inet.mft.RequestFailure;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainService extends AbstractService<EventContext>
        implements
            DomainListRequestHandler, DomainEventListener, DomainRequestHandler, NamedRequestHandler,
            NameValueRequestHandler2, DomainRequestHandler2, NameRequestHandler, DomainsAutostartRequestHandler2,
            DomainsAutostartRequestHandler {

    private final File rootDirectory;
    private final String descriptionFileName;
    private final String autostartFileName;
    private final Logger logger;
    private Map<String, Domain> domains;

    public DomainService(File rootDirectory, String descriptionFileName, String autostartFileName) {
        Assert.notNull(rootDirectory);
        this.rootDirectory = rootDirectory;
        Assert.notNull(descriptionFileName);
        this.descriptionFileName = descriptionFileName;
        Assert.notNull(autostartFileName);
        this.autostartFileName = autostartFileName;
        this.logger = Logger.getLogger(strings[16]);
        this.domains = CollectionTools.newMap();

        logConfiguration();
    }

    public synchronized void handle(DomainListRequest request, EventContext eventSink) {
        request.setDomains(domains.values());
    }

    public synchronized void getDomain(DomainRequest2 request, EventContext eventSink) throws Request.RequestException {
        String name = request.getName();
        Domain domain = domains.get(name);
        if (domain == null) {
            throw new Request.RequestException(request, String.format(strings[5], name));
        }
        request.setDomain(domain);
    }

    public synchronized void createDomain(DomainRequest request, EventContext eventSink) throws Request.RequestException {
        Domain domain = request.getDomain();
        if (!checkDomainLimit(domains.size() + 1)) {
            throw new RequestFailure(request);
        }

        try {
            String name = domain.getName();
            FileTools.createDirectory(domainDirectory(name));
            writeDescription(name, domain.getDescription());
            if (!domains.containsKey(name)) {
                domains.put(name, domain);
            }
        } catch (Exception ex) {
            throw new Request.RequestException(request, ex);
        }
    }

    public synchronized void handle4(NamedRequest missionDeletedEvent, EventContext context) throws Request.RequestException {
        String name = missionDeletedEvent.getName();
        Domain domain = domains.get(name);
        if (domain == null) {
            return;
        }
        domain.stop();
        domains.remove(name);

        if (!FileTools.delete(domainDirectory(name), true)) {
            logDeleteFailure(name);
        }
    }

    public synchronized void handle(NameValueRequest2 descriptionChangedEvent, EventContext eventSink) throws Request.RequestException {
        String domainName = descriptionChangedEvent.getKey();
        Domain domain = domains.get(domainName);
        if (domain == null) {
            throw new Request.RequestException(descriptionChangedEvent, String.format(strings[5], domainName));
        }
        String description = descriptionChangedEvent.getValue();

        try {
            writeDescription(domainName, description);
            domain.setDescription(description);
        } catch (Exception ex) {
            throw new Request.RequestException(descriptionChangedEvent, ex);
        }
    }

    public void handle3(DomainRequest3 event, EventContext eventSink) throws Request.RequestException {
        String domainName = event.getDomain().getName();
        Domain domain = domains.get(domainName);
        if (domain != null) {
            domain.start();
        }
    }

    public void handle2(NameRequest event, EventContext eventSink) {
        String domainName = event.getName();
        Domain domain = domains.get(domainName);
        if (domain != null) {
            domain.stop();
        }
    }

    public void handle(DomainsAutostartRequest2 event, EventContext eventSink) {
        DomainsAutostart result = new DomainsAutostart();
        for (String domainName : domains.keySet()) {
            result.set(domainName, !autostartFile(domainName).exists());
        }
        event.setAutostart(result);
    }

    public void handle(DomainsAutostartRequest event, EventContext eventSink) {
        DomainsAutostart autostart = event.getAutostart();

        for (String domainName : autostart.getDomainNames()) {
            File file = autostartFile(domainName);
            if (autostart.isAutostart(domainName)) {
                file.delete();
            } else {
                createFile(domainName, file);
            }
        }
    }

    public void announceDomains() {
        for (Domain d : domains.values()) {
            ((EventContext) context).post(new DomainCreatedEvent(d, true));
            if (isAutostart(d.getName())) {
                activateDomain(d);
            }
        }
    }

    public void stopDomains() {
        for (Domain domain : domains.values()) {
            deactivateDomain(domain);
        }
    }


    @Override
    public String toString() {
        return strings[10] + rootDirectory + strings[9] + descriptionFileName + '\'' + strings[8] + domains + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        domains = loadDomains(rootDirectory.listFiles(new DirectoryFilter()));
        logStarting();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposing();
    }

    protected void attachListeners() {
        ((EventContext) context).attach(this, DomainListRequest.class);
        ((EventContext) context).attach(this, DomainRequest2.class);
        ((EventContext) context).attach(this, DomainRequest.class);
        ((EventContext) context).attach(this, NamedRequest.class);
        ((EventContext) context).attach(this, NameValueRequest2.class);
        ((EventContext) context).attach(this, DomainRequest3.class);
        ((EventContext) context).attach(this, NameRequest.class);
        ((EventContext) context).attach(this, DomainsAutostartRequest2.class);
        ((EventContext) context).attach(this, DomainsAutostartRequest.class);
    }

    protected void detachListeners() {
        ((EventContext) context).detach(this, DomainListRequest.class);
        ((EventContext) context).detach(this, DomainRequest2.class);
        ((EventContext) context).detach(this, DomainRequest.class);
        ((EventContext) context).detach(this, NamedRequest.class);
        ((EventContext) context).detach(this, NameValueRequest2.class);
        ((EventContext) context).detach(this, DomainRequest3.class);
        ((EventContext) context).detach(this, NameRequest.class);
        ((EventContext) context).detach(this, DomainsAutostartRequest2.class);
        ((EventContext) context).detach(this, DomainsAutostartRequest.class);
    }

    protected Map<String, Domain> loadDomains(File[] authDirs) {
        Map<String, Domain> domainMap = CollectionTools.newMap();

        if (authDirs == null) {
            return domainMap;
        }

        for (File authDir : authDirs) {
            if (!checkDomainLimit(domainMap.size() + 1)) {
                logDomainLimitReached();
                break;
            }

            String description = readDescription(authDir.getName());
            final Domain domain = new Domain(context, authDir.getName(), description);
            logDomainLoaded(domain);
            domainMap.put(domain.getName(), domain);
        }

        return domainMap;
    }

    private boolean checkDomainLimit(int j) {
        try {
            ((EventContext) context).post(new IntValueRequest(j));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private void writeDescription(String domain, String description) throws Exception {
        IOTools.writeFile(description, descriptionFile(domain), strings[2]);
    }

    private String readDescription(String domain) {
        File file = descriptionFile(domain);
        String description;
        try {
            description = IOTools.readFile(file, strings[2]);
        } catch (Exception ex) {
            description = "";
            logDescriptionReadFailure(domain);
        }
        return description;
    }

    private void activateDomain(Domain domain) {
        try {
            ((EventContext) context).post(new DomainRequest3(domain));
            new DomainStartedEvent(domain).fire();
        } catch (Exception ex) {
            logStartFailure(domain, ex);
            deactivateDomain(domain);
        }
    }

    private void deactivateDomain(Domain domain) {
        try {
            new DomainStoppedEvent(domain).fire();
            ((EventContext) context).post(new NameRequest(domain.getName()));
        } catch (Request.RequestException e) {
            logStopFailure(domain, e);
        }
    }

    private boolean isAutostart(String domainName) {
        return !autostartFile(domainName).exists();
    }

    private File domainDirectory(String domainName) {
        return new File(rootDirectory, domainName);
    }

    private File descriptionFile(String domainName) {
        return domainFile(domainName, descriptionFileName);
    }

    private File autostartFile(String domainName) {
        return domainFile(domainName, autostartFileName);
    }

    private File domainFile(String domainName, String fileName) {
        return new File(domainDirectory(domainName), fileName);
    }

    private void createFile(String domainName, File file) {
        try {
            file.createNewFile();
        } catch (IOException e) {
            logCreateFileFailure(domainName, e);
        }
    }


    private void logConfiguration() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[12]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }
    }

    private void logDisposing() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[6]);
        }
    }

    private void logDescriptionReadFailure(String domain) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(strings[1], domain));
        }
    }

    private void logDomainLimitReached() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[11]);
        }
    }

    private void logDomainLoaded(Domain domain) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(strings[15], domain.getName()));
        }
    }

    private void logDeleteFailure(String name) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[0], name));
        }
    }

    private void logStartFailure(Domain domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[14], domain.getName()), e);
        }
    }

    private void logStopFailure(Domain domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[7], domain.getName()), e);
        }
    }

    private void logCreateFileFailure(String domainName, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[3], domainName), e);
        }
    }

    public static int flag;
    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    // First stage of decoding the string constants above.
    private static char[] decodeChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 50;
        }
        return chars;
    }

    // Second stage: XOR every character with a key chosen by its position.
    private static String decodeString(final char[] str) {
        for (int i = 0; i < str.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 50;
                    break;
            }

            str[i] = (char) (str[i] ^ key);
        }
        return new String(str).intern();
    }
}
