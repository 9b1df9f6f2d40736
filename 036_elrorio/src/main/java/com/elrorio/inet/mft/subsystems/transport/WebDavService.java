package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.DomainServiceEvent;
import com.elrorio.inet.mft.ServiceConflictException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainConfigurationSubsystem;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.DebugFlags;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.ServiceEntry2;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferSubsystem;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferHandler;
import com.elrorio.inet.mft.subsystems.authentication.keystore.web.ManageKeystoreHandler;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentViewerMessageHandler;
import com.elrorio.inet.mft.subsystems.dropzone.web.ManageDropZonesHandler;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.webtheme.web.ManageWebThemesHandler;
import com.elrorio.inet.mft.transport.web.accounts.LogoutHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageAccountHandler;
import com.elrorio.inet.mft.transport.web.accounts.addressbook.ManageContactsHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ChangePasswordHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageDataLossPreventionHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageIpAccessHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageUsersHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageVirtualPathsHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.AppletUiMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.CopyMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.DeleteMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.GetMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.LockMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.MkcolMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.MoveMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.OptionsMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.PropfindMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.ProppatchMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.PutMsgHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.SwitchUiMsgHandler;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Maps;
import com.elrorio.util.EventException;
import com.elrorio.util.DefaultEventBus;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Service;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class WebDavService extends AbstractDomainConfigurationSubsystem
{
    public static final WebDavConfiguration defaultConfiguration2;

    /**
     * Specifies the language resource directory.
     */
    private final String directory;

    /**
     * Specifies the language resource filename pattern.
     */
    private final String filePattern;

    private final DebugFlags handlerContext;

    private static final String strings[];

    private static final String defaultConfigurationValue;
    private final SearchingService searchIndex;
    private final AdHocTransferSubsystem adHocTransferService;


    /**
     * Constructs a new <code>WebDavService</code>.
     *
     * @param languageResourceDir the directory in which language resource files are searched
     * @param filePattern         the filename pattern used to identify language resource files
     * @param searchIndex         the searching service
     */
    public WebDavService(String s, DataFileProvider dataFileProvider, String languageResourceDir, String filePattern, DebugFlags opFlags, SearchingService searchIndex
        , AdHocTransferSubsystem adHocTransferSubsystem)
    {
        super(strings[3], s, dataFileProvider, defaultConfiguration2);
        Preconditions.checkNotNull((Object) languageResourceDir);
        this.directory = languageResourceDir;
        Preconditions.checkNotNull((Object) filePattern);
        this.filePattern = filePattern;
        Preconditions.checkNotNull(opFlags);
        this.handlerContext = opFlags;
        Preconditions.checkNotNull(searchIndex);
        this.searchIndex = searchIndex;
        Preconditions.checkNotNull(adHocTransferSubsystem);
        this.adHocTransferService = adHocTransferSubsystem;
    }


    @Override
    public synchronized boolean addService(DomainServiceEvent domainServiceEvent, EventBus eventBus)
        throws EventException
    {
        final ServiceDescriptor serviceDescriptor = domainServiceEvent.getDescriptor();
        if (!supports(serviceDescriptor)) {
            return false;
        }
        final String domain = domainServiceEvent.getEventBus().getName();
        if (services.containsKey(domain)) {
            throw new ServiceConflictException(domainServiceEvent, services.get(domain).descriptor);
        }
        try {
            final Service service2 = this.serviceFor(serviceDescriptor, domainServiceEvent.getEventBus());
            this.saveDescriptor(domain, serviceDescriptor);
            services.put(domain, new ServiceEntry2(serviceDescriptor, service2));
            domainServiceEvent.setService(service2);
            return true;
        }
        catch (Exception ex) {
            throw new EventException(domainServiceEvent, ex);
        }
    }

    @Override
    public synchronized void handle(ConfigurationEvent configurationEvent, EventBus eventBus) throws EventException
    {
        final Configuration configuration = configurationEvent.getConfiguration();
        if (WebDavConfiguration.class != configuration.getClass()) {
            return;
        }

        final String domain = configurationEvent.getEventBus().getName();
        final WebDavConfiguration webDavConfiguration = (WebDavConfiguration) configuration;
        try {
            storeConfiguration(domain, webDavConfiguration);
            configurations.put(domain, webDavConfiguration);
            final ServiceEntry2 serviceEntry2 = services.get(domain);
            if (serviceEntry2 == null) {
                return;
            }

            // recreate the running service so that the new configuration takes effect
            final WebDavServiceDescriptor webDavServiceDescriptor = (WebDavServiceDescriptor) serviceEntry2.descriptor;
            final Service<EventBus> serviceEntry = serviceEntry2.service;
            final boolean started = serviceEntry.isStarted();
            serviceEntry.dispose();
            final Service service2 = serviceFor(webDavServiceDescriptor, configurationEvent.getEventBus());
            serviceEntry2.service = service2;
            if (started) {
                service2.start(configurationEvent.getEventBus());
            }
        }
        catch (Exception ex) {
            throw new EventException(configurationEvent, ex);
        }
    }

    @Override
    protected void actualStart() throws Exception
    {
        loadLanguages();
        super.actualStart();
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor)
    {
        return WebDavServiceDescriptor.class.equals(serviceDescriptor.getClass());
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor()
    {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor serviceDescriptor, EventBus subsystemEventBus)
        throws Exception
    {
        WebDavServiceDescriptor switchUiHandler = (WebDavServiceDescriptor) serviceDescriptor;
        WebDavConfiguration webDavConfiguration = (WebDavConfiguration) this.getConfiguration(subsystemEventBus.getName());
        DefaultEventBus eventBus = new DefaultEventBus();
        final DefaultWebDavContext webDavContext = new DefaultWebDavContext(subsystemEventBus, strings[1], this.handlerContext, this.searchIndex);
        this.registerWebDavHandlers(eventBus, subsystemEventBus, webDavContext);
        DefaultEventBus driverStartOptions = new DefaultEventBus();
        this.registerUiHandlers(driverStartOptions, subsystemEventBus, webDavContext);

        return new ReceiptTypeDescComparator(eventBus
            , driverStartOptions
            , switchUiHandler.getHttpAllowed()
            , switchUiHandler.getHttpsAllowed()
            , webDavConfiguration.getAppletAllowed()
            , webDavConfiguration.getShowLoginInfo()
            , webDavConfiguration.getShowAccountLink()
            , webDavConfiguration.getDocumentViewerEnabled()
            , webDavConfiguration.getRedirectionUrl()
            , this.buildLanguageMap(webDavConfiguration)
            , this.buildLogoMap(webDavConfiguration)
            , new RequestLogger(subsystemEventBus, strings[1])
            , new TransportAuthenticator(subsystemEventBus, new DefaultResourceResolver(subsystemEventBus, true))
            , webDavContext
            , new ConnectionEventHandler(subsystemEventBus)
            , new CommandEventHandler(subsystemEventBus)
            , new PasswordChangeHandler(subsystemEventBus));
    }

    private Map<String, TaggedProperties> buildLanguageMap(WebDavConfiguration webDavConfiguration)
    {
        Map map = Maps.newMap();
        // merge the languages loaded at start-up into the given configuration
        for (TaggedProperties language : ((WebDavConfiguration) defaultConfiguration).getLanguages())
        {
            webDavConfiguration.adjustLanguages(language);
        }
        for (final TaggedProperties taggedProperties : webDavConfiguration.getLanguages()) {
            map.put(taggedProperties.getTag(), taggedProperties);
        }
        return (Map<String, TaggedProperties>) map;
    }

    private Map<String, byte[]> buildLogoMap(WebDavConfiguration webDavConfiguration)
    {
        final Map map = Maps.newMap();
        map.put(strings[4], webDavConfiguration.logoBytes());
        return map;
    }

    private void loadLanguages() throws Exception
    {
        final File[] listFiles = new File(directory).listFiles(new PrefixSuffixFilenameFilter(filePattern));
        if (listFiles == null || listFiles.length == 0)
        {
            throw new Exception(String.format(strings[2], filePattern, directory));
        }
        final List languages = ListUtils.newList();
        File[] array;
        for (int length = (array = listFiles).length, i = 0; i < length; ++i)
        {
            loadLanguageFile(array[i], languages);
        }
        final TaggedProperties[] languageArray = (TaggedProperties[]) languages.toArray(new TaggedProperties[languages.size()]);
        defaultConfiguration = new WebDavConfiguration(languageArray, WebDavService.defaultConfigurationValue, true, "", true, true, false);
    }

    private void registerWebDavHandlers(EventBus eventBus, EventBus subsystemEventBus, WebDavContext webDavContext) throws EventException
    {
        eventBus.subscribe(WebMessage.class, new CopyMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new DeleteMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new GetMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new MkcolMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new MoveMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new OptionsMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new PropfindMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new ProppatchMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new PutMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new LockMsgHandler(webDavContext));
    }

    private void registerUiHandlers(EventBus eventBus, EventBus subsystemEventBus, WebDavContext webDavContext)
    {
        eventBus.subscribe(WebMessage.class, new SwitchUiMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new AppletUiMsgHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new LogoutHandler());
        eventBus.subscribe(WebMessage.class, new DocumentViewerMessageHandler(webDavContext));
        eventBus.subscribe(WebMessage.class, new ManageAccountHandler());
        eventBus.subscribe(WebMessage.class, new ManageUsersHandler());
        eventBus.subscribe(WebMessage.class, new ManageVirtualPathsHandler());
        eventBus.subscribe(WebMessage.class, new ManageDataLossPreventionHandler());
        eventBus.subscribe(WebMessage.class, new ManageIpAccessHandler());
        eventBus.subscribe(WebMessage.class, new ManageWebThemesHandler());
        eventBus.subscribe(WebMessage.class, new ManageDropZonesHandler());
        eventBus.subscribe(WebMessage.class, new ChangePasswordHandler());
        eventBus.subscribe(WebMessage.class, new ManageKeystoreHandler());
        eventBus.subscribe(WebMessage.class, new ManageContactsHandler());
        eventBus.subscribe(WebMessage.class, new AdHocTransferHandler(subsystemEventBus, this.adHocTransferService));
    }

    private void loadLanguageFile(File languageFile, List<TaggedProperties> languages)
    {
        try {
            final TaggedPropertiesFile taggedPropertiesFile = new TaggedPropertiesFile(new FileSource(languageFile));
            languages.add(taggedPropertiesFile.read());
        } catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Exception e)
    {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    static {
        defaultConfigurationValue = decode("");
        final String[] array = new String[5];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        array[4] = decode("");
        strings = array;
        defaultConfiguration2 = new WebDavConfiguration();
    }

    private static String decode(String encoded)
    {
        final char[] charArray = encoded.toCharArray();
        for (int n = 0; n < charArray.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0: {
                    key = 84;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 83;
                    break;
                }
                default: {
                    key = 40;
                    break;
                }
            }
            charArray[n] = (char) (charArray[n] ^ key);
        }
        return new String(charArray).intern();
    }
}
