package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.AddServiceRequest;
import com.elrorio.inet.mft.ServiceAlreadyExistsException;
import com.elrorio.inet.mft.UpdateConfigurationRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferSubsystem;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferMessageHandler;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferSettingsMessageHandler;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferStorageMessageHandler;
import com.elrorio.inet.mft.subsystems.authentication.keystore.web.KeyStoreMessageHandler;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentViewerMessageHandler;
import com.elrorio.inet.mft.subsystems.AbstractDomainConfigurationSubsystem;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.DebugFlags;
import com.elrorio.inet.mft.subsystems.ServiceEntry2;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneMessageHandler;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.tagging.web.FileTagsMessageHandler;
import com.elrorio.inet.mft.subsystems.tagging.web.TagsMessageHandler;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.UploadFormMessageHandler;
import com.elrorio.inet.mft.subsystems.webtheme.web.WebThemeMessageHandler;
import com.elrorio.inet.mft.transport.web.accounts.LogoutHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageAccountHandler;
import com.elrorio.inet.mft.transport.web.accounts.addressbook.ManageContactsHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ChangePasswordHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageDataLossPreventionHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageIpAccessHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageUsersHandler;
import com.elrorio.inet.mft.transport.web.accounts.users.ManageVirtualPathsHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.CwdMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.DeleteMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.DownloadMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.DownloadZipMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.ListMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.MakeDirMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.MoveMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.RenameMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.SearchMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.SwitchUiMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.UploadMessageHandler;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Maps;
import com.elrorio.util.DefaultEventBus;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Service;
import com.elrorio.util.EventException;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class HttpSubsystem extends AbstractDomainConfigurationSubsystem {

    private static final String logoPath;
    private static final String[] strings;
    private final String languagesDirectory;
    private final String languageFilePattern;
    private final DebugFlags resourceService;
    private final SearchingService searchService;
    private final AdHocTransferSubsystem adHocTransferSettings;
    public static final HttpConfiguration defaultConfiguration3;

    public HttpSubsystem(String name, DataFileProvider dataFilesProvider, String languagesDirectory,
                         String languageFilePattern, DebugFlags resourceService, SearchingService searchService,
                         AdHocTransferSubsystem adHocTransferSettings) {
        super(strings[0], name, dataFilesProvider, defaultConfiguration3);
        Preconditions.checkNotNull(languagesDirectory);
        this.languagesDirectory = languagesDirectory;
        Preconditions.checkNotNull(languageFilePattern);
        this.languageFilePattern = languageFilePattern;
        Preconditions.checkNotNull(resourceService);
        this.resourceService = resourceService;
        Preconditions.checkNotNull(searchService);
        this.searchService = searchService;
        Preconditions.checkNotNull(adHocTransferSettings);
        this.adHocTransferSettings = adHocTransferSettings;
    }

    @Override
    public synchronized boolean addService(AddServiceRequest command, final EventBus evtbus) throws EventException {
        ServiceDescriptor descriptor = command.getDescriptor();
        if (!(supports(descriptor)))
            return false;
        final String serviceName = command.getEventBus().getName();
        if (services.containsKey(serviceName))
            throw new ServiceAlreadyExistsException(command, services.get(serviceName).descriptor);
        try {
            Service<EventBus> service = serviceFor(descriptor, command.getEventBus());
            saveDescriptor(serviceName, descriptor);
            services.put(serviceName, new ServiceEntry2(descriptor, service));
            command.setService(service);
        } catch (Exception e) {
            throw new EventException(command, e);
        }
        return true;
    }

    @Override
    public synchronized void handle(UpdateConfigurationRequest event, final EventBus evtbus) throws EventException {
        Configuration configuration = event.getConfiguration();
        if (HttpConfiguration.class != configuration.getClass())
            return;
        final String serviceName = event.getEventBus().getName();
        HttpConfiguration downloadConfiguration = (HttpConfiguration) configuration;
        try {
            writeConfiguration(serviceName, downloadConfiguration);
            configurations.put(serviceName, downloadConfiguration);
            ServiceEntry2 serviceEntry = services.get(serviceName);
            if (null == serviceEntry)
                return;
            HttpServiceDescriptor http = (HttpServiceDescriptor) serviceEntry.descriptor;
            boolean started = serviceEntry.service.isStarted();
            serviceEntry.service.dispose();
            Service<EventBus> httpService = serviceFor(http, event.getEventBus());
            serviceEntry.service = httpService;
            if (started)
                httpService.start(event.getEventBus());
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        loadLanguages();
        super.actualStart();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return HttpServiceDescriptor.class.equals(descriptor.getClass());
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor serviceDescriptor, EventBus evtbus) throws Exception {
        HttpServiceDescriptor httpDescriptor = (HttpServiceDescriptor) serviceDescriptor;
        HttpConfiguration httpConfiguration = (HttpConfiguration) getConfiguration(evtbus.getName());
        DefaultEventBus details = new DefaultEventBus();
        TransportFileSystem fileSystem = new TransportFileSystem(evtbus, strings[4], resourceService, searchService);
        registerHandlers(details, evtbus, fileSystem);
        return new HttpService(
                details,
                httpDescriptor.getHttpAllowed(),
                httpDescriptor.getHttpsAllowed(),
                httpConfiguration.getRedirectionUrl(),
                httpConfiguration.getShowLoginInfo(),
                httpConfiguration.getShowAccountLink(),
                httpConfiguration.getShowButtonsShortcuts(),
                httpConfiguration.getShowTransferType(),
                httpConfiguration.getShowSearch(),
                httpConfiguration.getDocumentViewerEnabled(),
                httpConfiguration.getEmailFileTransferEnabled(),
                httpConfiguration.getConnectionTimeout(),
                buildLanguageMap(httpConfiguration),
                buildLogoMap(httpConfiguration),
                httpConfiguration.getAutoLogoutTimeout(),
                Arrays.asList(httpConfiguration.getUploadForms()),
                httpConfiguration.isUploadFormRequired(),
                httpConfiguration.getRegistrationConfiguration(),
                adHocTransferSettings,
                new RequestLogger(evtbus, strings[4]),
                new TransportAuthenticator(evtbus, new DefaultResourceResolver(evtbus, true)),
                fileSystem,
                new ConnectionEventHandler(evtbus),
                new CommandEventHandler(evtbus),
                new PasswordChangeHandler(evtbus)
        );
    }

    private Map<String, TaggedProperties> buildLanguageMap(HttpConfiguration httpConfiguration) {
        int bypassFlag = TransportFileSystem.bypassFlag;
        Map<String, TaggedProperties> langMap = Maps.newMap();
        TaggedProperties[] languages = ((HttpConfiguration) defaultConfiguration).getLanguages();
        int i = 0;
        int length = languages.length;
        while (i < length) {
            httpConfiguration.adjustLanguages(languages[i]);
            i += 1;
            // a set flag leaves the map empty
            if (bypassFlag != 0) {
                return langMap;
            }
        }
        languages = httpConfiguration.getLanguages();
        i = 0;
        length = languages.length;
        while (i < length) {
            TaggedProperties language = languages[i];
            if (bypassFlag != 0) {
                return langMap;
            }
            langMap.put(language.getTag(), language);
            i += 1;
        }
        return langMap;
    }

    private Map<String, byte[]> buildLogoMap(HttpConfiguration httpConfiguration) {
        Map<String, byte[]> logoMap = Maps.newMap();
        logoMap.put(strings[3], httpConfiguration.logoBytes());
        return logoMap;
    }

    private void loadLanguages() throws Exception {
        int bypassFlag = TransportFileSystem.bypassFlag;
        File languagesFolder = new File(languagesDirectory);
        File[] files = languagesFolder.listFiles(new LanguageFileFilter(languageFilePattern));
        if (null == files || 0 == files.length)
            throw new Exception(String.format(strings[1], languageFilePattern, languagesDirectory));
        TaggedProperties[] languages;
        List<TaggedProperties> list = ListUtils.newList();
        File[] arr$ = files;
        int len$ = arr$.length;
        int i$ = 0;
        Object[] entries;
        while (true) {
            if (i$ < len$) {
                entries = arr$;
                // a set flag keeps the file array, which then fails the cast below
                if (bypassFlag != 0) {
                    break;
                }
                File file = arr$[i$];
                readLanguageFile(file, list);
                i$ = i$ + 1;
                continue;
            }
            entries = list.toArray(new TaggedProperties[list.size()]);
            break;
        }
        languages = (TaggedProperties[]) entries;
        defaultConfiguration = new HttpConfiguration();
        ((HttpConfiguration) defaultConfiguration).setLogo(logoPath);
        ((HttpConfiguration) defaultConfiguration).setLanguages(languages);
        ((HttpConfiguration) defaultConfiguration).setRedirectionUrl("");
    }

    private void readLanguageFile(File languageFile, List<TaggedProperties> languagesList) {
        try {
            languagesList.add(new TaggedPropertiesFile(new FileSource(languageFile)).read());
        } catch (Exception ignored) {
            logError(ignored);
        }
    }

    private void registerHandlers(EventBus evtbus, EventBus tfrevtbus, VirtualFileSystem virtualFileSystem) throws EventException {
        evtbus.subscribe(WebMessage.class, new ManageAccountHandler());
        evtbus.subscribe(WebMessage.class, new ManageUsersHandler());
        evtbus.subscribe(WebMessage.class, new ManageVirtualPathsHandler());
        evtbus.subscribe(WebMessage.class, new ManageDataLossPreventionHandler());
        evtbus.subscribe(WebMessage.class, new ManageIpAccessHandler());
        evtbus.subscribe(WebMessage.class, new WebThemeMessageHandler());
        evtbus.subscribe(WebMessage.class, new DropZoneMessageHandler());
        evtbus.subscribe(WebMessage.class, new ManageContactsHandler());
        evtbus.subscribe(WebMessage.class, new ChangePasswordHandler());
        evtbus.subscribe(WebMessage.class, new CwdMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new DeleteMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new DownloadMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new ListMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new LogoutHandler());
        evtbus.subscribe(WebMessage.class, new MakeDirMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new DownloadZipMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new RenameMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new MoveMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new UploadMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new SwitchUiMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new AdHocTransferMessageHandler(tfrevtbus, adHocTransferSettings, virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new AdHocTransferStorageMessageHandler(tfrevtbus, adHocTransferSettings, virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new AdHocTransferSettingsMessageHandler(tfrevtbus, adHocTransferSettings));
        evtbus.subscribe(WebMessage.class, new DocumentViewerMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new UploadFormMessageHandler());
        evtbus.subscribe(WebMessage.class, new KeyStoreMessageHandler());
        evtbus.subscribe(WebMessage.class, new SearchMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new TagsMessageHandler(virtualFileSystem));
        evtbus.subscribe(WebMessage.class, new FileTagsMessageHandler(virtualFileSystem));
    }

    private void logError(Exception ignored) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[2], ignored);
    }

    // XOR-decodes an embedded string with a five-character rolling key
    private static String decode(String s) {
        char[] obj = s.toCharArray();
        for (int j1 = 0; j1 < obj.length; j1++) {
            int key;
            switch (j1 % 5) {
                case 0: {
                    key = 46;
                    break;
                }
                case 1: {
                    key = 30;
                    break;
                }
                case 2: {
                    key = 62;
                    break;
                }
                case 3: {
                    key = 115;
                    break;
                }
                default: {
                    key = 102;
                    break;
                }
            }
            obj[j1] = (char) (obj[j1] ^ key);
        }
        return new String(obj).intern();
    }

    static {
        String[] texts = new String[5];
        logoPath = decode("");
        texts[0] = decode("");
        texts[1] = decode("");
        texts[2] = decode("");
        texts[3] = decode("");
        texts[4] = decode("");
        strings = texts;
        defaultConfiguration3 = new HttpConfiguration();
    }
}
