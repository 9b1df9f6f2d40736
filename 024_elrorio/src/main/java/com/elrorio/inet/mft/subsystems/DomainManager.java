package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.ContextStartEvent;
import com.elrorio.inet.transfer.CredentialRequest;
import com.elrorio.inet.transfer.CredentialRequestHandler;
import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.transfer.DomainLimitException;
import com.elrorio.inet.transfer.DomainListQueryEvent;
import com.elrorio.inet.transfer.DomainRemoveRequest;
import com.elrorio.inet.transfer.DomainRequest;
import com.elrorio.inet.transfer.DomainRequestHandler;
import com.elrorio.inet.transfer.DomainStopEvent;
import com.elrorio.inet.transfer.DomainsAutostart;
import com.elrorio.inet.transfer.DomainsAutostartHandler;
import com.elrorio.inet.transfer.DomainsAutostartQuery;
import com.elrorio.inet.transfer.DomainsAutostartQueryHandler;
import com.elrorio.inet.transfer.DomainsAutostartRequest;
import com.elrorio.inet.transfer.IndexRequest2;
import com.elrorio.inet.transfer.ManagerRequestHandler;
import com.elrorio.inet.transfer.NameRequest;
import com.elrorio.inet.transfer.ResourceRequestHandler;
import com.elrorio.inet.transfer.ServiceStartHandler;
import com.elrorio.inet.transfer.SubsystemLifecycle;
import com.elrorio.inet.transfer.TemplateEventHandler;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainManager extends AbstractService<EventContext> implements TemplateEventHandler, DomainRequestHandler, ManagerRequestHandler, ResourceRequestHandler, CredentialRequestHandler, ServiceStartHandler, SubsystemLifecycle, DomainsAutostartQueryHandler, DomainsAutostartHandler
{
    private final File baseDirectory;
    private final String descriptionFileName;
    private final String autostartFileName;
    private final Logger logger;
    private Map<String, Domain> domains;
    public static boolean disabled;
    private static final String[] strings = { decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")) };
    
    public DomainManager(final File obj, final String descriptionFileName, final String autostartFileName) {
        Assert.notNull(obj);
        this.baseDirectory = obj;
        Assert.notNull(descriptionFileName);
        this.descriptionFileName = descriptionFileName;
        Assert.notNull(autostartFileName);
        this.autostartFileName = autostartFileName;
        this.logger = Logger.getLogger(DomainManager.strings[9]);
        this.domains = CollectionTools.newMap();
        this.logCreated();
    }
    
    public synchronized void handleEvent(final DomainListQueryEvent domainListQueryEvent, final EventContext eventContext) {
        domainListQueryEvent.setDomains(this.domains.values());
    }
    
    public synchronized void handle(final DomainRequest domainRequest, final EventContext eventContext) throws Request.RequestException {
        final String name = domainRequest.getName();
        final Domain domain = this.domains.get(name);
        if (domain == null) {
            throw new Request.RequestException(domainRequest, String.format(DomainManager.strings[13], name));
        }
        domainRequest.setDomain(domain);
    }
    
    public synchronized void handleManagerRequest(final DomainRemoveRequest domainRemoveRequest, final EventContext eventContext) throws Request.RequestException {
        final Domain domain = domainRemoveRequest.getDomain();
        if (!this.isDomainCountAllowed(this.domains.size())) {
            throw new DomainLimitException(domainRemoveRequest);
        }
        try {
            final String name = domain.getName();
            FileTools.createDirectory(this.domainDirectory(name));
            this.writeDescription(name, domain.getDescription());
            if (!this.domains.containsKey(name)) {
                this.domains.put(name, domain);
            }
        }
        catch (Exception cause) {
            throw new Request.RequestException(domainRemoveRequest, cause);
        }
    }
    
    public synchronized void handleResourceRequest(final NameRequest nameRequest, final EventContext eventContext) throws Request.RequestException {
        final String name = nameRequest.getName();
        final Domain domain = this.domains.get(name);
        if (domain == null) {
            return;
        }
        domain.stop();
        this.domains.remove(name);
        if (!FileTools.delete(this.domainDirectory(name), true)) {
            this.logRemoveFailure(name);
        }
    }
    
    public synchronized void handleUpdateDescription(final CredentialRequest credentialRequest, final EventContext eventContext) throws Request.RequestException {
        final String name = credentialRequest.getName();
        final Domain domain = this.domains.get(name);
        if (domain == null) {
            throw new Request.RequestException(credentialRequest, String.format(DomainManager.strings[13], name));
        }
        final String value = credentialRequest.getValue();
        try {
            this.writeDescription(name, value);
            domain.setDescription(value);
        }
        catch (Exception cause) {
            throw new Request.RequestException(credentialRequest, cause);
        }
    }
    
    public void handleStartDomain(final ContextStartEvent contextStartEvent, final EventContext eventContext) throws Request.RequestException {
        final String name = contextStartEvent.getDomain().getName();
        final Domain domain = this.domains.get(name);
        if (domain != null) {
            domain.start();
        }
    }
    
    public void handleStopDomain(final DomainStopEvent domainStopEvent, final EventContext eventContext) {
        final String name = domainStopEvent.getName();
        final Domain domain = this.domains.get(name);
        if (domain != null) {
            domain.stop();
        }
    }
    
    public void handleGetAutostart(final DomainsAutostartQuery autostartQuery, final EventContext eventContext) {
        final boolean disabled = DomainManager.disabled;
        final DomainsAutostart autostart = new DomainsAutostart();
        for (final String s : this.domains.keySet()) {
            autostart.set(s, !this.autostartFile(s).exists());
            if (disabled) {
				break;
            }
        }
        autostartQuery.setAutostart(autostart);
    }
    
    public void handle(final DomainsAutostartRequest domainsAutostartRequest, final EventContext eventContext) {
        final boolean disabled = DomainManager.disabled;
        final DomainsAutostart domains = domainsAutostartRequest.getDomains();
        for (final String s : domains.getDomainNames()) {
            final File autostartFile = this.autostartFile(s);
            if (domains.isAutostart(s)) {
                autostartFile.delete();
                if (!disabled) {
                    continue;
                }
            }
            this.markAutostart(s, autostartFile);
            if (disabled) {
				break;
            }
        }
    }
    
    public void announceDomains() {
        final boolean disabled = DomainManager.disabled;
        final Iterator<Domain> iterator = this.domains.values().iterator();
        while (iterator.hasNext()) {
            final Domain domain = iterator.next();
            ((EventContext)this.context).post(new DomainCreatedEvent(domain, true));
            if (this.isManualStart(domain.getName())) {
                this.startDomain(domain);
            }
            if (disabled) {
				break;
            }
        }
    }
    
    public void stopAllDomains() {
        final boolean disabled = DomainManager.disabled;
        final Iterator<Domain> iterator = this.domains.values().iterator();
        while (iterator.hasNext()) {
            this.stopDomain(iterator.next());
            if (disabled) {
				break;
            }
        }
    }
    
    @Override
    public String toString() {
        return DomainManager.strings[12] + this.baseDirectory + DomainManager.strings[10] + this.descriptionFileName + '\'' + DomainManager.strings[11] + this.domains + '}';
    }
    
    @Override
    protected void actualStart() throws Exception {
        this.domains = this.loadDomains(this.baseDirectory.listFiles(new DomainDirectoryFilter(null)));
        this.logStarted();
        this.attachListeners();
    }
    
    @Override
    protected void actualStop() {
        this.detachListeners();
        this.logStopped();
    }
    
    @Override
    protected void actualDispose() {
        this.logDisposed();
    }
    
    protected void attachListeners() {
        final boolean disabled = DomainManager.disabled;
        ((EventContext)this.context).attach(this, DomainListQueryEvent.class);
        ((EventContext)this.context).attach(this, DomainRequest.class);
        ((EventContext)this.context).attach(this, DomainRemoveRequest.class);
        ((EventContext)this.context).attach(this, NameRequest.class);
        ((EventContext)this.context).attach(this, CredentialRequest.class);
        ((EventContext)this.context).attach(this, ContextStartEvent.class);
        ((EventContext)this.context).attach(this, DomainStopEvent.class);
        ((EventContext)this.context).attach(this, DomainsAutostartQuery.class);
        ((EventContext)this.context).attach(this, DomainsAutostartRequest.class);
        if (AbstractEvent.counter != 0) {
            DomainManager.disabled = !disabled;
        }
    }
    
    protected void detachListeners() {
        final boolean disabled = DomainManager.disabled;
        ((EventContext)this.context).detach(this, DomainListQueryEvent.class);
        ((EventContext)this.context).detach(this, DomainRequest.class);
        ((EventContext)this.context).detach(this, DomainRemoveRequest.class);
        ((EventContext)this.context).detach(this, NameRequest.class);
        ((EventContext)this.context).detach(this, CredentialRequest.class);
        ((EventContext)this.context).detach(this, ContextStartEvent.class);
        ((EventContext)this.context).detach(this, DomainStopEvent.class);
        ((EventContext)this.context).detach(this, DomainsAutostartQuery.class);
        ((EventContext)this.context).detach(this, DomainsAutostartRequest.class);
        if (disabled) {
            AbstractEvent.counter += 1;
        }
    }
    
    protected Map<String, Domain> loadDomains(final File[] array) {
        final boolean disabled = DomainManager.disabled;
        final Map<String, Domain> map = CollectionTools.newMap();
        if (array == null) {
            return map;
        }
        for (final File file : array) {
            if (!this.isDomainCountAllowed(map.size())) {
                this.logLimitReached();
                if (!disabled) {
                    break;
                }
            }
            final Domain domain = new Domain(this.context, file.getName(), this.readDescription(file.getName()));
            this.logDomainLoaded(domain);
            map.put(domain.getName(), domain);
            if (disabled) {
				break;
            }
        }
        return map;
    }
    
    private boolean isDomainCountAllowed(final int n) {
        try {
            ((EventContext)this.context).post(new IndexRequest2(n));
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    private void writeDescription(final String s, final String s2) throws Exception {
        IOTools.writeFile(s2, this.descriptionFile(s), DomainManager.strings[6]);
    }
    
    private String readDescription(final String s) {
        final File descriptionFile = this.descriptionFile(s);
        try {
            return IOTools.readFile(descriptionFile, DomainManager.strings[6]);
        }
        catch (Exception ex) {
            this.logReadFailure(s);
            return "";
        }
    }
    
    private void startDomain(final Domain domain) {
        try {
            ((EventContext)this.context).post(new ContextStartEvent(domain));
            new DomainStartedEvent(domain).fire();
        }
        catch (Exception ex) {
            this.logStartFailure(domain, ex);
            this.stopDomain(domain);
        }
    }
    
    private void stopDomain(final Domain domain) {
        try {
            new DomainStoppedEvent(domain).fire();
            ((EventContext)this.context).post(new DomainStopEvent(domain.getName()));
        }
        catch (Request.RequestException ex) {
            this.logStopFailure(domain, ex);
        }
    }
    
    private boolean isManualStart(final String s) {
        return !this.autostartFile(s).exists();
    }
    
    private File domainDirectory(final String child) {
        return new File(this.baseDirectory, child);
    }
    
    private File descriptionFile(final String s) {
        return this.resolveFile(s, this.descriptionFileName);
    }
    
    private File autostartFile(final String s) {
        return this.resolveFile(s, this.autostartFileName);
    }
    
    private File resolveFile(final String child, final String child2) {
        return new File(this.domainDirectory(child), child2);
    }
    
    private void markAutostart(final String s, final File file) {
        try {
            file.createNewFile();
        }
        catch (IOException ex) {
            this.logWriteFailure(s, ex);
        }
    }
    
    private void logCreated() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, DomainManager.strings[14]);
        }
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, this.toString());
        }
    }
    
    private void logStarted() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, DomainManager.strings[16]);
        }
    }
    
    private void logStopped() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, DomainManager.strings[2]);
        }
    }
    
    private void logDisposed() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, DomainManager.strings[5]);
        }
    }
    
    private void logReadFailure(final String s) {
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, String.format(DomainManager.strings[7], s));
        }
    }
    
    private void logLimitReached() {
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, DomainManager.strings[4]);
        }
    }
    
    private void logDomainLoaded(final Domain domain) {
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, String.format(DomainManager.strings[15], domain.getName()));
        }
    }
    
    private void logRemoveFailure(final String s) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(DomainManager.strings[0], s));
        }
    }
    
    private void logStartFailure(final Domain domain, final Exception ex) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(DomainManager.strings[8], domain.getName()), ex);
        }
    }
    
    private void logStopFailure(final Domain domain, final Exception ex) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(DomainManager.strings[1], domain.getName()), ex);
        }
    }
    
    private void logWriteFailure(final String s, final Exception ex) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(DomainManager.strings[3], s), ex);
        }
    }
    
    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u0044';
        }
        return charArray;
    }
    
    // XOR-decodes an entry of the string table with a five-byte key.
    private static String decryptString(final char[] array) {
        final int length = array.length;
        char[] array2 = array;
        int n = 0;
        while (n < length) {
            final char c = array2[n];
            int n2;
            switch (n % 5) {
                case 0: {
                    n2 = 111;
                    break;
                }
                case 1: {
                    n2 = 25;
                    break;
                }
                case 2: {
                    n2 = 101;
                    break;
                }
                case 3: {
                    n2 = 67;
                    break;
                }
                default: {
                    n2 = 68;
                    break;
                }
            }
            array2[n] = (char)(c ^ n2);
            ++n;
        }
        return new String(array2).intern();
    }
}
