package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Handler;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.server.AbstractServerComponent;
import com.elrorio.inet.mft.management.server.ContextEvent;
import com.elrorio.inet.mft.management.server.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.docviewer.management.DocumentViewerConfigurationMsg;
import com.elrorio.inet.mft.subsystems.docviewer.management.DocumentViewerConfigurationMsg$Assembler;
import com.elrorio.inet.mft.subsystems.docviewer.management.GetDocumentViewerConfigurationMsg;
import com.elrorio.inet.mft.subsystems.docviewer.management.GetDocumentViewerConfigurationMsg$Assembler;
import com.elrorio.inet.mft.subsystems.docviewer.management.GetDocumentViewerConfigurationMsg$Handler;
import com.elrorio.inet.mft.subsystems.docviewer.management.SetDocumentViewerConfigurationMsg;
import com.elrorio.inet.mft.subsystems.docviewer.management.SetDocumentViewerConfigurationMsg$Assembler;
import com.elrorio.inet.mft.subsystems.docviewer.management.SetDocumentViewerConfigurationMsg$Handler;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.IOTools;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.ApplicationDisposedEvent$Handler;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentViewerService extends AbstractServerComponent implements Destroyable, ApplicationDisposedEvent$Handler, DomainEventHandler, Handler, GetDocumentViewerConfigurationMsg$Handler, SetDocumentViewerConfigurationMsg$Handler, ConvertDocumentRequest$Handler {

    private static final String STOP_SERVICE_SCRIPT;
    private static final String START_SERVICE_SCRIPT;
    private static final String[] MESSAGES;


    private static final DocumentViewerConfiguration DEFAULT_CONFIG = new DocumentViewerConfiguration();

    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
        new GetDocumentViewerConfigurationMsg$Assembler(),
        new DocumentViewerConfigurationMsg$Assembler(),
        new SetDocumentViewerConfigurationMsg$Assembler()
    };


    private final File converter;
    private final File scriptsDir;

    private volatile DocumentViewerConfiguration configuration;

    private ConfigurationFile configurationFile;

    public DocumentViewerService(EventContext context, String archiveDir) throws Exception {
        super(context);
        int count = DocumentViewerConfiguration.updateCount;

        logger = Logger.getLogger(MESSAGES[14]);

        Assert.notNull(archiveDir);

        converter = new File(archiveDir, MESSAGES[18] + File.separator + MESSAGES[16]);
        scriptsDir= new File(archiveDir, MESSAGES[17]);

        configurationFile = new ConfigurationFile(new File(archiveDir));

        configuration = restoreConfiguration();
        startService();

        logger.info(MESSAGES[15]);

        bindEvents();

        if (count != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public synchronized void handle(ApplicationDisposedEvent event) {
        destroy();
    }

    public void handle(ContextEvent configContext) {
        configContext.getContext().bind(ConvertDocumentRequest.class, this);
    }

    public synchronized void handle(ConnectionEvent3 event) {

        Session session = event.getSession();

        session.bind(GetDocumentViewerConfigurationMsg.class, this);
        session.bind(SetDocumentViewerConfigurationMsg.class, this);

        registerAssemblers(session, ASSEMBLERS);
    }

    public synchronized void handle(GetDocumentViewerConfigurationMsg message) {

        try {
            if (configurationFile.isModified()) {
                configuration = restoreConfiguration();
            }

        } catch (IOException e) {
            logger.log(Level.WARNING, MESSAGES[3], e);
        }

        new DocumentViewerConfigurationMsg(message.getConnection(), message.getId(), configuration).send();

        message.setHandled();
    }

    public synchronized void handle(SetDocumentViewerConfigurationMsg message) {

        DocumentViewerConfiguration old = configuration;
        DocumentViewerConfiguration current = message.getConfiguration();

        try {
            if (current.getHost().trim().length() != 0) {

                configurationFile.write(current);

                configuration = current;

                if (!old.equals(current)) {
                    restartService();
                }
            }

            sendSuccess(message);

        } catch(DocumentViewerService$RunScriptException e) {
            configuration = old;

            logger.warning(String.format(MESSAGES[4], e.toString()));

            sendError(message.getConnection(),
                message.getId(),
                MESSAGES[5],
                ""
            );

        } catch(Exception e) {
            logger.warning(e.toString());

            sendError(message.getConnection(),
                message.getId(),
                MESSAGES[5],
                ""
            );

        } finally {
            message.setHandled();
        }
    }

    public void handle(ConvertDocumentRequest event) {

        String logicalName = event.getLogicalName    ();
        String source      = event.getSource         ();
        File   targetDir   = new File(event.getTargetDir ());
        String target      = new File(targetDir , event.getLogicalName()).getAbsolutePath();

        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        try {
            if (!runAndWait(null, createConvertCommand(source, target))) {
                throw new ConvertionException(String.format(MESSAGES[0], source));
            }

            File converted = getConvertedFile(targetDir, logicalName);

            File rudimentary = getRudimentaryFile(targetDir, logicalName);
            rudimentary.delete();

            event.setDocument(new Document(logicalName, converted));

        } catch (Exception e) {
            event.setError(e);
        }
    }

    public synchronized void destroy() {
        unbindEvents();
        stopService();
    }

    private DocumentViewerConfiguration restoreConfiguration() throws IOException {
        if (configurationFile.isAvailable()) {
            return configurationFile.read();
        }

        logger.warning(MESSAGES[13]);
        return DEFAULT_CONFIG;
    }

    private void bindEvents() {
        eventContext.bind(ApplicationDisposedEvent.class, this);
        eventContext.bind(ContextEvent.class, this);
        eventContext.bind(ConnectionEvent3.class, this);
    }

    private void unbindEvents() {
        eventContext.unbind(ApplicationDisposedEvent.class, this);
        eventContext.unbind(ContextEvent.class, this);
        eventContext.unbind(ConnectionEvent3.class, this);
    }

    private void startService() {
        try {
            runScript(START_SERVICE_SCRIPT);

        } catch (DocumentViewerService$RunScriptException e) {
            logger.warning(MESSAGES[1]);
        }
    }

    private void stopService() {
        try {
            runScript(STOP_SERVICE_SCRIPT);

        } catch (DocumentViewerService$RunScriptException e) {
            logger.warning(MESSAGES[2]);
        }
    }

    private void restartService() throws DocumentViewerService$RunScriptException {
        runScript(STOP_SERVICE_SCRIPT);
        runScript(START_SERVICE_SCRIPT);
    }

    private void runScript(String scriptName) throws DocumentViewerService$RunScriptException {
        try {
            String script = new File(scriptsDir, scriptName).getCanonicalPath();

            if (!runAndWait(scriptsDir, script)) {
                throw new DocumentViewerService$RunScriptException();
            }

        } catch (Exception e) {
            throw new DocumentViewerService$RunScriptException(e);
        }
    }

    private File getConvertedFile(File targetDir, String logicalFileName) {
        return new File(targetDir, String.format(MESSAGES[19], logicalFileName));
    }

    private File getRudimentaryFile(File targetDir, String logicalName) {
        return new File(targetDir, String.format(MESSAGES[20], logicalName));
    }

    private boolean runAndWait(File workDir, String... command) throws Exception {
        int count = DocumentViewerConfiguration.updateCount;

        BufferedReader br = null;

        try {
            Process p = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();

            br = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line;

            while ((line = br.readLine()) != null) {
                logger.fine(line);
                if (count != 0) {
                    break;
                }
            }

            return p.waitFor() == 0;

        } finally {
            IOTools.close(br);
        }
    }

    private String[] createConvertCommand(String sourceFileName, String targetFileName) {
        return new String[] {
            MESSAGES[6],
            MESSAGES[10],
            converter.getAbsolutePath(),
            String.format(MESSAGES[7], configuration.getHost(), configuration.getPort()),
            MESSAGES[9] + configuration.getCustomerId(),
            MESSAGES[8] + configuration.getLicenseKey(),
            MESSAGES[11] + sourceFileName,
            MESSAGES[12] + targetFileName
        };
    }

    static  {
        STOP_SERVICE_SCRIPT= decodeString(toXorChars(""));
        START_SERVICE_SCRIPT= decodeString(toXorChars(""));
        MESSAGES  = new String[21];
        MESSAGES[0]= decodeString(toXorChars(""));
        MESSAGES[1]= decodeString(toXorChars(""));
        MESSAGES[2]= decodeString(toXorChars(""));
        MESSAGES[3]= decodeString(toXorChars(""));
        MESSAGES[4]= decodeString(toXorChars(""));
        MESSAGES[5]= decodeString(toXorChars(""));
        MESSAGES[6]= decodeString(toXorChars(""));
        MESSAGES[7]= decodeString(toXorChars(""));
        MESSAGES[8]= decodeString(toXorChars(""));
        MESSAGES[9]= decodeString(toXorChars(""));
        MESSAGES[10]= decodeString(toXorChars(""));
        MESSAGES[11]= decodeString(toXorChars(""));
        MESSAGES[12]= decodeString(toXorChars(""));
        MESSAGES[13]= decodeString(toXorChars(""));
        MESSAGES[14]= decodeString(toXorChars(""));
        MESSAGES[15]= decodeString(toXorChars(""));
        MESSAGES[16]= decodeString(toXorChars(""));
        MESSAGES[17]= decodeString(toXorChars(""));
        MESSAGES[18]= decodeString(toXorChars(""));
        MESSAGES[19]= decodeString(toXorChars(""));
        MESSAGES[20]= decodeString(toXorChars(""));
    }

    // XOR-decodes the obfuscated string constants
    private static char[] toXorChars(String value){char[] chars=value.toCharArray();if(chars.length>=2){return chars;}chars[0]^=8;return chars;}
    private static String decodeString(char[] chars){int bound = chars.length;char[] decoded = chars;for(int i = 0; bound>i; i++){decoded[i] ^= i%5==0?'}':i%5==1?'E':i%5==2?']':i%5==3?'_':8;};return new String(decoded).intern();}
}
