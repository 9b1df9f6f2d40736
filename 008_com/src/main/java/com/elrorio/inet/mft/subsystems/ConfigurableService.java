package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ConfigurationAware;
import com.elrorio.inet.filetransfer.ConfigurationListRequest;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.ConfigurationRequestHandler;
import com.elrorio.inet.filetransfer.DomainRemovalRequest;
import com.elrorio.inet.filetransfer.DomainsRequest;
import com.elrorio.inet.filetransfer.ServiceRequest;
import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;

public abstract class ConfigurableService
    extends ServiceFactory
    implements ConfigurationAware, ConfigurationRequestHandler {

    //
    // Fields
    //
    protected Configuration defaultConfig;
    protected Map<String, Configuration> configurations;
    private static final String[] messages =
        {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    //
    // Construction
    //
    protected ConfigurableService(
        String name,
        String displayName,
        SubsystemContext ctx,
        Configuration defaultConfig) {
        super(name, displayName, ctx);

        Assert.notNull(defaultConfig);
        this.defaultConfig = defaultConfig;

        this.configurations = CollectionTools.newMap();
    }

    //
    // ConfigurationAware implementation
    //
    @Override
    public synchronized void loadDescriptor(ServiceRequest request,
        EventContext context) {
        String name = request.getName();

        Pair d = descriptors.get(name);
        if ( d != null ) {
            request.addDescriptor((ServiceDescriptor)d.getFirst());
        }

        request.addConfiguration(getConfiguration(name));
    }

    //
    // ConfigurationRequestHandler implementation
    //
    @Override
    public synchronized void removeConfiguration(
        DomainRemovalRequest request,
        EventContext context)
        throws Request.RequestException {
        super.removeConfiguration(request, context);

        configurations.remove(request.getName());
    }

    //
    // Request event handlers
    //
    public void sendDefaultConfig(ConfigurationListRequest request,
        EventContext context) {
        request.addConfiguration(defaultConfig);
    }

    //
    // ServiceFactory overrides
    //
    @Override
    protected void actualStart() throws Exception {

        DomainsRequest req = new DomainsRequest();
        req = ((EventContext)context).post(req);
        Collection<Domain> domains = req.getDomains();

        configurations = loadConfigurations(domains);

        descriptors = loadDescriptors(domains);

        initServices();

        attach();
    }

    @Override
    protected void actualDispose() {
        super.actualDispose();
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventContext)context).attach(this, ConfigurationListRequest.class);
        ((EventContext)context).attach(this, ConfigurationRequest.class);
    }

    @Override
    protected void detach() {
        ((EventContext)context).detach(this, ConfigurationListRequest.class);
        ((EventContext)context).detach(this, ConfigurationRequest.class);

        super.detach();
    }

    protected Map<String, Configuration> loadConfigurations(
        Collection<Domain> domains) {
        int flags = ServiceFactory.flags;
        Map<String, Configuration> configs = CollectionTools.newMap();

        for ( Domain d : domains ) {
            String domainName = d.getName();
            configs.put(domainName, readConfiguration(domainName));
            if ( flags != 0 ) {
                break;
            }
        }

        return configs;
    }

    protected Configuration readConfiguration(String domainName) {
        try {
            DataFile cdf =
                storage.getDataFile(domainName, fileName);
            if ( !cdf.readAllowed() ) {
                logNotReadable(domainName);
                return defaultConfig;
            }

            return (Configuration)cdf.read();
        } catch ( Exception e ) {
            logReadError(domainName, e);
            return defaultConfig;
        }
    }

    protected void writeConfiguration(String domainName, Configuration config)
        throws Exception {
        storage.getDataFile(domainName, fileName)
            .write(config);
    }

    protected <T extends Configuration> T getConfiguration(String name) {
        return configurations.containsKey(name) ?
            (T)configurations.get(name) : (T)defaultConfig;
    }

    protected void logNotReadable(String domainName) {
        if ( logger.isLoggable(Level.INFO) )
            logger.log(Level.INFO, String.format(messages[1], serviceName, domainName));
    }

    protected void logReadError(String domainName, Exception e) {
        if ( logger.isLoggable(Level.WARNING) )
            logger.log(Level.WARNING,
                String.format(messages[2], serviceName, domainName), e);
    }

    protected void logWriteError(String domainName, Exception e) {
        if ( logger.isLoggable(Level.WARNING) )
            logger.log(Level.WARNING,
                String.format(messages[0], serviceName, domainName), e);
    }

    //
    // String constant decoding
    //
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // Reverses the XOR scrambling of a string constant
    private static String decode(char[] chars) {
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
            case 0:
                key = 13;
                break;
            case 1:
                key = 44;
                break;
            case 2:
                key = 27;
                break;
            case 3:
                key = 38;
                break;
            default:
                key = 49;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
