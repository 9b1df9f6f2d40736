package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.FileConversionRequest;
import com.elrorio.inet.mft.ServiceLifecycle;
import com.elrorio.inet.mft.ConfigurationQuery;
import com.elrorio.inet.mft.ConfigurationProvider;
import com.elrorio.inet.mft.ConfigurationUpdateRequest;
import com.elrorio.inet.mft.ConfigurationRequestSource;
import com.elrorio.inet.mft.ServiceAccessRequest;
import com.elrorio.inet.vfs.LocalFileResource;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Callback;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.EventBus;
import com.elrorio.util.AltCallback;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentViewerService
        extends AbstractService<EventBus>
        implements ConfigurationProvider, ConfigurationRequestSource, DomainCreatedEvent.Handler, ServiceLifecycle {

    private final DataFile<DocumentViewerConfiguration> configurationFile;
    private final DocumentViewerConfiguration defaultConfiguration;
    private final File tempDirectory;

    private final Lock configurationChangeLock;
    private final Logger logger;

    private boolean serviceAllowed;
    private DocumentViewerConfiguration configuration;
    private Map<String, FileConversionService> conversionServices;

    /**
     * @param configurationFile file the {@link DocumentViewerConfiguration configuration} is stored in
     * @param defaultConfiguration {@link DocumentViewerConfiguration configuration} used when the file cannot be read
     * @param tempDirectory temporary directory
     */
    public DocumentViewerService(
            DataFile<DocumentViewerConfiguration> configurationFile,
            DocumentViewerConfiguration defaultConfiguration,
            File tempDirectory
    ) {
        Preconditions.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Preconditions.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Preconditions.notNull(tempDirectory);
        this.tempDirectory = tempDirectory;

        configurationChangeLock = new ReentrantLock();
        conversionServices = new HashMap<String, FileConversionService>();

        logger = Logger.getLogger(strings[11]);
        logServiceCreated();
    }

    @Override
    public void handle(ConfigurationQuery query, EventBus eventBus) {
        configurationChangeLock.lock();
        try {
            query.setConfiguration(configuration);
        } finally {
            configurationChangeLock.unlock();
        }
    }

    @Override
    public void handle(ConfigurationUpdateRequest request, EventBus eventBus) throws EventException {
        configurationChangeLock.lock();
        try {
            DocumentViewerConfiguration newConfiguration = request.getConfiguration();
            reinitConversionServices(newConfiguration);
            storeConfiguration(newConfiguration);
            configuration = newConfiguration;
            context.publish(new DocumentViewerConfigurationChangedEvent(configuration));
        } catch (Exception e) {
            throw new EventException(request, e);
        } finally {
            configurationChangeLock.unlock();
        }
    }

    @Override
    public void handle(DomainCreatedEvent event, EventBus eventBus) {
        event.getDomain().addHandler((AltCallback) this, FileConversionRequest.class);
    }

    @Override
    public void handle(FileConversionRequest request, EventBus eventBus) throws EventException {
        configurationChangeLock.lock();
        try {
            assertLocalFile(request.file);
            File file = new File(((LocalFileResource) request.file).getPath());
            Resource result = conversionServiceFor(request.mimeType).convert(file, request.outputDirectory, request.baseName);
            request.setResult(result);
        } catch (Exception e) {
            throw new EventException(request, e);
        } finally {
            configurationChangeLock.unlock();
        }
    }

    @Override
    public String toString() {
        return strings[10] + configurationFile +
                strings[9] + defaultConfiguration +
                strings[8] + tempDirectory +
                strings[6] + configurationChangeLock +
                strings[7] + configuration +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            initServiceAllowed();
            restoreConfiguration();
            initConversionServices(configuration);
            attach();
            logServiceStarted();
        } catch (EventException e) {
            logServiceDenied();
            attachConfigurationRequests();
        }
    }

    @Override
    protected void actualStop() {
        detach();
        closeConversionServices();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    private void attach() {
        attachConfigurationRequests();
        context.subscribe((Callback) this, DomainCreatedEvent.class);
    }

    private void detach() {
        detachConfigurationRequests();
        context.unsubscribe((Callback) this, DomainCreatedEvent.class);
    }

    private void attachConfigurationRequests() {
        context.addHandler((AltCallback) this, ConfigurationQuery.class);
        context.addHandler((AltCallback) this, ConfigurationUpdateRequest.class);
    }

    private void detachConfigurationRequests() {
        context.removeHandler((AltCallback) this, ConfigurationQuery.class);
        context.removeHandler((AltCallback) this, ConfigurationUpdateRequest.class);
    }

    private void initServiceAllowed() {
        try {
            context.publish(new ServiceAccessRequest(getClass()));
            serviceAllowed = true;
        } catch (EventException e) {
            serviceAllowed = false;
        }
    }

    private void restoreConfiguration() {
        if (configurationFile.readAllowed()) {
            try {
                configuration = configurationFile.read();
            } catch (Throwable e) {
                logErrorRestoringConfiguration(e);
                configuration = defaultConfiguration;
            }
        } else {
            logConfigurationFileNotAvailable();
            configuration = defaultConfiguration;
        }
    }

    private void storeConfiguration(DocumentViewerConfiguration configuration) throws Exception {
        configurationFile.write(configuration);
    }

    private void initConversionServices(DocumentViewerConfiguration configuration) throws Exception {
        if (configuration.isEnabled() && serviceAllowed) {
            PdfConversionService pdfConversionService = PdfConversionService.serviceFor(
                    configuration.getOfficeDirectory(),
                    configuration.getOutputDirectory(),
                    configuration.getThreads());
            addConversionService(pdfConversionService);
            addConversionService(SwfConversionService.serviceFor(pdfConversionService, configuration.getSwfToolDirectory()));
            addConversionService(ImageConversionService.jpegConversionService());
            addConversionService(ImageConversionService.gifConversionService());
            addConversionService(ImageConversionService.pngConversionService());
        }
    }

    private void closeConversionServices() {
        configurationChangeLock.lock();
        try {
            for (FileConversionService conversionService : conversionServices.values()) {
                conversionService.close();
            }
            conversionServices.clear();
        } finally {
            configurationChangeLock.unlock();
        }
    }

    private void reinitConversionServices(DocumentViewerConfiguration configuration) throws Exception {
        closeConversionServices();
        initConversionServices(configuration);
    }

    private void addConversionService(FileConversionService service) {
        conversionServices.put(service.getMimeType(), service);
    }

    private void assertLocalFile(VfsFile file) throws Exception {
        if (!(file instanceof LocalFileResource)) {
            throw new Exception(strings[0] + file);
        }
    }

    private FileConversionService conversionServiceFor(String mimeType) {
        FileConversionService service = conversionServices.get(mimeType);
        if (service == null) {
            throw new IllegalArgumentException(strings[12] + mimeType);
        }
        return service;
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[13]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[14]);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logConfigurationFileNotAvailable() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[1]);
        }
    }

    private void logErrorRestoringConfiguration(Throwable e) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[3], e);
        }
    }

    private void logServiceDenied() {
        if (logger.isLoggable(Level.CONFIG)) {
            String denied = String.format(strings[5]);
            logger.log(Level.CONFIG, denied);
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[15];
        String[] str = decoded;
        int i=0; String s="";int l=-1;
        while(true){String s2=s;char[] c1=s2.toCharArray();
        for(int i_=0,l_=c1.length;l_>i_;i_++){
            char c=c1[i_];
            c1[i_]=(char)(c^((i_%5==0)?'S':(i_%5==1)?'e':(i_%5==2)?'G':(i_%5==3)?'D':'O'));
        }String s1_=new String(c1).intern();
        switch(l){
            case 0:str[i]=s1_;str=decoded;i=2;s="";l=1;continue;
            case 1:str[i]=s1_;str=decoded;i=3;s="";l=2;continue;
            case 2:str[i]=s1_;str=decoded;i=4;s="";l=3;continue;
            case 3:str[i]=s1_;str=decoded;i=5;s="";l=4;continue;
            case 4:str[i]=s1_;str=decoded;i=6;s="";l=5;continue;
            case 5:str[i]=s1_;str=decoded;i=7;s="";l=6;continue;
            case 6:str[i]=s1_;str=decoded;i=8;s="";l=7;continue;
            case 7:str[i]=s1_;str=decoded;i=9;s="";l=8;continue;
            case 8:str[i]=s1_;str=decoded;i=10;s="";l=9;continue;
            case 9:str[i]=s1_;str=decoded;i=11;s="";l=10;continue;
            case 10:str[i]=s1_;str=decoded;i=12;s="";l=11;continue;
            case 11:str[i]=s1_;str=decoded;i=13;s="";l=12;continue;
            case 12:str[i]=s1_;str=decoded;i=14;s="";l=13;continue;
            case 13:str[i]=s1_;break;
            default:str[i]=s1_;str=decoded;i=1;s="";l=0;continue;
        }break;
        }strings=decoded;
    }
}
