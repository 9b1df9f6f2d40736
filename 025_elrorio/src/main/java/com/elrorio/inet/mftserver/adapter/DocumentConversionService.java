package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.DocumentConversionEvent;
import com.elrorio.inet.mft.DocumentConversionEventHandler;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.vfs.DlpAwareItem;
import com.elrorio.inet.mftserver.operation.DocumentViewerConfigurationHolder;
import com.elrorio.inet.mftserver.operation.PathKey;
import com.elrorio.util.Attachable;
import com.elrorio.util.DirectoryFilters;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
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

public class DocumentConversionService
    extends AbstractService<EventContext>
    implements DocumentViewerConfigurationHolder, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler,
        DocumentConversionEventHandler {

    private static final String[] STRINGS;

    static {
        String[] strings = new String[17];
        int count = decode("", 7, 49, strings, 0);
        decode("", 26, 125, strings, count);
        STRINGS = strings;
    }

    private final Logger logger;

    private volatile DocumentViewerConfiguration configuration;

    public DocumentConversionService(DocumentViewerConfiguration configuration) {
        super();
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        this.logger = Logger.getLogger(STRINGS[12]);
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
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((Attachable) this, DocumentConversionEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((Attachable) this, DocumentConversionEvent.class);
    }

    @Override
    public void handle(DocumentConversionEvent event, EventContext context) throws EventException {
        ensureStarted();
        try {
            MimeType sourceMimeType = new MimeType(event.sourceType);
            MimeType targetMimeType = new MimeType(event.targetType);

            PathKey result = null;

            if (targetMimeType.match(sourceMimeType)) {
                if (event.item instanceof DlpAwareItem) {
                    result = new PathKey(new File(((DlpAwareItem) event.item).getLocalPath()).toPath(), sourceMimeType.toString(), false);
                }
            }

            if (result == null) {
                Path convertedFilePath = convertFile(
                    Paths.get(((DlpAwareItem) event.item).getLocalPath()), targetMimeType.toString(), event.outputDirectory.toPath(), event.outputName
                );
                result = new PathKey(convertedFilePath, targetMimeType.toString(), true);
            }

            event.setResult(result);
        } catch (Exception e) {
            String message = String.format(STRINGS[10], event.item.getName(), event.sourceType, event.targetType);
            logWarning(message, e);
            throw new EventException(event, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        registerListeners();
        logStart();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStop();
    }

    private void registerListeners() {
        context.attach((EventHandler) this, DomainAvailableEvent.class);
        context.attach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void unregisterListeners() {
        context.detach((EventHandler) this, DomainAvailableEvent.class);
        context.detach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void ensureStarted() throws IllegalStateException {
        if (!isStarted()) {
            throw new IllegalStateException();
        }
    }

    private Path convertFile(Path input, String mimeType, Path outputPath, String outputName) throws Exception {
        ensureStarted();

        if (STRINGS[5].equalsIgnoreCase(mimeType)) {
            return this.convertWithOffice(input, outputPath, outputName);
        }

        if (STRINGS[3].equalsIgnoreCase(mimeType)) {
            return this.convertWithSwfTools(input, outputPath, outputName);
        }

        String errorMessage = String.format(STRINGS[15], mimeType);

        throw new Exception(errorMessage);
    }

    private Path convertWithOffice(Path sourcePath, Path targetPath, String assetId) throws Exception {
        Path pdfPath = targetPath.resolve(assetId + STRINGS[14]);

        if (Files.exists(pdfPath)) {
            return pdfPath;
        }

        Path officeOutDir = Paths.get(configuration.getOutputDirectory());

        if (Files.notExists(officeOutDir)) {
            Files.createDirectories(officeOutDir);
        }

        DefaultOfficeManagerConfiguration officeConfiguration = new DefaultOfficeManagerConfiguration();
        if (!configuration.getOfficeDirectory().isEmpty()) {
            officeConfiguration.setOfficeHome(configuration.getOfficeDirectory());
        }

        officeConfiguration.setWorkDir(officeOutDir.toFile());

        OfficeManager officeManager = officeConfiguration.buildOfficeManager();
        officeManager.start();

        try {
            OfficeDocumentConverter converter = new OfficeDocumentConverter(officeManager);
            converter.convert(sourcePath.toFile(), pdfPath.toFile());
        } finally {
            officeManager.stop();
        }

        return pdfPath;
    }

    private Path convertWithSwfTools(Path sourcePath, Path targetPath, String assetId) throws Exception {
        Path swfPath = targetPath.resolve(assetId + STRINGS[1]);
        if (Files.exists(swfPath)) {
            return swfPath;
        }

        Path pdfPath = convertWithOffice(sourcePath, targetPath, assetId);

        try {
            Path swfToolExecutable = configuration.getSwfToolDirectory().isEmpty()
                ? Paths.get(STRINGS[0])
                : Paths.get(configuration.getSwfToolDirectory(), STRINGS[6]);
            ProcessBuilder processBuilder = new ProcessBuilder(
                swfToolExecutable.toAbsolutePath().toString(),
                pdfPath.toAbsolutePath().toString(),
                STRINGS[2],
                swfPath.toAbsolutePath().toString(),
                STRINGS[13],
                STRINGS[7],
                STRINGS[8],
                STRINGS[4]
            );
            processBuilder.redirectErrorStream(true);
            Process process = processBuilder.start();

            // Drain process stdout
            drainProcessOutput(process);

            int exitCode = process.waitFor();

            if (exitCode != 0) {
                String errorMessage = String.format(STRINGS[16], exitCode);
                throw new Exception(errorMessage);
            }
        } finally {
            DirectoryFilters.delete(pdfPath.toFile());
        }

        return swfPath;
    }

    private void drainProcessOutput(Process process) throws Exception {
        try (InputStream stdout = process.getInputStream()) {
            StreamUtils.copy(stdout, new NullOutputStream());
        }
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[11]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[9]);
        }
    }

    // Splits the data into length-prefixed chunks and unmasks each of them into the target array
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 70;
            case 1:
                return 2;
            case 2:
                return 21;
            case 3:
                return 82;
            case 4:
                return 13;
            case 5:
                return 107;
            default:
                return 84;
        }
    }
}
