package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.DocumentConversionEvent;
import com.elrorio.inet.mft.DocumentConversionHandler;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.ConvertedDocument;
import com.elrorio.inet.mftserver.operation.DocumentViewerService;
import com.elrorio.inet.mftserver.operation.OperationException;
import com.elrorio.inet.mftserver.operation.ServiceUnavailableException;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileTools;
import com.elrorio.util.HandlerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamTools;
import com.elrorio.util.io.NullOutputStream;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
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

public class DocumentConversionService extends AbstractService<EventContext>
        implements DocumentViewerService,
        DomainAvailableEvent.Handler,
        DomainNotAvailableEvent.Handler,
        DocumentConversionHandler {
    private final AtomicReference<DocumentViewerConfiguration> configurationRef;
    private final Logger logger;

    public DocumentConversionService(DocumentViewerConfiguration configuration) {
        boolean currentFlag = getFlag();
        Parameters.assertNotNull(configuration);

        configurationRef = new AtomicReference<>(configuration);
        logger = Logger.getLogger(strings[4]);
        if (Parameters.getMarker() != null) {
            setFlag(!currentFlag);
        }
    }

    @Override
    public DocumentViewerConfiguration getConfiguration() {
        return configurationRef.get();
    }

    @Override
    public void setConfiguration(DocumentViewerConfiguration configuration) {
        Parameters.assertNotNull(configuration);

        configurationRef.set(configuration);
    }

    // Starts and stops an office manager to verify the given configuration.
    @Override
    public void testConfiguration(final DocumentViewerConfiguration configuration) throws OperationException {
        OfficeManager manager = null;
        try {
            try {
                manager = createOfficeManager(configuration);
                manager.start();
            } catch (Exception e) {
                throw new OperationException(e);
            }
        } finally {
            if (manager != null) {
                manager.stop();
            }
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach(this, DocumentConversionEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach(this, DocumentConversionEvent.class);
    }

    @Override
    public void handle(DocumentConversionEvent event, EventContext context) throws HandlerException {
        boolean currentFlag = getFlag();
        try {
            ensureAvailable();

            ConvertedDocument body = null;
            MimeType sourceMimeType = new MimeType(event.sourceType);
            MimeType targetMimeType = new MimeType(event.targetType);

            if (targetMimeType.match(sourceMimeType) && event.file instanceof LocalFile) {
                body = new ConvertedDocument(new File(((LocalFile) event.file).getLocalPath()).toPath(), sourceMimeType.toString(), false);
            }

            if (body == null) {
                Path path = Paths.get(((LocalFile) event.file).getLocalPath());
                Path destinationDirectory = event.outputDirectory.toPath();
                Path converted = convert(path, targetMimeType.toString(), destinationDirectory, event.documentId);
                body = new ConvertedDocument(converted, targetMimeType.toString(), true);
            }

            event.setResult(body);

        } catch (Exception e) {
            logWarning(String.format(strings[3], event.file.getPath(), event.sourceType, event.targetType), e);
            throw new HandlerException(event, e);
        }
        if (currentFlag) {
            Parameters.setMarker("");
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
        context.attach(this, DomainAvailableEvent.class);
        context.attach(this, DomainNotAvailableEvent.class);
    }

    private void detachListeners() {
        context.detach(this, DomainAvailableEvent.class);
        context.detach(this, DomainNotAvailableEvent.class);
    }

    private void ensureAvailable() throws OperationException {
        if (!configurationRef.get().isEnabled()) {
            throw new ServiceUnavailableException();
        }
        if (!isStarted()) {
            throw new ServiceUnavailableException();
        }
    }

    private Path convert(Path source, String targetMimeType, Path destinationDirectory, String jobId) throws OperationException {
        ensureAvailable();

        try {
            if (strings[11].equalsIgnoreCase(targetMimeType)) {
                return convertWithOffice(source, destinationDirectory, jobId);
            } else if (strings[13].equalsIgnoreCase(targetMimeType)) {
                return convertWithSwf(source, destinationDirectory, jobId);
            }
            throw new Exception(String.format(strings[0], targetMimeType));
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private Path convertWithOffice(Path source, Path destinationDirectory, String jobId) throws Exception {
        Path target = destinationDirectory.resolve(jobId + strings[16]);
        if (Files.exists(target)) {
            return target;
        }

        OfficeManager officeManager = createOfficeManager(configurationRef.get());
        officeManager.start();
        try {
            OfficeDocumentConverter converter = new OfficeDocumentConverter(officeManager);
            converter.convert(source.toFile(), target.toFile());
        } finally {
            officeManager.stop();
        }
        return target;
    }

    private OfficeManager createOfficeManager(DocumentViewerConfiguration configuration) throws IOException {
        Path workDirectory = Paths.get(configuration.getOutputDirectory());
        if (Files.notExists(workDirectory)) {
            Files.createDirectories(workDirectory);
        }

        DefaultOfficeManagerConfiguration officeManagerConfiguration = new DefaultOfficeManagerConfiguration();
        if (!configuration.getOfficeDirectory().isEmpty()) {
            officeManagerConfiguration.setOfficeHome(configuration.getOfficeDirectory());
        }
        officeManagerConfiguration.setWorkDir(workDirectory.toFile());

        return officeManagerConfiguration.buildOfficeManager();
    }

    private Path convertWithSwf(Path source, Path destinationDirectory, String jobId) throws Exception {
        Path swfTarget = destinationDirectory.resolve(jobId + strings[2]);
        if (Files.exists(swfTarget)) {
            return swfTarget;
        }

        Path pdfPath = convertWithOffice(source, destinationDirectory, jobId);
        try {
            String swfToolDirectory = configurationRef.get().getSwfToolDirectory();
            Path swfTool = (!swfToolDirectory.isEmpty())
                    ? Paths.get(swfToolDirectory, strings[1])
                    : Paths.get(strings[7]);

            ProcessBuilder processBuilder =
                    new ProcessBuilder(
                            swfTool.toAbsolutePath().toString(), pdfPath.toAbsolutePath().toString(), strings[6],
                            swfTarget.toAbsolutePath().toString(), strings[15], strings[12], strings[9], strings[10]
                    );
            processBuilder.redirectErrorStream(true);

            Process process = processBuilder.start();
            drainStream(process);

            int exitValue = process.waitFor();
            if (exitValue != 0) {
                throw new Exception(String.format(strings[5], exitValue));
            }
        } finally {
            FileTools.delete(pdfPath.toFile());
        }
        return swfTarget;
    }

    // Consumes the process output so the process cannot block on a full pipe.
    private void drainStream(Process process) throws Exception {
        try (InputStream consoleOutput = process.getInputStream()) {
            NullOutputStream nullOutputStream = new NullOutputStream();
            StreamTools.copy(consoleOutput, nullOutputStream);
        }
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[14]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[8]);
        }
    }

    private static boolean flag;

    public static void setFlag(boolean flag) {
        DocumentConversionService.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        if (!getFlag()) {
            return true;
        }
        return false;
    }

    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u001a';
        setFlag(false);
        int position = -1;
        int key = 102;
        boolean secondBlock = false;

        while (true) {
            position++;
            String segment = packed.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int p = 0;
            do {
                int z;
                switch (p % 7) {
                    case 0: {
                        z = 93;
                        break;
                    }
                    case 1: {
                        z = 105;
                        break;
                    }
                    case 2: {
                        z = 9;
                        break;
                    }
                    case 3: {
                        z = 75;
                        break;
                    }
                    case 4: {
                        z = 58;
                        break;
                    }
                    case 5: {
                        z = 114;
                        break;
                    }
                    default: {
                        z = 64;
                    }
                }
                chars[p] = (char) (chars[p] ^ (key ^ z));
                p++;
            } while (p < chars.length);
            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0002';
            position = -1;
            key = 35;
            secondBlock = true;
        }
        strings = decoded;
    }
}
