package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.DocumentEvent;
import com.elrorio.inet.mft.DocumentEventHandler;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.server.KeystoreServiceContract;
import com.elrorio.inet.mft.management.server.MessageUtils;
import com.elrorio.inet.mft.management.server.ServerEvent;
import com.elrorio.inet.mft.subsystems.docviewer.management.DocumentViewerConfigurationMsg;
import com.elrorio.inet.mft.subsystems.docviewer.management.GetDocumentViewerConfigurationMsg;
import com.elrorio.inet.mft.subsystems.docviewer.management.SetDocumentViewerConfigurationMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentViewerService
    extends AbstractService<EventContext>
    implements KeystoreServiceContract,
               MessageHandler,
               GetDocumentViewerConfigurationMsg.Handler,
               SetDocumentViewerConfigurationMsg.Handler,
               DocumentEventHandler {

    private static final String START_SERVICE_SCRIPT = decodeString(decodeChars(""));
    private static final String STOP_SERVICE_SCRIPT = decodeString(decodeChars(""));
    private static final DocumentViewerConfiguration DEFAULT_CONFIG = new DocumentViewerConfiguration("", 18580, "", "");
    private static final String[] lookupStrings;
    private static final ManagerMsgAssembler[] ASSEMBLERS = {
        new GetDocumentViewerConfigurationMsg.Assembler(),
        new DocumentViewerConfigurationMsg.Assembler(),
        new SetDocumentViewerConfigurationMsg.Assembler()
    };

    private final File converter;
    private final File scriptsDir;
    private final ConfigurationFile configurationFile;
    private final Logger logger;

    private DocumentViewerConfiguration configuration;

    public DocumentViewerService(String rootPath) throws Exception {
        boolean controlFlag = DocumentViewerConfiguration.controlFlag;
        Assert.notNull(rootPath);
        converter = new File(rootPath, lookupStrings[27] + File.separator + lookupStrings[25]);
        scriptsDir = new File(rootPath, lookupStrings[26]);
        configurationFile = new ConfigurationFile(new File(rootPath));
        logger = Logger.getLogger(lookupStrings[24]);
        configuration = this.restoreConfiguration();
        logInstanceCreated();
        logInstanceParameters();
        if (controlFlag) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    public void handle(ServerEvent serverEvent) {
        serverEvent.getServer().bind(DocumentEvent.class, this);
    }

    public synchronized void handle(SessionEvent se) {
        Connection2 connection2 = se.getConnection();
        connection2.bind(GetDocumentViewerConfigurationMsg.class, this);
        connection2.bind(SetDocumentViewerConfigurationMsg.class, this);
        MessageUtils.registerAssemblers(connection2, ASSEMBLERS);
    }

    public synchronized void handle(GetDocumentViewerConfigurationMsg getDocumentViewerServerMsg) {
        try {
            if (configurationFile.isModified()) {
                configuration = this.restoreConfiguration();
            }
        } catch (Exception err) {
            logErrorRestoringConfiguration(err);
        }

        new DocumentViewerConfigurationMsg(getDocumentViewerServerMsg.getConnection(), getDocumentViewerServerMsg.getId(), configuration).send();
        getDocumentViewerServerMsg.setHandled();
    }

    public synchronized void handle(SetDocumentViewerConfigurationMsg setDocumentViewerConfigurationMsg) {
        DocumentViewerConfiguration oldData = configuration;
        DocumentViewerConfiguration newData = setDocumentViewerConfigurationMsg.getConfiguration();
        try {
            if (newData.getHost().trim().length() != 0) {
                configurationFile.write(newData);
                configuration = newData;

                if (!oldData.equals(newData)) {
                    restartService();
                }
            }
            MessageUtils.sendSuccessResponse(setDocumentViewerConfigurationMsg);
        } catch (DocumentViewerService.ScriptException err) {
            configuration = oldData;
            logErrorRestartingService(err);
            MessageUtils.sendErrorResponse(setDocumentViewerConfigurationMsg.getConnection(), setDocumentViewerConfigurationMsg.getId(), lookupStrings[17], "");
            return;
        } catch (Exception err) {
            logErrorSettingConfiguration(err);
            MessageUtils.sendErrorResponse(setDocumentViewerConfigurationMsg.getConnection(), setDocumentViewerConfigurationMsg.getId(), lookupStrings[17], "");
            return;
        } finally {
            setDocumentViewerConfigurationMsg.setHandled();
        }
    }

    public void handle(DocumentEvent convertCommand) {
        String fileName = convertCommand.getFileName();
        String inputFilePath = convertCommand.getSourcePath();
        File outputDir = new File(convertCommand.getOutputDirectory());
        String outputFilePath = new File(outputDir, convertCommand.getFileName()).getAbsolutePath();
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        try {
            if (!runAndWait(null, createConvertCommand(inputFilePath, outputFilePath))) {
                throw new ConvertionException( String.format( lookupStrings[ 1], inputFilePath ) );
            }
            File convertedFile = getConvertedFile(outputDir, fileName);
            File rudimentoryFile = getRudimentaryFile(outputDir, fileName);
            rudimentoryFile.delete();
            convertCommand.setResult(new Document(fileName, convertedFile));
        } catch (Exception e) {
            convertCommand.setError(e);
        }
    }

    public String toString() {
        return (( lookupStrings[21] ) + converter) + lookupStrings[23] + scriptsDir + lookupStrings[20] + configurationFile + lookupStrings[22] + configuration + '}';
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
        if (configurationFile.readAllowed()) {
            try {
                return configurationFile.read();
            } catch (Throwable err) {
                logErrorRestoringConfiguration(err);
                return DEFAULT_CONFIG;
            }
        }

        logConfigurationFileNotAvailable();

        return DEFAULT_CONFIG;
    }

    private void attach() {
        context.bind(ServerEvent.class, this);
        context.bind(SessionEvent.class, this);
    }

    private void detach() {
        context.unbind(ServerEvent.class, this);
        context.unbind(SessionEvent.class, this);
    }

    private void startService() {
        try {
            runScript(START_SERVICE_SCRIPT);
        } catch (Throwable err) {
            logErrorStartingService(err);
        }
    }

    private void stopService() {
        try {
            runScript(STOP_SERVICE_SCRIPT);
        } catch (Throwable err) {
            logErrorStoppingService(err);
        }
    }

    private void restartService() throws ScriptException {
        runScript(STOP_SERVICE_SCRIPT);
        runScript(START_SERVICE_SCRIPT);
    }

    private void runScript(String scriptName) throws ScriptException {
        try {
            String scriptPath = new File(scriptsDir, scriptName).getCanonicalPath();
            if (!runAndWait(scriptsDir, scriptPath)) {
                throw new ScriptException();
            }
        } catch (Exception err) {
            throw new ScriptException( err );
        }
    }

    private File getConvertedFile(File outputDir, String fileName) {
        return new File(outputDir, String.format( lookupStrings[13], fileName));
    }

    private File getRudimentaryFile(File outputDir, String fileName) {
        return new File(outputDir, String.format( lookupStrings[10], fileName));
    }

    private boolean runAndWait(File scriptsDir, String... commandLine) throws Exception {
        Process process = new ProcessBuilder(commandLine).directory(scriptsDir).redirectErrorStream(true).start();
        logProcessOutput(process);
        return process.waitFor() == 0;
    }

    private String[] createConvertCommand(String inputFilePath, String outputFilePath) {
        return new String[] {
            lookupStrings[5], lookupStrings[7], converter.getAbsolutePath(),
            String.format( lookupStrings[4], configuration.getHost(), configuration.getPort()),
            lookupStrings[9] + configuration.getCustomerId(), lookupStrings[6] + configuration.getLicenseKey(),
            lookupStrings[8] + inputFilePath, lookupStrings[3] + outputFilePath
        };
    }

    private void logInstanceCreated() {
        if ( !logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO,  lookupStrings[0]);
    }

    private void logInstanceParameters() {
        if ( !logger.isLoggable(Level.CONFIG)) {
            return;
        }

        logger.log(Level.CONFIG,  lookupStrings[28] + this);
    }

    private void logServiceStarted() {
        if ( !logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO,  lookupStrings[19]);
    }

    private void logServiceStopped() {
        if ( !logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO,  lookupStrings[30]);
    }

    private void logServiceDisposed() {
        if ( !logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO,  lookupStrings[14]);
    }

    private void logConfigurationFileNotAvailable() {
        if ( !logger.isLoggable(Level.CONFIG)) {
            return;
        }

        logger.log(Level.CONFIG,  lookupStrings[18]);
    }

    private void logErrorRestoringConfiguration(Throwable err) {
        if ( !logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING,  lookupStrings[31], err);
    }

    private void logErrorRestartingService(Exception err) {
        if ( !logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING,  lookupStrings[15], err);
    }

    private void logErrorSettingConfiguration(Exception err) {
        if ( !logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING,  lookupStrings[16], err);
    }

    private void logErrorStartingService(Throwable err) {
        if ( !logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE,  lookupStrings[2], err);
    }

    private void logErrorStoppingService(Throwable err) {
        if ( !logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING,  lookupStrings[29], err);
    }

    private void logProcessOutput(Process process) {
        boolean controlFlag = DocumentViewerConfiguration.controlFlag;
        if ( !logger.isLoggable(Level.FINE)) {
            return;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            StringBuilder processLog = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                processLog.append("\t").append(line).append( lookupStrings[11]);
                if (controlFlag) {
                    break;
                }
            }
            logger.log(Level.FINE, processLog.toString());
        } catch (Exception e) {
            logger.log(Level.WARNING,  lookupStrings[12]);
        } finally {
            IOTools.close(reader);
        }
    }

    static {
        ( lookupStrings = new String[32])[0] = decodeString(decodeChars(""));
        lookupStrings[1] = decodeString(decodeChars(""));
        lookupStrings[2] = decodeString(decodeChars(""));
        lookupStrings[3] = decodeString(decodeChars(""));
        lookupStrings[4] = decodeString(decodeChars(""));
        lookupStrings[5] = decodeString(decodeChars(""));
        lookupStrings[6] = decodeString(decodeChars(""));
        lookupStrings[7] = decodeString(decodeChars(""));
        lookupStrings[8] = decodeString(decodeChars(""));
        lookupStrings[9] = decodeString(decodeChars(""));
        lookupStrings[10] = decodeString(decodeChars(""));
        lookupStrings[11] = decodeString(decodeChars(""));
        lookupStrings[12] = decodeString(decodeChars(""));
        lookupStrings[13] = decodeString(decodeChars(""));
        lookupStrings[14] = decodeString(decodeChars(""));
        lookupStrings[15] = decodeString(decodeChars(""));
        lookupStrings[16] = decodeString(decodeChars(""));
        lookupStrings[17] = decodeString(decodeChars(""));
        lookupStrings[18] = decodeString(decodeChars(""));
        lookupStrings[19] = decodeString(decodeChars(""));
        lookupStrings[20] = decodeString(decodeChars(""));
        lookupStrings[21] = decodeString(decodeChars(""));
        lookupStrings[22] = decodeString(decodeChars(""));
        lookupStrings[23] = decodeString(decodeChars(""));
        lookupStrings[24] = decodeString(decodeChars(""));
        lookupStrings[25] = decodeString(decodeChars(""));
        lookupStrings[26] = decodeString(decodeChars(""));
        lookupStrings[27] = decodeString(decodeChars(""));
        lookupStrings[28] = decodeString(decodeChars(""));
        lookupStrings[29] = decodeString(decodeChars(""));
        lookupStrings[30] = decodeString(decodeChars(""));
        lookupStrings[31] = decodeString(decodeChars(""));
    }

    private static class ScriptException
        extends Exception {

        private ScriptException() {
        }

        private ScriptException(Exception nestedException) {
            super(nestedException);
        }
    }

    // First step of decoding an obfuscated string constant
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();

        if ( chars.length < 2 ) {
            chars[ 0 ] ^= 0x1c;
        }

        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeString(char[] chars) {
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;

            switch ( i % 5 )
            {
                case 0: key = 22;
                break;
                case 1: key = 26;
                break;
                case 2: key = 33;
                break;
                case 3: key = 9;
                break;
                default: key = 28;
            }

            chars[ i ] = (char) ( chars[ i ] ^ key );
        }

        return new String(chars).intern();
    }
}
