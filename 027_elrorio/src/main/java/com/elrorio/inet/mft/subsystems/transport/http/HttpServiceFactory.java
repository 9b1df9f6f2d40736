package com.elrorio.inet.mft.subsystems.transport.http;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.transfer.ConfigurationRequest;
import com.elrorio.inet.mft.DomainListRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.VfsEntry;
import com.elrorio.inet.mft.subsystems.AbstractConfigurationService;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.docviewer.web.DocumentViewerMessageHandler;
import com.elrorio.inet.mft.subsystems.TagChangeMessageHandler;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.UploadFormMessageHandler;
import com.elrorio.inet.mft.subsystems.SearchMessageHandler2;
import com.elrorio.inet.mft.transport.web.accounts.LogoutHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageAccountHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageUsersHandler;
import com.elrorio.inet.mft.transport.web.accounts.ManageVirtualPathsHandler;
import com.elrorio.inet.mft.transport.web.accounts.branding.ManageBrandingHandler;
import com.elrorio.inet.mft.transport.web.accounts.dropzone.ManageDropZonesHandler;
import com.elrorio.inet.mft.transport.web.accounts.password.ChangePasswordHandler;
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
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileRepository;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class HttpServiceFactory extends AbstractConfigurationService {
    private static final String DEFAULT_LOGO;
    private static final String EMAIL_FILE_NAME;
    private final String resourcePath;
    private final String resourceBasename;
    public static boolean stopEarly=false;
    public HttpServiceFactory(String type, SubsystemContext dataFileProvider, String resourcePath, String resourceBasename) {
        super(strings[3], type, dataFileProvider, new HttpConfiguration());
        
        Assert.notNull(resourcePath);
        this.resourcePath = resourcePath;
       
        Assert.notNull(resourceBasename);
        this.resourceBasename = resourceBasename;
    }

    public synchronized void handle(ConfigurationRequest serviceConfigurationRequest, EventContext eventContext) throws Request.RequestException {
        Configuration param = serviceConfigurationRequest.getConfiguration();
        if (HttpConfiguration.class != param.getClass()) {
            return;
        }        
        String name = serviceConfigurationRequest.getName();

        HttpConfiguration httpConfiguration = (HttpConfiguration)param;

        try {
            saveConfiguration(name, httpConfiguration);
            configurations.put(name, httpConfiguration);

            Pair pair = services.get(name);
            if (pair != null) {
                HttpServiceDescriptor serviceDescriptor = (HttpServiceDescriptor)pair.getFirst();
                ((Service)pair.getSecond()).dispose();
                pair.setSecond(createService(serviceDescriptor, name));
            }
        } catch (Exception e) {
            throw new Request.RequestException(serviceConfigurationRequest, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        initDefaults();

        Collection domains = (((EventContext)context).post(new DomainListRequest())).getDomains();
        configurations = startServicesFor(domains);
        services = loadServices(domains);

        registerServices();
        attach();
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return HttpServiceDescriptor.class.equals(serviceDescriptor.getClass());
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, EventContext domainName)
            throws Exception {
        HttpServiceDescriptor httpServiceDescriptor = (HttpServiceDescriptor) serviceDescriptor;

        HttpConfiguration httpConfiguration = (HttpConfiguration)getConfiguration(domainName.getName());

        CommonEventContext eventContext = new CommonEventContext();

        initMessageHandlers(eventContext);

        DataFile emailFile = dataFileProvider.openServiceFileWithKey(domainName.getName(), storageName, EMAIL_FILE_NAME);

        return new HttpService(eventContext,
                               httpServiceDescriptor.getHttpAllowed(),
                               httpServiceDescriptor.getHttpsAllowed(),
                               httpConfiguration.getRedirectionUrl(),
                               httpConfiguration.getShowLoginInfo(),
                               httpConfiguration.getShowAccountLink(),
                               httpConfiguration.getShowButtonsShortcuts(),
                               httpConfiguration.getShowTransferType(),
                               httpConfiguration.getShowSearch(),
                               httpConfiguration.getDocumentViewerEnabled(),
                               httpConfiguration.getUseFlashUploadComponent(),
                               httpConfiguration.getEmailFileTransferEnabled(), 
                               httpConfiguration.getConnectionTimeout(),
                               getLanguages(httpConfiguration),
                               getIcons(httpConfiguration),
                               httpConfiguration.getAutoLogoutTimeout(),
                               Arrays.asList(httpConfiguration.getUploadForms()),
                               new EmailFileRepository(emailFile));
    }

    private Map<String, TaggedProperties> getLanguages(HttpConfiguration configuration) {
    	boolean b=stopEarly;
        Map<String, TaggedProperties> result = CollectionTools.newMap();

        for (TaggedProperties language : ((HttpConfiguration)defaultConfiguration).getLanguages()) {
            configuration.adjustLanguages(language);
            if(b) break;
        }
        for (TaggedProperties taggedProperties : configuration.getLanguages()) {
            result.put(taggedProperties.getTag(), taggedProperties);
            if(b) break;
        }

        return result;
    }

    private Map<String, byte[]> getIcons(HttpConfiguration configuration) {
        Map<String, byte[]> result = CollectionTools.newMap();

        result.put(strings[2], configuration.getLogoBytes());

        return result;
    }

    private void initDefaults() throws Exception {
        boolean b=stopEarly;
        File[] langPropsFiles = new File(resourcePath).listFiles(new HttpServiceFactory$ResourceFilenameFilter(resourceBasename));
        if (langPropsFiles == null || langPropsFiles.length == 0) {
            throw new Exception(String.format(strings[0], resourceBasename, resourcePath));
        }
        List<TaggedProperties> langPropsList = CollectionTools.newLinkedList();
        for (File file : langPropsFiles) {
            restoreLanguages(file, langPropsList);
            if(b) break;
        }

        TaggedProperties[] taggedProperties = langPropsList.toArray(new TaggedProperties[langPropsList.size()]);
        defaultConfiguration = new HttpConfiguration();
        ((HttpConfiguration)defaultConfiguration).setLogo(DEFAULT_LOGO);
        ((HttpConfiguration)defaultConfiguration).setLanguages(taggedProperties);
        ((HttpConfiguration)defaultConfiguration).setRedirectionUrl("");
    }

    private void restoreLanguages(File file, List<TaggedProperties> langPropsList) {
        try {
            langPropsList.add(new TaggedPropertiesFile(new FileSource(file)).read());
        } catch (Exception e) {
            logErrorRestoreResource(e);
        }
    }

    private void initMessageHandlers(EventContext eventContext) {
        eventContext.bind(ContextBinding.class, new ManageAccountHandler());
        eventContext.bind(ContextBinding.class, new ManageUsersHandler());
        eventContext.bind(ContextBinding.class, new ManageVirtualPathsHandler());
        eventContext.bind(ContextBinding.class, new ManageBrandingHandler());
        eventContext.bind(ContextBinding.class, new ManageDropZonesHandler());
        eventContext.bind(ContextBinding.class, new ChangePasswordHandler());
        eventContext.bind(ContextBinding.class, new CwdMessageHandler());
        eventContext.bind(ContextBinding.class, new DeleteMessageHandler());
        eventContext.bind(ContextBinding.class, new DownloadMessageHandler());
        eventContext.bind(ContextBinding.class, new ListMessageHandler());
        eventContext.bind(ContextBinding.class, new LogoutHandler());
        eventContext.bind(ContextBinding.class, new MakeDirMessageHandler());
        eventContext.bind(ContextBinding.class, new RenameMessageHandler());
        eventContext.bind(ContextBinding.class, new UploadMessageHandler());
        eventContext.bind(ContextBinding.class, new SwitchUiMessageHandler());
        eventContext.bind(ContextBinding.class, new EmailFileMessageHandler());
        eventContext.bind(ContextBinding.class, new DocumentViewerMessageHandler());
        eventContext.bind(ContextBinding.class, new UploadFormMessageHandler());
        eventContext.bind(ContextBinding.class, new VfsEntry());
        eventContext.bind(ContextBinding.class, new SearchMessageHandler());
        eventContext.bind(ContextBinding.class, new TagChangeMessageHandler());
        eventContext.bind(ContextBinding.class, new SearchMessageHandler2());
    }

    private void logErrorRestoreResource(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }

    private static final String[] strings;

    // Unmasks the first character of a single-character constant.
    private static char[] decodeChars(String seedString) {
			char[] _str = seedString.toCharArray();
			if (_str.length < 2) {
				_str[0] ^= 0x3c;
			}
			return _str;
		}

	// Removes the repeating five-key XOR mask from an encoded constant.
	private static String decodeString(char[] str) {
		char[] _charArray = str;
		int _n = _charArray.length;
		for (int _i = 0; _i < _n; _i++) {
			char _char = _charArray[_i];
			char _newChar;
			switch(_i % 5) {
				case 0:
					_newChar = (char) (_char ^ '\024');
					break;
				case 1:
					_newChar = (char) (_char ^ '\013');
					break;
				case 2:
					_newChar = (char) (_char ^ 'V');
					break;
				case 3:
					_newChar = (char) (_char ^ '\036');
					break;
				default:
					_newChar = (char) (_char ^ '<');
			}
			_charArray[_i] = _newChar;
		}
		// toString
		return new String(_charArray).intern();
	}

    static {
        String[] str1 = new String[4];
    EMAIL_FILE_NAME = decodeString(decodeChars(""));
    DEFAULT_LOGO = decodeString(decodeChars(""));
    
        str1[0] = decodeString(decodeChars(""));
        
        str1[1] = decodeString(decodeChars(""));
        
        str1[2] = decodeString(decodeChars(""));
        
        str1[3] = decodeString(decodeChars(""));
        
        strings = str1;
    }
}
