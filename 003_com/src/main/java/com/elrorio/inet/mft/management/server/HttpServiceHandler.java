package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.keystore.web.ManageKeystoreHandler;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentViewerMessageHandler;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.UploadFormMessageHandler;
import com.elrorio.inet.mft.transport.AccountLoginHandler;
import com.elrorio.inet.mft.transport.CommandEventHandler;
import com.elrorio.inet.mft.transport.FileTransferEventHandler;
import com.elrorio.inet.mft.transport.SessionEventForwarder;
import com.elrorio.inet.mft.transport.SessionEventNotifier;
import com.elrorio.inet.mft.transport.UserConnectionEventHandler;
import com.elrorio.inet.mft.transport.UserLoginEventHandler;
import com.elrorio.inet.mft.security.PasswordChangeHandler;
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
import com.elrorio.inet.mft.transport.web.storage.http.handlers.RenameMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.SearchMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.SwitchUiMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.UploadMessageHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.serialization.TaggedPropertiesFile;
import com.elrorio.util.serialization.xml.ByteArrayShell;
import com.elrorio.util.service.Service;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

public class HttpServiceHandler extends AbstractServiceFactory implements InitApplicationRequest.Handler, AuthorizationEventHandler, ConfigurationQueryHandler, ConfigChangeHandler, ServiceClassesRequestHandler {
    private static final ByteArrayShell shell = new ByteArrayShell(decrypt(toCharKey("")));
    private final DataFileFactory dataFileFactory;
    private final String configDirectory;
    private final String filePrefix;
    private HttpConfiguration configuration;
    private TaggedProperties defaultProperties;
    private static final String configFileName;
    private static final String[] strings;

    static  {
        configFileName = decrypt(toCharKey(""));
        strings = new String[] {
                decrypt(toCharKey("")),
                decrypt(toCharKey("")),
                decrypt(toCharKey("")),
                decrypt(toCharKey(""))
        };
    }

    public HttpServiceHandler(EventContext context, String name, DataFileFactory dataFileFactory, DataFileFactory tpFactory, String configDirectory, String filePrefix) {
        super(context, name, dataFileFactory);
        Assert.notNull(tpFactory);
        this.dataFileFactory = tpFactory;
        Assert.isValidString(configDirectory);
        this.configDirectory = configDirectory;
        Assert.isValidString(filePrefix);
        this.filePrefix = filePrefix;
        this.setTypeName(strings[1]);
        this.bindEvents();
    }

    public synchronized void handle(InitApplicationRequest request) {
        int flag;
        flag = AbstractServiceFactory.controlFlag;

        File[] files = (new File(this.configDirectory)).listFiles(new PrefixFileFilter(this.filePrefix));
        List list = CollectionTools.newLinkedList();
        String message;

        if (files != null && files.length != 0) {
            File[] array = files;
            int length = array.length;
            int index = 0;

            File file;
            while (true) {
                if (index >= length) {
                    break;
                }

                file = array[index];
                this.loadProperties(file, list);
                index++;
                if (flag != 0) {
                    break;
                }
            }

            TaggedProperties[] propertiesArray = (TaggedProperties[]) list.toArray(new TaggedProperties[list.size()]);
            this.configuration = new HttpConfiguration(propertiesArray, shell, null, 600000L, "", true, true, true, true, true, false, false, new Form[0]);
            this.defaultProperties = this.selectDefaultProperties(propertiesArray, propertiesArray.length > 0 ? propertiesArray[0] : null);
            return;
        }
        message = String.format(strings[2], this.filePrefix, this.configDirectory);

        request.setError(new Exception(message));
    }

