package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.DocumentConversionEvent;
import com.elrorio.inet.mft.DocumentConversionHandler;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.DocumentViewerService;
import com.elrorio.inet.mftserver.operation.ManagedFile;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventHandlerException;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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

public class DocumentConverterService
        extends AbstractService<EventContext>
        implements DocumentViewerService, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler,
        DocumentConversionHandler {

    private final Logger logger;

    private volatile DocumentViewerConfiguration configuration;

    public DocumentConverterService(DocumentViewerConfiguration config) {
        Parameters.assertNotNull(config);
        this.configuration = config;
        this.logger = Logger.getLogger(strings[0]);
    }

    @Override
    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(DocumentViewerConfiguration config) {
        Parameters.assertNotNull(config);
        this.configuration = config;
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((EventSubscriber) this, DocumentConversionEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((EventSubscriber) this, DocumentConversionEvent.class);
    }

    @Override
    public void convertDocument(DocumentConversionEvent event, EventContext context)
            throws EventHandlerException {

        ensureStarted();

        try {
            ManagedFile fileToView = null;

            MimeType sourceMimeType = new MimeType(event.sourceContentType);
            MimeType targetMimeType = new MimeType(event.targetContentType);

            if (targetMimeType.match(sourceMimeType)
                    && event.source instanceof KeyedVirtualFile) {
                    fileToView = new ManagedFile(new File(((KeyedVirtualFile) event.source)
                            .getLocalPath())
                            .toPath(),
                            sourceMimeType.toString(), false);
            }

            if (fileToView == null) {
                Path sourcePath = Paths.get(((KeyedVirtualFile) event.source)
                                .getLocalPath());

                Path convertedFile = resolveConvertedPath(
                        sourcePath,
                        targetMimeType.toString(),
                        event.convertedFilePath.toPath(),
                        event.convertedFileName);

                fileToView = new ManagedFile(convertedFile, targetMimeType.toString(), true);
            }

            event.setConvertedFile(fileToView);

        } catch (Exception exc) {
            logWarning(
                    String.format(
                            strings[15],
                            event.source.getPath(),
                            event.sourceContentType,
                            event.targetContentType),
                    exc);

            throw new EventHandlerException(event, exc);
        }
    }

    @Override
    protected void actualStart()
            throws Exception {

        attachEvents();
        logStarted();
    }

    @Override
    protected void actualStop() {
        detachEvents();
        logStopped();
    }

    private void attachEvents() {
        context.attach((EventHandler) this, DomainAvailableEvent.class);
        context.attach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void detachEvents() {
        context.detach((EventHandler) this, DomainAvailableEvent.class);
        context.detach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void ensureStarted()
            throws IllegalStateException {

        if (!isStarted()) {
            throw new IllegalStateException();
        }
    }

    private Path resolveConvertedPath(
            Path source,
            String target,
            Path outputPath,
            String outputName)
            throws Exception {

        ensureStarted();

        if (strings[2].equalsIgnoreCase(target)) {
            return convertWithOffice(source, outputPath, outputName);
        }

        if (strings[5].equalsIgnoreCase(target)) {
            return convertWithSwfTools(source, outputPath, outputName);
        }

        throw new Exception(String.format(strings[1], target));
    }

    private Path convertWithOffice(Path source, Path outputPath, String outputName)
            throws Exception {

        Path convertedPath = outputPath.resolve(outputName + strings[7]);

        if (Files.exists(convertedPath)) {
            return convertedPath;
        }

        Path absoluteOutputPath = Paths.get(configuration.getOutputDirectory());

        if (Files.notExists(absoluteOutputPath)) {
            Files.createDirectories(absoluteOutputPath);
        }

        DefaultOfficeManagerConfiguration managerConfiguration = new DefaultOfficeManagerConfiguration();

        if (!configuration.getOfficeDirectory().isEmpty()) {
            managerConfiguration.setOfficeHome(configuration.getOfficeDirectory());
        }

        managerConfiguration.setWorkDir(absoluteOutputPath.toFile());

        OfficeManager officeManager = managerConfiguration.buildOfficeManager();
        officeManager.start();

        try {
            OfficeDocumentConverter converter = new OfficeDocumentConverter(officeManager);
            converter.convert(source.toFile(), convertedPath.toFile());
        } finally {
            officeManager.stop();
        }

        return convertedPath;
    }

    private Path convertWithSwfTools(Path source, Path outputPath, String outputName)
            throws Exception {

        Path convertedPath = outputPath.resolve(outputName + strings[13]);

        if (Files.exists(convertedPath)) {
            return convertedPath;
        }

        Path convertedDocPath = convertWithOffice(source, outputPath, outputName);

        try {
            Path executableFile;
            if (!configuration.getSwfToolDirectory().isEmpty()) {
                executableFile = Paths.get(
                        configuration.getSwfToolDirectory(),
                        strings[12]);
            } else {
                executableFile = Paths.get(strings[6]);
            }

            ProcessBuilder builder = new ProcessBuilder(
                    executableFile.toAbsolutePath().toString(),
                    convertedDocPath.toAbsolutePath().toString(),
                    strings[8],
                    convertedPath.toAbsolutePath().toString(),
                    strings[3],
                    strings[14],
                    strings[11],
                    strings[4]);

            builder.redirectErrorStream(true);
            Process process = builder.start();
            drainProcessOutput(process);

            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new Exception(
                        String.format(strings[9], exitCode));
            }

            return convertedPath;
        } finally {
            FileUtil.delete(convertedDocPath.toFile());
        }
    }

    private void drainProcessOutput(Process process)
            throws Exception {

        try (InputStream inputStream = process.getInputStream()) {
            IoUtils.copy(inputStream, new NullOutputStream());
        }
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[16]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[10]);
        }
    }

    private static String[] sharedStrings;

    private static final String[] strings;

    public static void setSharedStrings(String[] sharedStrings) {
        DocumentConverterService.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    static {
        String[] decoded = new String[17];
        String[] sharedStrings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setSharedStrings(sharedStrings);
        char chunkLength = '!';
        int position = -1;
        int key = 90;
        boolean lastTable = false;
        // each entry is a length character followed by that many XOR-encoded characters
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = ')';
            position = -1;
            key = 86;
            lastTable = true;
        }
        strings = decoded;
    }
}
