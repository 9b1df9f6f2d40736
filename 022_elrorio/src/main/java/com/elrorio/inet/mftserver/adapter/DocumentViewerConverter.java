package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.FileOperation;
import com.elrorio.inet.filetransfer.FileOperationHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.ConvertedDocument;
import com.elrorio.inet.mftserver.operation.IpFilterOperations;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.NullOutputStream;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.MimeType;

import org.artofsolving.jodconverter.OfficeDocumentConverter;
import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeManager;

public class DocumentViewerConverter extends AbstractService<EventBus> implements IpFilterOperations, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, FileOperationHandler {

    private final Logger logger;
    private volatile DocumentViewerConfiguration configuration;

    public DocumentViewerConverter(DocumentViewerConfiguration configuration) {

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        logger = Logger.getLogger(messages[13]);

    }

    @Override
    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(DocumentViewerConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void handle(DomainAvailableEvent e, EventBus eventBus) {
        e.domain().subscribe(this, FileOperation.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent e, EventBus eventBus) {
        e.domain().unsubscribe(this, FileOperation.class);
    }

    @Override
    public void handleOperation(FileOperation operation, EventBus eventBus) throws EventException {
        ensureStarted();

        try {
            ConvertedDocument entry = null;
            MimeType mt = new MimeType(operation.name);
            MimeType mt2 = new MimeType(operation.accountName);
            if (mt2.match(mt)
                && operation.fileSystem instanceof LocalVirtualFile) {
                entry = new ConvertedDocument(
                    new File(((LocalVirtualFile) operation.fileSystem).getLocalPath())
                        .toPath(),
                    mt.toString(), false);
            }

            if (entry == null) {
                Path converted = convertDocument(Paths.get(((LocalVirtualFile) operation.fileSystem).getLocalPath()),
                    mt2.toString(), operation.localFile.toPath(), operation.description);
                entry = new ConvertedDocument(converted, mt2.toString(), true);
            }

            operation.setOperation(entry);
        } catch (Exception e) {
            logWarning(String.format(messages[14],
                operation.fileSystem.getPath(),
                operation.name,
                operation.accountName), e);
            throw new EventException(operation, e);
        }

    }


    @Override
    protected void actualStart() throws Exception {
        registerDomainListeners();
        logServiceStarted();
    }

    @Override
    protected void actualStop() {
        unregisterDomainListeners();
        logServiceStopped();
    }

    private void registerDomainListeners() {
        context.subscribe(this, DomainAvailableEvent.class);
        context.subscribe(this, DomainNotAvailableEvent.class);
    }

    private void unregisterDomainListeners() {
        context.unsubscribe(this, DomainAvailableEvent.class);
        context.unsubscribe(this, DomainNotAvailableEvent.class);
    }

    private void ensureStarted() {
        if (!isStarted()) {
            throw new IllegalStateException();
        }
    }

    private Path convertDocument(Path orig, String mimeType, Path logicalPath, String fileId) throws Exception {
        ensureStarted();
        if (messages[8].equalsIgnoreCase(mimeType)) {
            return convertWithOffice(orig, logicalPath, fileId);
        }
        if (messages[4].equalsIgnoreCase(mimeType)) {
            return convertWithSwfTools(orig, logicalPath, fileId);
        }
        throw new Exception(String.format(messages[3], mimeType));
    }

    private Path convertWithOffice(Path orig, Path logicalPath, String fileId) throws Exception {
        Path outFile = logicalPath.resolve(fileId + messages[1]);

        if (Files.exists(outFile)) {
            return outFile;
        }

        Path dir = Paths.get(configuration.getOutputDirectory());

        if (Files.notExists(dir)) {
            Files.createDirectories(dir);
        }

        DefaultOfficeManagerConfiguration officeManager = new DefaultOfficeManagerConfiguration();

        if (!configuration.getOfficeDirectory().isEmpty()) {
            officeManager.setOfficeHome(configuration.getOfficeDirectory());
        }

        officeManager.setWorkDir(dir.toFile());

        OfficeManager officeManager1 = officeManager.buildOfficeManager();
        officeManager1.start();

        try {
            OfficeDocumentConverter converter = new OfficeDocumentConverter(officeManager1);
            converter.convert(orig.toFile(), outFile.toFile());
        } finally {
            officeManager1.stop();
        }

        return outFile;
    }

    private Path convertWithSwfTools(Path orig, Path logicalPath, String fileId) throws Exception {
        Path temp;
        Path outFile = logicalPath.resolve(fileId + messages[6]);

        if (Files.exists(outFile)) {
            return outFile;
        }

        temp = convertWithOffice(orig, logicalPath, fileId);

        try {
            Path swf;

            if (!configuration.getSwfToolDirectory().isEmpty()) {
                swf = Paths.get(configuration.getSwfToolDirectory(), messages[9]);
            } else {
                swf = Paths.get(messages[7]);
            }

            ProcessBuilder builder = new ProcessBuilder(swf.toAbsolutePath().toString(),
                temp.toAbsolutePath().toString(), messages[11], outFile.toAbsolutePath().toString(),
                messages[0], messages[10],
                messages[2],
                messages[16]);

            builder.redirectErrorStream(true);

            Process process = builder.start();
            consumeProcessOutput(process);

            int exitCode = process.waitFor();

            if (exitCode != 0) {
                throw new Exception(String.format(messages[12], exitCode));
            }
        } finally {
            FileDeleter.delete(temp.toFile());
        }
        return outFile;
    }

    // Drains the process output so the process cannot block on a full pipe.
    private void consumeProcessOutput(Process process) throws Exception {
        try (InputStream inputStream = process.getInputStream()) {
            StreamUtils.copy(inputStream, new NullOutputStream());
        }
    }

    private void logWarning(String message, Throwable err) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, err);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[15]);
        }

    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[5]);
        }
    }

    public static void setSharedStrings(final String[] value) {
        sharedStrings = value;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    private static String[] sharedStrings;
    private static final String[] messages;

    // Decodes the class's string table from two encoded sections.
    static {
        String[] strings = new String[17];
        int stringsIndex = 0;
        String string = "";
        int stringLength = string.length();
        setSharedStrings(null);
        char chunkLength = 2;
        int key = 72;
        boolean secondSection = false;
        for (int i = -1; ; ) {
            i++;
            char[] chars = string.substring(i, i + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 36;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[stringsIndex++] = new String(chars).intern();
            if ((i += chunkLength) < stringLength) {
                chunkLength = string.charAt(i);
            } else if (!secondSection) {
                string = "";
                stringLength = string.length();
                chunkLength = 24;
                i = -1;
                key = 14;
                secondSection = true;
            } else {
                break;
            }
        }
        messages = strings;
    }
}