    public synchronized void handle(CreateServiceRequest request) {
        if (!this.supports(request.getDescriptor())) {
            return;
        }
        try {
            this.checkPermission(request, HttpService.class);
            HttpServiceDescriptor descriptor = (HttpServiceDescriptor) request.getDescriptor();
            HttpConfiguration template = (HttpConfiguration) this.readConfiguration(request, HttpConfiguration.class, this.configuration);
            template.correctLanguages(this.defaultProperties);
            File serviceFolder = this.getServiceDirectory(request.getDomain(), true).getFile();
            HttpServiceSettings settings = HttpServiceSettings.create(template, descriptor, this.dataFileFactory.create((new File(serviceFolder, configFileName)).getPath()));
            request.setResult(this.createHttpService(request.getDomain(), settings));
        } catch (PermissionException e) {
            request.setResult(new AccessDeniedResponse());
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[0], e);
            request.setResult(new ErrorResult(e));
        }
    }

    public synchronized void handle(ExportServiceRequest request) {
        if (!this.isHttpService(request.getService())) {
            return;
        }
        HttpService service = (HttpService) request.getService();
        HttpServiceSettings settings = HttpServiceSettings.create();
        service.export(settings);
        request.setResult(settings.getDescriptor());
    }

    public synchronized void handle(ServiceTypeRequest event) {
        this.registerServiceType(event, HttpServiceDescriptor.class, HttpService.class);
    }

    public synchronized void handleAuthorizationEvent(AuthorizationEvent event) {
        event.setConfiguration(this.configuration);
    }

    public synchronized void handle(ConfigurationQuery event) {
        event.setResult(this.exportConfiguration(event.getDomain(), this.configuration));
    }

    public synchronized void onConfigChange(ConfigChangeEvent event) {
        this.registerConfigurationType(event, HttpConfiguration.class);
    }

    public synchronized void handleServiceRequest(ServiceClassesRequest event) {
        event.addClass(HttpService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        this.context.bind(InitApplicationRequest.class, this);
        this.context.bind(AuthorizationEvent.class, this);
        this.context.bind(ConfigurationQuery.class, this);
        this.context.bind(ConfigChangeEvent.class, this);
        this.context.bind(ServiceClassesRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return HttpServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isHttpService(Service service) {
        return HttpService.class.equals(service.getClass());
    }

    private HttpService createHttpService(Domain domain, HttpService.Importer importer) throws Exception {
        HttpService service = new HttpService(domain, importer);
        service.bind(SessionEvent.class, new ManageAccountHandler());
        service.bind(SessionEvent.class, new ManageUsersHandler());
        service.bind(SessionEvent.class, new ManageVirtualPathsHandler());
        service.bind(SessionEvent.class, new ChangePasswordHandler());
        service.bind(SessionEvent.class, new CwdMessageHandler());
        service.bind(SessionEvent.class, new DeleteMessageHandler());
        service.bind(SessionEvent.class, new DownloadMessageHandler());
        service.bind(SessionEvent.class, new ListMessageHandler());
        service.bind(SessionEvent.class, new LogoutHandler());
        service.bind(SessionEvent.class, new MakeDirMessageHandler());
        service.bind(SessionEvent.class, new RenameMessageHandler());
        service.bind(SessionEvent.class, new UploadMessageHandler());
        service.bind(SessionEvent.class, new SwitchUiMessageHandler());
        service.bind(SessionEvent.class, new EmailFileMessageHandler());
        service.bind(SessionEvent.class, new DocumentViewerMessageHandler());
        service.bind(SessionEvent.class, new UploadFormMessageHandler());
        service.bind(SessionEvent.class, new ManageKeystoreHandler());
        service.bind(SessionEvent.class, new SearchMessageHandler());
        service.bind(SessionEvent.class, new UserConnectionEventHandler(domain));
        service.bind(SessionEvent.class, new SessionEventForwarder(domain));
        service.bind(SessionEvent.class, new CommandEventHandler(domain));
        service.bind(SessionEvent.class, new UserLoginEventHandler(domain));
        service.bind(SessionEvent.class, new SessionEventNotifier(domain));
        service.bind(SessionEvent.class, new AccountLoginHandler(domain));
        service.bind(SessionEvent.class, new PasswordChangeHandler(domain));
        service.bind(SessionEvent.class, new FileTransferEventHandler(domain));
        return service;
    }

    private void loadProperties(File file, List<TaggedProperties> container) {
        try {
            TaggedProperties properties = (new TaggedPropertiesFile(new FileSource(file))).read();
            container.add(properties);
        } catch (IOException e) {
            logger.log(Level.WARNING, strings[3], e);
        }

    }

    private TaggedProperties selectDefaultProperties(TaggedProperties[] propertiesArray, TaggedProperties defaultValue) {
        int flag = AbstractServiceFactory.controlFlag;
        TaggedProperties[] array = propertiesArray;
        int length = array.length;
        int index = 0;
        while (index < length) {
            TaggedProperties properties = array[index];
            if ("".equals(properties.getTag()))
                return properties;
            index++;
            if (flag != 0) {
                break;
            }
        }
        return defaultValue;
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] toCharKey(String val) {
        char[] ch = val.toCharArray();
        if (ch.length < 2) ch[0] ^= 88;
        return ch;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decrypt(char[] ch) {
        int len = ch.length;
        for (int i = 0; ((len=len) > i); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 88;
                    break;
            }
            ch[i] = (char) (ch[i] ^ key);
        }
        return (new String(ch)).intern();
    }
}
