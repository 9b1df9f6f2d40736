package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.filetransfer.ConfigurableService;
import com.elrorio.inet.filetransfer.ManagementAccessConfigurationRequest;
import com.elrorio.inet.filetransfer.ManagementAccessRequest;
import com.elrorio.inet.filetransfer.ManagementAccessRequestHandler;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Service for managing administration access
 */
public class ManagementAccessService
        extends AbstractService<EventContext>
        implements ConfigurableService, ManagementAccessRequestHandler, IPAccessRulesUpdatedEvent.Handler
{
    private final DataFile<ManagementAccessServiceConfiguration> configurationFile;
    private final ManagementAccessServiceConfiguration defaultConfiguration;

    private final Logger logger;

    private ManagementAccessServiceConfiguration configuration;
    private IPAuthorizationService authorizationService;
    private IPAccessService accessService;

    private static final String[] STRINGS = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public ManagementAccessService(DataFile<ManagementAccessServiceConfiguration> configurationFile,
                                   ManagementAccessServiceConfiguration defaultConfiguration)
    {
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;

        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        logger = Logger.getLogger(STRINGS[9]);
        logServiceCreated();
    }

    public synchronized void handle(ManagementAccessConfigurationRequest request, EventContext context)
    {
        request.setConfiguration(configuration);
    }

    public synchronized void handle(ManagementAccessRequest request, EventContext context) throws Request.RequestException
    {
        try
        {
            ManagementAccessServiceConfiguration cfg = request.getConfiguration();
            configurationFile.write(cfg);

            configuration = cfg;

            ((EventContext) this.context).post(new ManagementAccessServiceConfigurationChangedEvent(configuration));

            initServices();
        }
        catch (Exception e)
        {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(IPAccessRulesUpdatedEvent event)
    {
        configuration.setRules(event.getRules());
        context.post(new ManagementAccessServiceConfigurationChangedEvent(configuration));

        try { configurationFile.write(configuration); }
        catch (Exception e) { logErrorStoreConfiguration(e); }
    }

    @Override
    public String toString()
    {
        return STRINGS[1] + configurationFile + STRINGS[5] + defaultConfiguration + STRINGS[4] + configuration + STRINGS[2] + authorizationService + STRINGS[3] + accessService + '}';
    }

    @Override
    protected void actualStart() throws Exception
    {
        configuration = restoreConfiguration();

        initServices();

        logServiceStarted();

        attach();
    }

    @Override
    protected void actualStop()
    {
        detach();
        
        stopServices();

        logServiceStopped();
    }

    @Override
    protected void actualDispose()
    {
        disposeServices();
        
        logServiceDisposed();
    }

    private void attach()
    {
        ((EventContext) context).attach(this, ManagementAccessConfigurationRequest.class);
        ((EventContext) context).attach(this, ManagementAccessRequest.class);
        context.bind(IPAccessRulesUpdatedEvent.class, this);
    }

    private void detach()
    {
        ((EventContext) context).detach(this, ManagementAccessConfigurationRequest.class);
        ((EventContext) context).detach(this, ManagementAccessRequest.class);
        context.unbind(IPAccessRulesUpdatedEvent.class, this);
    }

    private ManagementAccessServiceConfiguration restoreConfiguration()
    {
        if (!configurationFile.readAllowed())
        {
            logNoConfiguration();
            return defaultConfiguration;
        }

        try
        {
            ManagementAccessServiceConfiguration cfg = configurationFile.read();
            return cfg != null ? cfg : defaultConfiguration;
        }
        catch (Exception e)
        {
            logErrorReadConfiguration(e);
            return defaultConfiguration;
        }
    }

    private void initServices() throws Exception
    {
        if (configuration.getMaxAuthenticationAttempts() != null)
        {
            authorizationService = new IPAuthorizationService(configuration.getMaxAuthenticationAttempts(),
                    configuration.getMaxAuthenticationTimeout(),
                    configuration.getRestoringTimeout());

            authorizationService.start(context);
        }

        accessService = new IPAccessService(configuration.getRules());
        accessService.start(context);
    }

    private void stopServices()
    {
        if (authorizationService != null)
            authorizationService.stop();

        if (accessService != null)
            accessService.stop();
    }
    
    private void disposeServices()
    {
        if (authorizationService != null)
            authorizationService.dispose();

        if (accessService != null)
            accessService.dispose();
    }

    private void logServiceCreated()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[12]);
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logServiceStarted()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[0]);
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logServiceStopped()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[7]);
    }
    
    private void logServiceDisposed()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[10]);
    }

    private void logNoConfiguration()
    {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, STRINGS[6]);
    }

    private void logErrorReadConfiguration(Throwable th)
    {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, STRINGS[8], th);
    }

    private void logErrorStoreConfiguration(Exception e)
    {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, STRINGS[11], e);
    }

    private static String decodeString(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 109 : (i % 5) == 1 ? 32 : (i % 5) == 2 ? 31 : (i % 5) == 3 ? 37 : 11);
        return new String(s).intern();
    }

    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x0b;
        return c;
    }
}
