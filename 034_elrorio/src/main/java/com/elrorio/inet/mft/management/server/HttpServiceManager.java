/*
 * Manages HTTP services. It reads default HTTP configuration from property files when the
 * application starts, creates HttpService instances on start requests, and answers configuration
 * and service-class queries through the event context. Start requests, provideConfiguration and
 * handle(ConfigurationEvent) read the configuration and defaultProperties fields, which only
 * handle(InitApplicationRequest) sets. A start request checks permission, resolves the
 * configuration against that default, corrects its languages, builds settings from the descriptor
 * and creates a service wired with a fixed set of connection handlers. The public handlers are all
 * synchronized on the manager, so each sees the fields as the last init left them.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentViewerMessageHandler;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.UploadFormMessageHandler;
import com.elrorio.inet.mft.transport.AuthenticationHandler;
import com.elrorio.inet.mft.transport.CommandEventHandler;
import com.elrorio.inet.mft.transport.LoginEventHandler;
import com.elrorio.inet.mft.transport.PermissionHandler;
import com.elrorio.inet.mft.transport.TransferLimitHandler;
import com.elrorio.inet.mft.transport.UserSessionHandler;
import com.elrorio.inet.mft.transport.VfsEventForwarder;
import com.elrorio.inet.mft.transport.web.accounts.LogoutHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageAccountHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageUsersHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageVirtualPathsHandler;
import com.elrorio.inet.mft.transport.web.accounts.password.ChangePasswordHandler;
import com.elrorio.inet.mft.transport.web.storage.HttpService;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.CwdMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.DeleteMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.DownloadMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.EmailFileMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.ListMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.MakeDirMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.PrepareUploadMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.RenameMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.SwitchUiMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.UploadMessageHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.serialization.TaggedPropertiesFile;
import com.elrorio.util.serialization.xml.ByteArrayShell;
import com.elrorio.util.service.Service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class HttpServiceManager extends AbstractServiceManager implements InitApplicationRequest.Handler, ConfigurationProvider, ConfigurationEventHandler, ConfigurationTypeRequestHandler, ServiceClassRequestHandler {
    /**
     * Index 0 is logged when a property file cannot be read and 1 when a service fails to start; 2
     * and 3 surround the filter and directory in the error raised when no configuration is found.
     */
    private static final String[] messages;
    /**
     * Name of the subdirectory, under a service's store directory, that backs the email file
     * handler.
     */
    private static final String emailDirName;
    /**
     * Created once at class load and passed into the default HttpConfiguration built at init.
     */
    private static final ByteArrayShell defaultShell;

    /**
     * Creates the data file for the email handler; it is separate from the factory passed to the
     * superclass.
     */
    private final DataFileFactory fileFactory;
    private final String configDirectory;
    private final String configFilter;

    /**
     * Null until init runs; each later init replaces it.
     */
    private HttpConfiguration configuration;
    /**
     * Properties used to correct languages on every started configuration.
     */
    private TaggedProperties defaultProperties;

    public HttpServiceManager(EventContext e, String localeSource, DataFileFactory dataFileFactory, DataFileFactory fileFactory, String configDirectory, String configFilter) {
        super(e, localeSource, dataFileFactory);
        Assert.notNull(fileFactory);
        this.fileFactory = fileFactory;
        Assert.isValidString(configDirectory);
        this.configDirectory = configDirectory;
        Assert.isValidString(configFilter);
        this.configFilter = configFilter;
        // Runs after every field is assigned, so an event delivered as soon as a binding exists
        // sees a fully built manager.
        bindEvents();
    }

    public synchronized void handle(InitApplicationRequest e) {
        int debug = AbstractServiceManager.controlFlag;
        File directory = new File(configDirectory);
        File[] files = directory.listFiles(new ConfigFileFilter(configFilter));
        // File.listFiles returns null when the path is not a readable directory; an empty array
        // makes that case behave like a directory with no matching files.
        if (files == null) {
            files = new File[0];
        }
        List list = new ArrayList();
        int i = 0;
        while (i < files.length) {
            // Unreadable files are logged and skipped, so the list holds only files that parsed.
            readPropertiesFile(list, files[i]);
            ++i;
            // With the control flag set, only the first matching file is read.
            if (debug != 0) {
                break;
            }
        }
        // With configFilter "*.cfg" and directory "conf", the message is messages[2] + "*.cfg" +
        // messages[3] + "conf". Init reports the error on the request but still goes on to build a
        // configuration.
        if (list.isEmpty()) {
            String msg = messages[2] + configFilter + messages[3] + configDirectory;
            e.setError(new Exception(msg));
        }
        TaggedProperties[] defaultConfig = (TaggedProperties[])list.toArray(new TaggedProperties[list.size()]);
        // Built even when no file was read, so after init the configuration field is never null.
        this.configuration = new HttpConfiguration(defaultConfig, defaultShell, null, true, "", true, true, 600000L, true, false, new Form[0]);
        // With three files and none tagged "", the first file's properties are chosen; if the
        // second has tag "", it is chosen instead. With no files, defaultProperties becomes null.
        this.defaultProperties = this.selectDefaultProperties(defaultConfig, defaultConfig.length > 0 ? defaultConfig[0] : null);
    }

    public synchronized void handle(ServiceStartRequest e) {
        // Descriptors of other types are ignored and left for the manager that supports them.
        if (!this.supports(e.getDescriptor())) {
            return;
        }
        try {
            // The permission check runs before any cast or construction; a PermissionException
            // becomes a PermissionDeniedResponse, not an error.
            this.checkPermission(e, HttpService.class);
            HttpServiceDescriptor descriptor = (HttpServiceDescriptor)e.getDescriptor();
            // The default configuration from init is passed as the fallback for resolving the
            // request's configuration.
            HttpConfiguration configuration = (HttpConfiguration)this.resolveConfiguration(e, HttpConfiguration.class, this.configuration);
            configuration.correctLanguages(this.defaultProperties);
            HttpServiceSettings settings = HttpServiceSettings.create(configuration, descriptor);
            HttpService service = this.createHttpService(e.getContext(), settings);
            e.setResult(service);
        }
        catch (PermissionException f) {
            e.setResult(new PermissionDeniedResponse());
        }
        catch (Throwable f) {
            // Every other failure is logged and returned as an ErrorResponse, so no exception
            // leaves the handler.
            logger.log(Level.WARNING, messages[1], f);
            e.setResult(new ErrorResponse(f));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent e) {
        if (!this.supportsService(e.getService())) {
            return;
        }
        HttpService service = (HttpService)e.getService();
        // The descriptor comes from exporting the running service into fresh default settings, so
        // it reflects the service's current state.
        HttpServiceSettings settings = HttpServiceSettings.createDefault();
        service.export(settings);
        e.setDescriptor(settings.getDescriptor());
    }

    public synchronized void handle(ServiceListRequest e) {
        this.denyPermission(e, HttpServiceDescriptor.class, HttpService.class);
    }

    public synchronized void provideConfiguration(DefaultConfigurationRequest e) {
        e.setConfiguration(this.configuration);
    }

    public synchronized void handle(ConfigurationEvent e) {
        // The incoming configuration is loaded with the init default as its base.
        e.setConfiguration(this.loadConfiguration(e.getConfiguration(), this.configuration));
    }

    public synchronized void handleConfigurationRequest(ConfigurationTypeRequest e) {
        this.applyConfiguration(e, HttpConfiguration.class);
    }

    public synchronized void handleEvent(ServiceClassRequest e) {
        e.addServiceClass(HttpService.class);
    }

    /**
     * Adds five bindings to those the superclass makes; the superclass bindings are made first.
     */
    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(InitApplicationRequest.class, this);
        eventContext.bind(DefaultConfigurationRequest.class, this);
        eventContext.bind(ConfigurationEvent.class, this);
        eventContext.bind(ConfigurationTypeRequest.class, this);
        eventContext.bind(ServiceClassRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Compares exact classes, so a subclass of HttpServiceDescriptor is not supported.
        return HttpServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supportsService(Service service) {
        // Compares exact classes, so only a plain HttpService matches.
        return HttpService.class.equals(service.getClass());
    }

    /**
     * Every handler is bound for ConnectionEvent3 on the new service. If opening the store or
     * creating the email data file throws IOException, the service is destroyed before the
     * exception is rethrown.
     */
    private HttpService createHttpService(Domain ctx, HttpService.Importer configuration) throws Exception {
        HttpService service = new HttpService(ctx, configuration);
        try {
            service.bind(ConnectionEvent3.class, new ManageAccountHandler());
            service.bind(ConnectionEvent3.class, new ManageUsersHandler());
            service.bind(ConnectionEvent3.class, new ManageVirtualPathsHandler());
            service.bind(ConnectionEvent3.class, new ChangePasswordHandler());
            service.bind(ConnectionEvent3.class, new CwdMessageHandler());
            service.bind(ConnectionEvent3.class, new DeleteMessageHandler());
            service.bind(ConnectionEvent3.class, new DownloadMessageHandler());
            service.bind(ConnectionEvent3.class, new ListMessageHandler());
            service.bind(ConnectionEvent3.class, new LogoutHandler());
            service.bind(ConnectionEvent3.class, new MakeDirMessageHandler());
            service.bind(ConnectionEvent3.class, new PrepareUploadMessageHandler());
            service.bind(ConnectionEvent3.class, new RenameMessageHandler());
            service.bind(ConnectionEvent3.class, new UploadMessageHandler());
            service.bind(ConnectionEvent3.class, new SwitchUiMessageHandler());
            // The email data file lives at the store directory joined with emailDirName.
            service.bind(ConnectionEvent3.class, new EmailFileMessageHandler(ctx, this.fileFactory.create(new File(this.openStore(ctx, true).getDirectory(), emailDirName).getPath())));
            service.bind(ConnectionEvent3.class, new DocumentViewerMessageHandler());
            service.bind(ConnectionEvent3.class, new UploadFormMessageHandler());
            service.bind(ConnectionEvent3.class, new UserSessionHandler(ctx));
            service.bind(ConnectionEvent3.class, new PermissionHandler(ctx));
            service.bind(ConnectionEvent3.class, new CommandEventHandler(ctx));
            service.bind(ConnectionEvent3.class, new LoginEventHandler(ctx));
            service.bind(ConnectionEvent3.class, new TransferLimitHandler(ctx));
            service.bind(ConnectionEvent3.class, new AuthenticationHandler(ctx));
            service.bind(ConnectionEvent3.class, new PasswordChangeHandler(ctx));
            service.bind(ConnectionEvent3.class, new VfsEventForwarder(ctx));
        }
        catch (IOException e) {
            service.destroy();
            throw e;
        }
        return service;
    }

    /**
     * Adds to the list only when the read succeeds; an IOException is logged with messages[0] and
     * the file is skipped.
     */
    private void readPropertiesFile(List properties, File file) {
        try {
            properties.add(new TaggedPropertiesFile(file).read());
        }
        catch (IOException e) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    /**
     * Returns the first properties whose tag is the empty string, else the given fallback. With
     * the control flag set, only the first entry is checked.
     */
    private TaggedProperties selectDefaultProperties(TaggedProperties[] propertiesArray, TaggedProperties defaultProperties) {
        int debug = AbstractServiceManager.controlFlag;
        int i = 0;
        while (i < propertiesArray.length) {
            TaggedProperties properties = propertiesArray[i];
            if ("".equals(properties.getTag())) {
                return properties;
            }
            ++i;
            if (debug != 0) {
                break;
            }
        }
        return defaultProperties;
    }

    private static char[] toKeyedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Decodes the obfuscated string constants with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[4];
        emailDirName = HttpServiceManager.decodeString(HttpServiceManager.toKeyedChars(""));
        strings[0] = HttpServiceManager.decodeString(HttpServiceManager.toKeyedChars(""));
        strings[1] = HttpServiceManager.decodeString(HttpServiceManager.toKeyedChars(""));
        strings[2] = HttpServiceManager.decodeString(HttpServiceManager.toKeyedChars(""));
        strings[3] = HttpServiceManager.decodeString(HttpServiceManager.toKeyedChars(""));
        messages = strings;
        // Built once and shared by every default configuration created at init.
        defaultShell = new ByteArrayShell(HttpServiceManager.decodeString(HttpServiceManager.toKeyedChars("")));
    }
}
