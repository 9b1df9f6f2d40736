package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.ConversionEvent;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.server.BaseManagementServer;
import com.elrorio.inet.mft.management.server.ServiceActionEvent;
import com.elrorio.inet.mft.management.server.EventBindingRequestHandler;
import com.elrorio.inet.mft.subsystems.docviewer.management.DocumentViewerConfigurationMsg;
import com.elrorio.inet.mft.subsystems.docviewer.management.GetDocumentViewerConfigurationMsg;
import com.elrorio.inet.mft.subsystems.docviewer.management.SetDocumentViewerConfigurationMsg;
import com.elrorio.inet.mft.PermissionChecker;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentViewerService extends AbstractService<EventContext> implements EventBindingRequestHandler, EventHandler2,
    GetDocumentViewerConfigurationMsg.Handler, SetDocumentViewerConfigurationMsg.Handler, PermissionChecker {

    private static final String START_SERVICE_SCRIPT = xorDecode(prepareChars(""));
    private static final DocumentViewerConfiguration DEFAULT_CONFIG = new DocumentViewerConfiguration("", 18580, "", "");

    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
        new GetDocumentViewerConfigurationMsg.Assembler(),
        new DocumentViewerConfigurationMsg.Assembler(),
        new SetDocumentViewerConfigurationMsg.Assembler()
    };

    private final File converter;
    private final File scriptsDir;

    private final ConfigurationFile configurationFile;
    private final Logger logger;

    private DocumentViewerConfiguration configuration;

    private static final String STOP_SERVICE_SCRIPT = xorDecode(prepareChars(""));

    public DocumentViewerService(String baseDir) throws Exception {
        super();
        Assert.notNull(baseDir);
        converter = new File(baseDir, strings[21] + File.separator + strings[22]);
        scriptsDir = new File(baseDir, strings[20]);
        configurationFile = new ConfigurationFile(new File(baseDir));
        logger = Logger.getLogger(strings[19]);
        configuration = restoreConfiguration();
        logInstanceCreated();
        logInstanceParameters();
    }

    @Override
    public void handle(ServiceActionEvent event) {
        event.getService().bind(ConversionEvent.class, this);
    }

    @Override
    public synchronized void handle(ItemEvent2 event) {
        Session item = event.getItem();
        item.bind(GetDocumentViewerConfigurationMsg.class, this);
        item.bind(SetDocumentViewerConfigurationMsg.class, this);
        BaseManagementServer.registerAssemblers(item, ASSEMBLERS);
    }

    @Override
    public synchronized void handle(GetDocumentViewerConfigurationMsg msg) {
        try {
            if (configurationFile.isModified()) {
                configuration = restoreConfiguration();
            }
        } catch (Exception e) {
            logErrorRestoringConfiguration(e);
        }
        new DocumentViewerConfigurationMsg(msg.getConnection(), msg.getId(), configuration).send();
        msg.setHandled();
    }

    @Override
    public synchronized void handle(SetDocumentViewerConfigurationMsg msg) {
        DocumentViewerConfiguration previousConfiguration = configuration;
        DocumentViewerConfiguration configuration = msg.getConfiguration();
        try {
            // a configuration with a blank host is acknowledged but not stored
            if (configuration.getHost().trim().length() != 0) {
                configurationFile.write(configuration);
                this.configuration = configuration;
                if (!previousConfiguration.equals(configuration)) {
                    restartService();
                }
            }
            BaseManagementServer.sendSuccess(msg);
        } catch (ScriptException e) {
            this.configuration = previousConfiguration;
            logErrorRestartingService(e);
            BaseManagementServer.sendError(msg.getConnection(), msg.getId(), strings[28], "");
        } catch (Exception e) {
            logErrorSettingConfiguration(e);
            BaseManagementServer.sendError(msg.getConnection(), msg.getId(), strings[28], "");
        } finally {
            msg.setHandled();
        }
    }

    @Override
    public void handle(ConversionEvent conversionEvent) {
        String filename = conversionEvent.getName();
        String filepath = conversionEvent.getPath();
        File dir = new File(conversionEvent.getType());
        File f = new File(dir, conversionEvent.getName());
        String outputfile = f.getAbsolutePath();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            boolean stat = runAndWait(null, createConvertCommand(filepath, outputfile));
            if (!stat) {
                throw new ConvertionException(String.format(strings[31], filepath));
            }
            File result = getConvertedFile(dir, filename);
            File inter = getRudimentaryFile(dir, filename);
            inter.delete();
            Document document = new Document(filename, result);
            conversionEvent.setDocument(document);
        } catch (Exception e) {
            conversionEvent.setError(e);
        }
    }

    @Override
    public String toString() {
        return strings[5] + converter +
            strings[6] + scriptsDir +
            strings[4] + configurationFile +
            strings[3] + configuration +
            '}';
    }

    protected void actualStart() throws Exception {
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
        if (!configurationFile.readAllowed()) {
            logConfigurationFileNotAvailable();
            return DEFAULT_CONFIG;
        }
        try {
            return configurationFile.read();
        } catch (Throwable e) {
            logErrorRestoringConfiguration(e);
            return DEFAULT_CONFIG;
        }
    }

    private void attach() {
        context.bind(ServiceActionEvent.class, this);
        context.bind(ItemEvent2.class, this);
    }

    private void detach() {
        context.unbind(ServiceActionEvent.class, this);
        context.unbind(ItemEvent2.class, this);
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

    private void restartService() throws ScriptException {
        runScript(STOP_SERVICE_SCRIPT);
        runScript(START_SERVICE_SCRIPT);
    }

    private void runScript(String script) throws ScriptException {
        try {
            String scriptFile = new File(scriptsDir, script).getCanonicalPath();
            if (!runAndWait(scriptsDir, scriptFile)) {
                throw new ScriptException();
            }
        } catch (Exception e) {
            throw new ScriptException(e);
        }
    }

    private File getConvertedFile(File dir, String fileName) {
        return new File(dir, String.format(strings[17], fileName));
    }

    private File getRudimentaryFile(File dir, String fileName) {
        return new File(dir, String.format(strings[1], fileName));
    }

    private boolean runAndWait(File dir, String... command) throws Exception {
        Process p = new ProcessBuilder(command)
            .directory(dir)
            .redirectErrorStream(true)
            .start();
        logProcessOutput(p);
        return p.waitFor() == 0;
    }

    private String[] createConvertCommand(String inputFileName, String outputFileName) {
        return new String[]{
            strings[10], strings[13],
            converter.getAbsolutePath(),
            String.format(strings[7], configuration.getHost(), configuration.getPort()),
            strings[8] + configuration.getCustomerId(),
            strings[9] + configuration.getLicenseKey(),
            strings[12] + inputFileName,
            strings[11] + outputFileName
        };
    }

    private void logInstanceCreated() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, strings[16]);
    }

    private void logInstanceParameters() {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        logger.log(Level.CONFIG, strings[0] + this);
    }

    private void logServiceStarted() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, strings[25]);
    }

    private void logServiceStopped() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, strings[26]);
    }

    private void logServiceDisposed() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, strings[14]);
    }

    private void logConfigurationFileNotAvailable() {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        logger.log(Level.CONFIG, strings[27]);
    }

    private void logErrorRestoringConfiguration(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, strings[2], e);
    }

    private void logErrorRestartingService(Exception e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, strings[24], e);
    }

    private void logErrorSettingConfiguration(Exception e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, strings[23], e);
    }

    private void logErrorStartingService(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[15], e);
    }

    private void logErrorStoppingService(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, strings[18], e);
    }

    private void logProcessOutput(Process p) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                stringBuilder.append("\t").append(line).append(strings[30]);
            }
            logger.log(Level.FINE, stringBuilder.toString());
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[29]);
        } finally {
            IOTools.close(reader);
        }
    }

    // The two methods below decode the XOR-encoded string constants.
    private static char[] prepareChars(String s) {
        char[] cipheredChars = s.toCharArray();
        if (2 > cipheredChars.length) {
            cipheredChars[0] = (char)((int)cipheredChars[0] ^ 0x3c);
        }
        return cipheredChars;
    }

    private static String xorDecode(char[] cipheredChars) {
        for (int j = 0, l = cipheredChars.length; j < l; j++) {
            int q = (int) cipheredChars[j];
            switch (j % 5) {
                case 0:
                    cipheredChars[j] = (char) (q ^ 123);
                    break;
                case 1:
                    cipheredChars[j] = (char) (q ^ 119);
                    break;
                case 2:
                    cipheredChars[j] = (char) (q ^ 124);
                    break;
                case 3:
                    cipheredChars[j] = (char) (q ^ 73);
                    break;
                default:
                    cipheredChars[j] = (char) (q ^ 60);
                    break;
            }
        }
        return new String(cipheredChars).intern();
    }

    private final static String[] strings = new String[32];
    static {
        strings[11] = xorDecode(prepareChars(""));
        strings[26] = xorDecode(prepareChars(""));
        strings[2] = xorDecode(prepareChars(""));
        strings[20] = xorDecode(prepareChars(""));
        strings[1] = xorDecode(prepareChars(""));
        strings[7] = xorDecode(prepareChars(""));
        strings[6] = xorDecode(prepareChars(""));
        strings[29] = xorDecode(prepareChars(""));
        strings[22] = xorDecode(prepareChars(""));
        strings[25] = xorDecode(prepareChars(""));
        strings[9] = xorDecode(prepareChars(""));
        strings[8] = xorDecode(prepareChars(""));
        strings[16] = xorDecode(prepareChars(""));
        strings[12] = xorDecode(prepareChars(""));
        strings[15] = xorDecode(prepareChars(""));
        strings[0] = xorDecode(prepareChars(""));
        strings[18] = xorDecode(prepareChars(""));
        strings[19] = xorDecode(prepareChars(""));
        strings[24] = xorDecode(prepareChars(""));
        strings[28] = xorDecode(prepareChars(""));
        strings[13] = xorDecode(prepareChars(""));
        strings[10] = xorDecode(prepareChars(""));
        strings[21] = xorDecode(prepareChars(""));
        strings[27] = xorDecode(prepareChars(""));
        strings[31] = xorDecode(prepareChars(""));
        strings[23] = xorDecode(prepareChars(""));
        strings[17] = xorDecode(prepareChars(""));
        strings[30] = xorDecode(prepareChars(""));
        strings[3] = xorDecode(prepareChars(""));
        strings[14] = xorDecode(prepareChars(""));
        strings[5] = xorDecode(prepareChars(""));
        strings[4] = xorDecode(prepareChars(""));
    }
}
