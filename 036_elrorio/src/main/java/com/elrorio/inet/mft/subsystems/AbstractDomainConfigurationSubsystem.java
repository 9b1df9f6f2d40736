package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ConfigurationAware;
import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.DescriptorListRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainRemoveRequest;
import com.elrorio.inet.mft.DomainsRequestListener;
import com.elrorio.inet.mft.KeyProviderAware;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Maps;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.io.DataFile;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;

public abstract class AbstractDomainConfigurationSubsystem extends AbstractServiceManager implements KeyProviderAware, ConfigurationAware {

    protected Configuration defaultConfiguration;
    protected Map<String, Configuration> configurations;

    protected AbstractDomainConfigurationSubsystem(String name, String basePath, DataFileProvider repository, Configuration defaultConfiguration) {
        super(name, basePath, repository);
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        this.configurations = Maps.newMap();
    }

    @Override
    public synchronized void applyConfiguredDescriptor(DescriptorListRequest request, EventBus context) {
        String domainId = request.getDomainId();

        ServiceEntry2 serviceEntry = services.get(domainId);
        if (serviceEntry != null) {
            request.setServiceDescriptor(serviceEntry.descriptor);
        }

        request.setConfiguration(getConfiguration(domainId));
    }

    @Override
    public synchronized void disposeService(DomainRemoveRequest request, EventBus context) {
        super.disposeService(request, context);
        configurations.remove(request.getDomainId());
    }

    @Override
    public void applyDefaultConfiguration(ConfigurationRequest request, EventBus context) {
        request.setConfiguration(defaultConfiguration);
    }

    @Override
    protected void actualStart() throws Exception {
        logStarting();

        DomainsRequestListener request = ((EventBus) context).request(new DomainsRequestListener());
        Collection<Domain> domains = request.getDomains();
        
        loadConfigurations(domains);
        loadServices(domains);
        
        attach();
    }

    @Override
    protected void actualDispose() {
        super.actualDispose();
    }

    @Override
    protected void attach() {
        super.attach();

        ((EventBus) context).subscribe(this, ConfigurationRequest.class);
        ((EventBus) context).subscribe(this, ConfigurationEvent.class);
    }

    @Override
    protected void detach() {
        ((EventBus) context).unsubscribe(this, ConfigurationRequest.class);
        ((EventBus) context).unsubscribe(this, ConfigurationEvent.class);
        super.detach();
    }

    protected void loadConfigurations(Collection<Domain> domains) {
        boolean ab = abortRequested;
        
        configurations = Maps.newMap();

        for (Domain domain : domains) {
            String id = domain.getId();
            Configuration configuration = readConfiguration(id);
            configurations.put(id, configuration);
            if (ab) {
                break;
            }
        }
    }

    protected Configuration readConfiguration(String domainId) {
        try {
            DataFile file = repository.createDataFile(domainId, basePath);
            if (!file.readAllowed()) {
                logReadNotAllowed(domainId);
                return defaultConfiguration;
            }
            return (Configuration) file.read();
        } catch (Exception e) {
            logReadFailure(domainId, e);
            return defaultConfiguration;
        }
    }

    protected void writeConfiguration(String domainId, Configuration configuration) throws Exception {
        DataFile file = repository.createDataFile(domainId, basePath);
        file.write(configuration);
    }

    @SuppressWarnings("unchecked") 
    protected <T extends Configuration>T getConfiguration(String domainId) {
        return (T) (configurations.containsKey(domainId) ? configurations.get(domainId) : defaultConfiguration);
    }

    protected void logReadNotAllowed(String id) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[1], name, id));
        }
    }

    protected void logReadFailure(String id, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[2], name, id), e);
        }
    }

    protected void logFailure(String id, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[0], name, id), e);
        }
    }

    private static final String[] messages;
    static {
        messages = new String[3];
        messages[0] = decode("");
        messages[1] = decode("");
        messages[2] = decode("");
    }

    // Removes the XOR mask from a message literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
