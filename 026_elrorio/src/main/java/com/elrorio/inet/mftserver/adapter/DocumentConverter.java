package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.DocumentRequestEvent;
import com.elrorio.inet.filetransfer.DocumentRequestHandler;
import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.ConvertedDocument;
import com.elrorio.inet.mftserver.operation.DocumentViewerService;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.util.ContextEventHandler;
import com.elrorio.util.DomainEventHandler;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileOps;
import com.elrorio.util.HandlerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.io.NullOutputStream;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.MimeType;

import org.artofsolving.jodconverter.OfficeDocumentConverter;
import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeManager;

public class DocumentConverter extends AbstractService<EventContext>
        implements DocumentViewerService, DomainAvailableEvent.Handler,
        DomainNotAvailableEvent.Handler, DocumentRequestHandler {

    private final AtomicReference<DocumentViewerConfiguration>
            configuration;
    private final Logger logger;

    public DocumentConverter(
            DocumentViewerConfiguration documentViewerConfiguration) {
        Parameters.assertNotNull(documentViewerConfiguration);

        this.configuration =
                new AtomicReference<>(documentViewerConfiguration);
        this.logger = Logger.getLogger(strings[2]);
        if (Parameters.getCipherKeys() == null) {
            setCipherKeys(new int[4]);
        }
    }

    @Override
    public DocumentViewerConfiguration getConfiguration() {
        return this.configuration.get();
    }

    @Override
    public void setConfiguration(DocumentViewerConfiguration
                    configuration) {
        Parameters.assertNotNull(configuration);

        this.configuration.set(configuration);
    }

    @Override
    public void handle(DomainAvailableEvent domainAvailableEvent,
                    EventContext eventContext) {
        domainAvailableEvent.domain()
                        .attach((DomainEventHandler) this, DocumentRequestEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent
                domainNotAvailableEvent, EventContext eventContext) {
        domainNotAvailableEvent.domain()
                        .detach((DomainEventHandler) this, DocumentRequestEvent.class);
    }

    @Override
    public void onDocumentRequest(DocumentRequestEvent
            event, EventContext eventContext) throws HandlerException {
        int[] keys = getCipherKeys();
        ensureStarted();

        try {
            ConvertedDocument document = null;
            MimeType inputType =
                    new MimeType(event.sourceMimeType);
            MimeType outputType =
                    new MimeType(event.targetMimeType);
            // Same type on a local file: serve the original file as is
            if (outputType.match(inputType) &&
                    event
                            .file instanceof LocalFile) {
                document = new ConvertedDocument(
                        new File(
                                ((LocalFile) event
                                                .file)
                                .getLocalPath())
                                .toPath(),
                        inputType.toString(), false);
            }
            if (document == null) {
                Path resolvedPath =
                        resolveOutput(
                                Paths.get(
                                        ((LocalFile) event
                                                .file)
                                        .getLocalPath()),
                                outputType.toString(),
                                event
                                        .outputDirectory.toPath(),
                        event
                                .outputName);
                document = new ConvertedDocument(resolvedPath,
                                outputType.toString(), true);
            }
            event
                    .setResult(document);
        } catch (Exception e) {
            String sourceDetails =
                    String.format(
                            strings[0], event
                                            .file.getPath(), event
                                            .sourceMimeType, event
                                            .targetMimeType);
            logWarning(sourceDetails, e);
            throw new HandlerException(event, e);
        }
        if (keys != null) {
            Parameters.setCipherKeys(new String[3]);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
        logStart();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStop();
    }

    private void attachListeners() {
        context.attach((ContextEventHandler) this,
                        DomainAvailableEvent.class);
        context.attach((ContextEventHandler) this,
                        DomainNotAvailableEvent.class);
    }

    private void detachListeners() {
        context.detach((ContextEventHandler) this,
                        DomainAvailableEvent.class);
        context.detach((ContextEventHandler) this,
                        DomainNotAvailableEvent.class);
    }

    private void ensureStarted() throws IllegalStateException {
        if (!isStarted()) {
            throw new IllegalStateException();
        }
    }

    private Path resolveOutput(Path source, String targetMimeType,
                    Path outputDirectory, String outputName)
                    throws Exception {
        ensureStarted();

        if (strings[6].equalsIgnoreCase(
                targetMimeType)) {
            return convertWithOffice(source,
                    outputDirectory, outputName);
        } else if (strings[16].equalsIgnoreCase(
                targetMimeType)) {
            return convertWithSwfTools(source,
                    outputDirectory, outputName);
        } else {
            throw new Exception(String.format(
                    strings[7], targetMimeType));
        }
    }

    private Path convertWithOffice(Path source, Path outputDirectory,
                    String targetName) throws Exception {
        Path outputFile =
                outputDirectory.resolve(targetName +
                                    strings[10]);

        if (Files.exists(outputFile)) {
            return outputFile;
        }

        DocumentViewerConfiguration config =
                this.configuration.get();
        Path outputPath =
                Paths.get(config.getOutputDirectory());
        if (Files.notExists(outputPath)) {
            Files.createDirectories(outputPath);
        }

        DefaultOfficeManagerConfiguration officeManagerConfiguration =
                new DefaultOfficeManagerConfiguration();
        if (!config.getOfficeDirectory().isEmpty()) {
            officeManagerConfiguration
                    .setOfficeHome(config.getOfficeDirectory());
        }
        officeManagerConfiguration.setWorkDir(
                        outputPath.toFile());

        OfficeManager officeManager =
                officeManagerConfiguration
                    .buildOfficeManager();
        officeManager.start();
        try {
            final OfficeDocumentConverter converter = new
                    OfficeDocumentConverter(officeManager);
            File inputFile = source.toFile();
            File outputDocument = outputFile.toFile();

            converter.convert(inputFile, outputDocument);
            return outputFile;
        } finally {
            officeManager.stop();
        }
    }

    private Path convertWithSwfTools(Path source, Path outputDirectory,
                    String targetName) throws Exception {
        Path outputFile =
                outputDirectory.resolve(targetName +
                                    strings[3]);
        if (Files.exists(outputFile)) {
            return outputFile;
        }

        Path cacheFile = convertWithOffice(source,
                        outputDirectory, targetName);
        try {
            Path pdf2swfPath;
            String swfToolDirectory =
                    this.configuration.get()
                            .getSwfToolDirectory();
            if (!swfToolDirectory.isEmpty()) {
                pdf2swfPath =
                        Paths.get(swfToolDirectory,
                                strings[1]);
            } else {
                pdf2swfPath =
                        Paths.get(strings[11]);
            }
            String pdf2swf = pdf2swfPath.toAbsolutePath()
                        .toString();

            ProcessBuilder processBuilder =
                    new ProcessBuilder(pdf2swf,
                    cacheFile.toAbsolutePath().toString(),
                    strings[15],
                    outputFile.toAbsolutePath().toString(),
                    strings[9],
                    strings[4],
                    strings[14], strings[13]);
            processBuilder.redirectErrorStream(true);
            Process process = processBuilder.start();

            consumeOutput(process);

            int result = process.waitFor();
            if (result != 0) {
                throw new Exception(String.format(
                        strings[5], result));
            }

            return outputFile;
        } finally {
            FileOps.delete(cacheFile.toFile());
        }
    }

    private void consumeOutput(Process process) throws Exception {
        try (InputStream output =
                        process.getInputStream()) {
            StreamCloser.copy(output,
                            new NullOutputStream());
        }
    }

    private void logWarning(String message,
                            Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message,
                            throwable);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[8]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[12]);
        }
    }
    private static int[] cipherKeys;

    public static void setCipherKeys(int[] keys) {
        cipherKeys = keys;
    }

    public static int[] getCipherKeys() {
        return cipherKeys;
    }

    private static final String[] strings;

    // Decodes the length-prefixed, XOR-masked string table
    static {
        String[] decoded = new String[17];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();

        setCipherKeys((int[]) null);
        int chunkLength = 41;
        int position = -1;
        int key = 83;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data
                    .substring(position, position + chunkLength)
                    .toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);

            decoded[index++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 2;
            position = -1;
            key = 99;
            lastBlock = true;
        }
        strings = decoded;
    }

}
