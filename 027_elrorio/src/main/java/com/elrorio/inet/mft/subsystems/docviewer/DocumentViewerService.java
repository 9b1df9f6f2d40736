package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.mft.ConfigurationUpdateRequest;
import com.elrorio.inet.mft.DataRequestHandler;
import com.elrorio.inet.mft.DocumentRequest;
import com.elrorio.inet.mft.DocumentRequestHandler;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DocumentViewerConfigurationRequest;
import com.elrorio.inet.mft.EventListener2;
import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Service that runs the document viewer service, provides and changes its configuration
 * and converts documents.
 */
public class DocumentViewerService extends AbstractService<EventContext> implements DataRequestHandler, EventListener2, DomainCreatedEvent.Handler,
        DocumentRequestHandler {

    private static final String START_SERVICE_SCRIPT;
    private static final String STOP_SERVICE_SCRIPT;

    private static final String[] encodedStrings;

    private final File converter;
    private final File scriptsDir;
    private final ConfigurationFile configurationFile;
    private final Logger logger;

    private DocumentViewerConfiguration configuration;

    static {
        String[] strings = new String[28];
        START_SERVICE_SCRIPT = decode(toChars(""));
        STOP_SERVICE_SCRIPT = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        encodedStrings = strings;
    }

    private static final DocumentViewerConfiguration DEFAULT_CONFIG = new DocumentViewerConfiguration("", 18580, "", "");

    public DocumentViewerService(String serverRoot) {
        super();
        int flag = Document.toggleFlag;
        Assert.notNull(serverRoot);
        this.converter = new File(serverRoot, encodedStrings[3] + File.separator + encodedStrings[2]);
        this.scriptsDir = new File(serverRoot, encodedStrings[4]);
        this.configurationFile = new ConfigurationFile(new File(serverRoot));
        this.logger = Logger.getLogger(encodedStrings[5]);
        logServiceCreated();
        if (AbstractEvent.toggled) {
            flag++;
            Document.toggleFlag = flag;
        }
    }

    public synchronized void handle(DocumentViewerConfigurationRequest request, EventContext context) {
        try {
            if (configurationFile.isModified())
                configuration = restoreConfiguration();
        } catch (Exception e) {
            logErrorRestoringConfiguration(e);
        } finally {
            request.setConfiguration(configuration);
        }
    }

    public synchronized void handle(ConfigurationUpdateRequest request, EventContext context) throws Request.RequestException {
        DocumentViewerConfiguration current = configuration;
        DocumentViewerConfiguration updated = request.getConfiguration();
        try {
            if (updated.getHost().trim().length() != 0) {
                configurationFile.write(updated);
                this.configuration = updated;
                this.context.post(new DocumentViewerConfigurationChangedEvent(this.configuration));
                if (!current.equals(updated))
                    restartService();
            }
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void handle(DomainCreatedEvent event, EventContext context) {
        event.getDomain().attach(this, DocumentRequest.class);
    }

    public synchronized void handle(DocumentRequest request, EventContext context) throws Request.RequestException {
        int flag = Document.toggleFlag;
        String logicalName = request.getTitle();
        String source = request.getOwner();
        File location = new File(request.getLocation());
        // create location if it doesn't exist
        if (!location.exists())
            location.mkdirs();
        try {
            String documentPath = requireInside(location, new File(location, request.getTitle())).getAbsolutePath();
            File converted = requireInside(location, getConvertedFile(location, logicalName));
            File rudimentary = requireInside(location, getRudimentaryFile(location, logicalName));
            boolean done = runAndWait(null, createConvertCommand(source, documentPath));
            if (!done)
                throw new ConvertionException(String.format(encodedStrings[23], source));
            rudimentary.delete();
            request.setDocument(new Document(logicalName, converted));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (flag != 0)
            AbstractEvent.toggled = !AbstractEvent.toggled;
    }

    public String toString() {
        return new StringBuilder().append(encodedStrings[13]).append(converter)
                .append(encodedStrings[10]).append(scriptsDir)
                .append(encodedStrings[12]).append(configurationFile)
                .append(encodedStrings[11]).append(configuration)
                .append('}').toString();
    }

    protected void actualStart() throws Exception {
        configuration = restoreConfiguration();
        startService();
        logServiceStarted();
        attach();
    }

    protected void actualStop() {
        detach();
        stopService();
        logServiceStopped();
    }

    protected void actualDispose() {
        logServiceDisposed();
    }

    private DocumentViewerConfiguration restoreConfiguration() throws IOException {
        DocumentViewerConfiguration docviewer;
        if (!configurationFile.readAllowed()) {
            logConfigurationFileNotAvailable();
            docviewer = DEFAULT_CONFIG;
        } else {
            try {
                docviewer = configurationFile.read();
            } catch (Throwable e) {
                logErrorRestoringConfiguration(e);
                docviewer = DEFAULT_CONFIG;
            }
        }
        return docviewer;
    }

    private void attach() {
        context.attach(this, DocumentViewerConfigurationRequest.class);
        context.attach(this, ConfigurationUpdateRequest.class);
        context.attach(this, DomainCreatedEvent.class);
    }

    private void detach() {
        context.detach(this, DocumentViewerConfigurationRequest.class);
        context.detach(this, ConfigurationUpdateRequest.class);
        context.detach(this, DomainCreatedEvent.class);
    }

    private void startService() {
        try {
            runScript(START_SERVICE_SCRIPT);
        } catch (Throwable e) {
            logErrorStartingService(e);
        }
    }

    private void stopService() {
        try {
            runScript(STOP_SERVICE_SCRIPT);
        } catch (Throwable e) {
            logErrorStoppingService(e);
        }
    }

    private void restartService() throws Exception {
        runScript(STOP_SERVICE_SCRIPT);
        runScript(START_SERVICE_SCRIPT);
    }

    private void runScript(String script) throws Exception {
        File startScript = new File(scriptsDir, script);
        String startCommand = startScript.getCanonicalPath();
        if (!runAndWait(scriptsDir, startCommand))
            throw new Exception();
    }

    private File getConvertedFile(File location, String logicalName) {
        return new File(location, String.format(encodedStrings[25], logicalName));
    }

    private File getRudimentaryFile(File location, String logicalName) {
        return new File(location, String.format(encodedStrings[8], logicalName));
    }

    private static File requireInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix))
            throw new IOException("Document path outside of location: " + file.getPath());
        return file;
    }

    private boolean runAndWait(File scriptsDirectory, String... command) throws Exception {
        Process process = new ProcessBuilder(command)
                .directory(scriptsDirectory)
                .redirectErrorStream(true)
                .start();
        logProcessOutput(process);
        int isDone = process.waitFor();
        return (isDone == 0);
    }

    private String[] createConvertCommand(String documentPath, String acdFilePath) {
        return new String[]{
                encodedStrings[19],
                encodedStrings[17],
                converter.getAbsolutePath(),
                String.format(encodedStrings[16], configuration.getHost(), configuration.getPort()),
                encodedStrings[18] + configuration.getCustomerId(),
                encodedStrings[15] + configuration.getLicenseKey(),
                encodedStrings[20] + documentPath,
                encodedStrings[14] + acdFilePath
        };
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, encodedStrings[26]);
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, encodedStrings[1]);
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, encodedStrings[24]);
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, encodedStrings[9]);
    }

    private void logConfigurationFileNotAvailable() {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, encodedStrings[6]);
    }

    private void logErrorRestoringConfiguration(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, encodedStrings[27], e);
    }

    private void logErrorStartingService(Throwable e) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, encodedStrings[7], e);
    }

    private void logErrorStoppingService(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, encodedStrings[0], e);
    }

    private void logProcessOutput(Process process) {
        int flag = Document.toggleFlag;
        if (!logger.isLoggable(Level.FINE))
            return;

        BufferedReader scriptOutput = null;
        try {
            scriptOutput = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = scriptOutput.readLine()) != null) {
                output.append("\t").append(line).append(encodedStrings[22]);
                if (flag != 0)
                    break;
            }
            logger.log(Level.FINE, output.toString());
        } catch (Exception e) {
            logger.log(Level.WARNING, encodedStrings[21]);
        } finally {
            IOTools.close(scriptOutput);
        }
    }

    // single-character strings get an extra mask on their only character
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // decodes an obfuscated string constant with a rotating xor key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
