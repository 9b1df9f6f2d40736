package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.managedtransfer.DocumentConversionRequest;
import com.elrorio.inet.managedtransfer.DocumentConversionRequestHandler;
import com.elrorio.inet.managedtransfer.DocumentViewerConfiguration;
import com.elrorio.inet.managedtransfer.DocumentViewerConfigurationRequest;
import com.elrorio.inet.managedtransfer.DocumentViewerConfigurationRequestHandler;
import com.elrorio.inet.managedtransfer.DocumentViewerRequest;
import com.elrorio.inet.managedtransfer.DocumentViewerRequestHandler;
import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentViewerService extends AbstractService<EventContext>
                                   implements DocumentViewerRequestHandler,
                                              DocumentViewerConfigurationRequestHandler,
                                              DomainCreatedEvent.Handler,
                                              DocumentConversionRequestHandler {

    //region Constants
    private static final DocumentViewerConfiguration DEFAULT_CONFIG;
    private static final String START_SERVICE_SCRIPT;
    private static final String STOP_SERVICE_SCRIPT;
    private static final String[] encodedStrings;
    static {
        encodedStrings = new String[] {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
        };
        START_SERVICE_SCRIPT = 										fromXorChars(toXorChars(""));
        STOP_SERVICE_SCRIPT = 										fromXorChars(toXorChars(""));
        DEFAULT_CONFIG = 											new DocumentViewerConfiguration("", 18580, "", "");
    }
    //endregion

    //region Members
    private final File converter;
    private final File scriptsDir;
    private final ConfigurationFile configurationFile;
    private final Logger logger;

    private DocumentViewerConfiguration configuration;
    //endregion

    //region Constructors
    public DocumentViewerService(String docViewerRoot) {
        Assert.notNull(docViewerRoot);
        converter = new File(docViewerRoot, encodedStrings[11] + File.separator + encodedStrings[13]);
        scriptsDir = new File(docViewerRoot, encodedStrings[10]);
        configurationFile = new ConfigurationFile(new File(docViewerRoot));
        logger = Logger.getLogger(encodedStrings[12]);
        logServiceCreated();
    }
    //endregion

    //region DocumentViewerRequestHandler
    @Override
    public synchronized void handle(DocumentViewerRequest request, EventContext context) {
        try {
            if (configurationFile.isModified()) {
                configuration = restoreConfiguration();
            }
        } catch (Exception e) {
            logErrorRestoringConfiguration(e);
        } finally {
            request.setConfiguration(configuration);
        }
    }
    //endregion

    //region DocumentViewerConfigurationRequestHandler
    @Override
    public synchronized void handle(DocumentViewerConfigurationRequest request, EventContext context)
            throws Request.RequestException {

        DocumentViewerConfiguration oldConf = configuration;
        DocumentViewerConfiguration newConf = request.getConfiguration();

        try {
            if (newConf.getHost().trim().length() != 0) {
                configurationFile.write(newConf);
                configuration = newConf;
                this.context.post(new DocumentViewerConfigurationChangedEvent(configuration));
                if (!oldConf.equals(newConf)) {
                    restartService();
                }
            }
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }
    //endregion

    //region DomainCreatedEvent.Handler
    @Override
    public void handle(DomainCreatedEvent event, EventContext context) {
        event.getDomain().attach(this, DocumentConversionRequest.class);
    }
    //endregion

    //region DocumentConversionRequestHandler
    @Override
    public synchronized void handle(DocumentConversionRequest request, EventContext context)
            throws Request.RequestException {
        String logicalName = request.getLogicalName();
        String localPath = request.getLocalPath();
        String targetDir = request.getTargetDir();
        File dir = new File(targetDir);
        File input = new File(dir, request.getLogicalName());
        String outfile = input.getAbsolutePath();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            if (!isInside(dir, input)) {
                throw new IOException(String.format("Invalid document name: %s", logicalName));
            }
            if (!success(runAndWait(null, createConvertCommand(localPath, outfile)))) {
                throw new ConvertionException(String.format(encodedStrings[16], localPath));
            }
            File output = getConvertedFile(dir, logicalName);
            getRudimentaryFile(dir, logicalName).delete();
            request.setDocument(new Document(logicalName, output));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }
    //endregion

    //region Object Methods
    @Override
    public String toString() {
        return encodedStrings[7] + converter +
               encodedStrings[8] + scriptsDir +
               encodedStrings[5] + configurationFile +
               encodedStrings[6] + configuration +
               '}';
    }
    //endregion

    //region AbstractService Methods
    @Override
    protected void actualStart() throws Exception {
        configuration = restoreConfiguration();
        startService();
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        stopService();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }
    //endregion

    //region Helper Methods
    private DocumentViewerConfiguration restoreConfiguration() throws IOException {
        if (!configurationFile.readAllowed()) {
            logConfigurationFileNotAvailable();
            return DEFAULT_CONFIG;
        } else {
            try {
                return configurationFile.read();
            } catch (Throwable e) {
                logErrorRestoringConfiguration(e);
                return DEFAULT_CONFIG;
            }
        }
    }

    private void attach() {
        context.attach(this, DocumentViewerRequest.class);
        context.attach(this, DocumentViewerConfigurationRequest.class);
        context.attach(this, DomainCreatedEvent.class);
    }

    private void detach() {
        context.detach(this, DocumentViewerRequest.class);
        context.detach(this, DocumentViewerConfigurationRequest.class);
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

    private void runScript(String name) throws Exception {
        String script = new File(scriptsDir, name).getCanonicalPath();
        if (!success(runAndWait(scriptsDir, script))) {
            throw new Exception();
        }
    }

    private int runAndWait(File runDir, String... args) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(args)
                .directory(runDir)
                .redirectErrorStream(true);
        Process process = builder.start();

        StringWriter out = new StringWriter();
        pipeProcessOutput(process, out);

        int exitCode = process.waitFor();
        logProcessOutput(out.getBuffer());
        return exitCode;
    }

    private boolean success(int exitCode) {
        return exitCode == 0;
    }

    private void pipeProcessOutput(Process process, Writer out) {
        new StreamPipe(new InputStreamReader(process.getInputStream()), out).start();
    }

    private boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    private File getConvertedFile(File dir, String logicalName) {
        return new File(dir, String.format(encodedStrings[9], logicalName));
    }

    private File getRudimentaryFile(File dir, String logicalName) {
        return new File(dir, String.format(encodedStrings[25], logicalName));
    }

    private String[] createConvertCommand(String localPath, String outfile) {
        return new String[] {
            encodedStrings[20],
            encodedStrings[19],
            converter.getAbsolutePath(),
            String.format(encodedStrings[21], configuration.getHost(), configuration.getPort()),
            encodedStrings[18] + configuration.getCustomerId(),
            encodedStrings[17] + configuration.getLicenseKey(),
            encodedStrings[23] + localPath,
            encodedStrings[22] + outfile
        };
    }
    //endregion

    //region Inner Classes
    private class StreamPipe extends Thread {

        private final Reader reader;
        private final Writer writer;

        public StreamPipe(Reader reader, Writer writer) {
            this.reader = new BufferedReader(reader);
            this.writer = new BufferedWriter(writer);
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                IOTools.copy(reader, writer);
            } catch (Throwable e) {
                // Suppressed
            } finally {
                IOTools.close(reader);
                IOTools.close(writer);
            }
        }

    }
    //endregion

    //region Log Methods
    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[2]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[15]);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[24]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[0]);
        }
    }

    private void logConfigurationFileNotAvailable() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, encodedStrings[3]);
        }
    }

    private void logErrorRestoringConfiguration(Throwable e) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, encodedStrings[1], e);
        }
    }

    private void logErrorStartingService(Throwable e) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, encodedStrings[14], e);
        }
    }

    private void logErrorStoppingService(Throwable e) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, encodedStrings[4], e);
        }
    }

    private void logProcessOutput(StringBuffer out) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, out.toString());
        }
    }
    //endregion

    //region Helper Methods
    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x52);
        }
        return chars;
    }

    private static String fromXorChars(char chars[]) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0: xor = 0x56; break;
                case 1: xor = 0x14; break;
                case 2: xor = 0x1a; break;
                case 3: xor = 0x20; break;
                default: xor = 0x52;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
    //endregion

}
